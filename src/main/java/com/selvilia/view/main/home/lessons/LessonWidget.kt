/*
 * Base lessons widget that inflates the shared class layout and attaches itself to a
 * LessonsBookPresenterImpl as that presenter's view. Every view and refresh callback is empty and
 * the class is open, so behaviour comes from overriding them.
 */
package com.selvilia.view.main.home.lessons

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.selmelia.renronex_android.R
import com.ralbevo.androidcore.apisdk.http.Entry

// 预约 和 review 的课程模板
open class LessonWidget : LinearLayout, ILessonsBookView, IHomeLessonsView {

    /**
     * Set by every constructor after the layout is inflated.
     */
    var lessonsPresenter: ILessonsPresenter? = null

    constructor(context: Context) : super(context) {
        initView()
        initPresenter()
    }


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
        initPresenter()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
        initPresenter()
    }

    private fun initView(): View {
        return View.inflate(context, R.layout.home_lessons_class, this)
    }

    /**
     * Passes this widget as the presenter's view, so request results come back through onUpdateUI
     * and onError.
     */
    private fun initPresenter() {
        lessonsPresenter = LessonsBookPresenterImpl(this)
    }

    override fun onRefresh() {

    }

    override fun onStopRefresh() {

    }

    override fun onUpdateUI(any: Any) {

    }

    /**
     * 请求失败
     */
    override fun onError(status: Entry.Status?) {

    }

    /**
     * LessonsBookPresenterImpl as shown sends results only to onUpdateUI and onError.
     */
    override fun onFailed(throwable: Throwable?) {

    }

}
