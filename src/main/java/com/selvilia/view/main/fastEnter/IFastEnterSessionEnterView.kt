/*
 * Callbacks delivering booked-lesson results or a failure to the fast-enter view.
 */
package com.selvilia.view.main.fastEnter

import com.ralbevo.androidcore.apisdk.http.Entry
import com.selvilia.dataBean.home.BookedCourseData

interface IFastEnterSessionEnterView {
    fun onRefresh(data: BookedCourseData)
    fun onError(status: Entry.Status?)
}
