/*
 * Home screen section that inflates the lessons layout and passes refresh and stop calls down to
 * its booked and review child widgets. Each constructor inflates the layout first, then builds the
 * listener, so the child views exist before any call can reach them.
 */
package com.selvilia.view.main.home.lessons

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.selmelia.renronex_android.R
import com.selmelia.renronex_android.utils.RenroNexUtils
import com.selvilia.view.main.home.HomeListener

class HomeLessonsComponent : LinearLayout, IHomeLessonsView {

    /**
     * Assigned in every constructor to a listener whose onPause calls onStopRefresh, so pausing
     * the host stops both child widgets.
     */
    internal var homeListener: HomeListener

    constructor(context: Context) : super(context) {
        initView()
        this.homeListener = object : HomeListener {
            override fun onPause() {
                onStopRefresh()
            }
        }
    }


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
        this.homeListener = object : HomeListener {
            override fun onPause() {
                onStopRefresh()
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
        this.homeListener = object : HomeListener {
            override fun onPause() {
                onStopRefresh()
            }
        }
    }

    /**
     * Inflates into this component, which supplies the home_lessons_book and home_lessons_review
     * views that later findViewById calls cast to their widget types.
     */
    private fun initView(): View {
        return View.inflate(context, R.layout.home_lessons, this)
    }

    override fun onRefresh() {
        // client status 1: lessons are shown
        if (RenroNexUtils.getClientStatus(context) == 1) {
            // Children refresh only when the section is shown; for any other status the section is
            // hidden and neither child is asked for data.
            findViewById<LessonsBookedWidget>(R.id.home_lessons_book).onRefresh()
            findViewById<LessonsReviewWidget>(R.id.home_lessons_review).onRefresh()
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
    }

    /**
     * Runs whether or not the section is visible, since pausing must stop both children either
     * way.
     */
    override fun onStopRefresh() {
        findViewById<LessonsBookedWidget>(R.id.home_lessons_book).onStopRefresh()
        findViewById<LessonsReviewWidget>(R.id.home_lessons_review).onStopRefresh()
    }

}
