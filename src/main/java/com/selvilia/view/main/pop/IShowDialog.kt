/*
 * Callback that receives popup notice data, or null when none was obtained.
 */
package com.selvilia.view.main.pop

import com.selvilia.dataBean.pop.NoticePopWindowData

interface IShowDialog{
    /**
     * 显示对话框
     */
    fun showDialog( advData: NoticePopWindowData?)
}
