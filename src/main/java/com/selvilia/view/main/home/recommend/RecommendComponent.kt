/*
 * Shows recommended lobby sessions in a horizontal list and runs the reservation flow for them. A
 * tapped session passes a lesson check and a confirmation dialog, then goes to the presenter. The
 * result comes back through onReserve, which closes the loading dialog, shows a toast, and then
 * either refreshes the home view or reports an error. The host must assign baseMVPFragment for
 * taps to do anything, and homeView for loading, refresh and error feedback. setDataToList fills
 * the list and hides the whole component when there is nothing to show.
 */
package com.selvilia.view.main.home.recommend

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.selmelia.renronex_android.R
import com.selmelia.renronex_android.base.BaseAppCompatActivity
import com.selmelia.renronex_android.utils.CalendarUtils
import com.selmelia.renronex_android.utils.DimensionUtils
import com.selmelia.renronex_android.utils.MultiCouseUtils
import com.selmelia.renronex_android.utils.ToastUtils
import com.selmelia.renronex_android.utils.RenroNexUtils
import com.view.dialog.DialogHelper
import com.ralbevo.androidcore.apisdk.http.Entry
import com.ralbevo.androidcore.utils.TraceLog
import com.selvilia.dataBean.home.RecommendLobbySession
import com.selvilia.dataBean.home.recommend.ReserveRecommendResult
import com.selvilia.mvp.BaseMVPFragment
import com.selvilia.view.main.home.IHomeView

class RecommendComponent : LinearLayout, IRecommendView {

    /**
     * Created lazily by the first setDataToList call, which also configures the RecyclerView; it
     * is null until then.
     */
    var recommmendAdapter: RecommmendAdapter? = null
    var baseMVPFragment: BaseMVPFragment? = null
    var recommendPresenter: IRecommendPresenter? = null
    /**
     * Assigned in every constructor and handed to the adapter again on each setDataToList call.
     */
    lateinit var onReservetListener: OnReservetListener
    var homeView: IHomeView? = null
    /**
     * Looked up on every access, so it is only valid after initUI has inflated the layout into
     * this view.
     */
    private val recyclerViewRecommendSession: RecyclerView get() = findViewById(R.id.recyclerViewRecommendSession)


    /**
     * All three constructors do the same work in this order: inflate the layout so the list view
     * exists, create the presenter with this component as its view, then build the click listener.
     */
    constructor(context: Context) : super(context) {
        initUI()
        recommendPresenter = RecommendPresenterImpl(this)
        onReservetListener = object : OnReservetListener {
            override fun onClick(session: RecommendLobbySession) {
                TraceLog.i()
                // When baseMVPFragment or its activity is null, the tap is ignored; the cast
                // throws if the activity is not a BaseAppCompatActivity.
                baseMVPFragment?.getAcvitity()?.let {
                    MultiCouseUtils.CheckDCGSLesson(it as BaseAppCompatActivity, object : MultiCouseUtils.OnCallBack {
                        override fun onAction() {
                            if (recommendPresenter != null) {
                                // The prompt is the formatted start time, a space, the session
                                // type name, a line break, and then the sureBook string.
                                val title = CalendarUtils.getMMddEEHHmmstr(this@RecommendComponent.context, session.StartTime) + " " +
                                        RenroNexUtils.getSessionTypeName(this@RecommendComponent.context, session.SessionType) + "\n" +
                                        this@RecommendComponent.context!!.getString(R.string.sureBook)
                                DialogHelper.showDialog(this@RecommendComponent.context, null, title, null, View.OnClickListener {
                                    if (homeView != null) {
                                        // The loading dialog is shown before the request so that
                                        // onReserve can dismiss it when the result arrives.
                                        homeView!!.showLoadingDialog()
                                    }
                                    recommendPresenter!!.submitReserve(session)
                                })
                            }
                        }
                    })
                }
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initUI()
        recommendPresenter = RecommendPresenterImpl(this)
        onReservetListener = object : OnReservetListener {
            override fun onClick(session: RecommendLobbySession) {
                TraceLog.i()
                baseMVPFragment?.getAcvitity()?.let {
                    MultiCouseUtils.CheckDCGSLesson(it as BaseAppCompatActivity, object : MultiCouseUtils.OnCallBack {
                        override fun onAction() {
                            if (recommendPresenter != null) {
                                val title = CalendarUtils.getMMddEEHHmmstr(this@RecommendComponent.context, session.StartTime) + " " +
                                        RenroNexUtils.getSessionTypeName(this@RecommendComponent.context, session.SessionType) + "\n" +
                                        this@RecommendComponent.context!!.getString(R.string.sureBook)
                                DialogHelper.showDialog(this@RecommendComponent.context, null, title, null, View.OnClickListener {
                                    if (homeView != null) {
                                        homeView!!.showLoadingDialog()
                                    }
                                    recommendPresenter!!.submitReserve(session)
                                })
                            }
                        }
                    })
                }
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initUI()
        recommendPresenter = RecommendPresenterImpl(this)
        onReservetListener = object : OnReservetListener {
            override fun onClick(session: RecommendLobbySession) {
                TraceLog.i()
                baseMVPFragment?.getAcvitity()?.let {
                    MultiCouseUtils.CheckDCGSLesson(it as BaseAppCompatActivity, object : MultiCouseUtils.OnCallBack {
                        override fun onAction() {
                            if (recommendPresenter != null) {
                                val title = CalendarUtils.getMMddEEHHmmstr(this@RecommendComponent.context, session.StartTime) + " " +
                                        RenroNexUtils.getSessionTypeName(this@RecommendComponent.context, session.SessionType) + "\n" +
                                        this@RecommendComponent.context!!.getString(R.string.sureBook)
                                DialogHelper.showDialog(this@RecommendComponent.context, null, title, null, View.OnClickListener {
                                    if (homeView != null) {
                                        homeView!!.showLoadingDialog()
                                    }
                                    recommendPresenter!!.submitReserve(session)
                                })
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Inflates recommend_view with this component as parent, so the layout's views become its
     * children.
     */
    private fun initUI(): View {
        return View.inflate(context, R.layout.recommend_view, this)
    }

    fun setDataToList(datas: List<RecommendLobbySession>?) {
        TraceLog.i()
        // Setup runs only once, because adding the item decoration on every call would stack
        // another 20dp gap per call.
        if (recommmendAdapter == null) {
            recommmendAdapter = RecommmendAdapter(context)
            recyclerViewRecommendSession.itemAnimator = DefaultItemAnimator()
            recyclerViewRecommendSession.setHasFixedSize(false)
            recyclerViewRecommendSession.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            recyclerViewRecommendSession.adapter = recommmendAdapter
            recyclerViewRecommendSession.addItemDecoration(SpaceItemDecoration(DimensionUtils.dp2px(context, 20f)))
        }
        // The adapter is refreshed as a whole, and a null list is passed to it unchanged.
        recommmendAdapter!!.setData(datas)
        recommmendAdapter!!.notifyDataSetChanged()
        recommmendAdapter!!.setOnReservetListener(onReservetListener)
        // Null or empty data hides the component with GONE, so it takes no layout space.
        if (datas == null || datas.isEmpty()) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
        }
    }

    /**
     * Called by the presenter with the request outcome; it dismisses the loading dialog first so
     * the dialog closes on every path.
     */
    override fun onReserve(datas: ReserveRecommendResult?, status: Entry.Status?) {
        TraceLog.i()
        if (homeView != null) {
            homeView!!.dismissLoadingDialog()
        }
        // Only the first result entry counts. Its message is toasted whatever the outcome, and the
        // home view refreshes only when isIsSuccess is true. A failed entry never reaches
        // showError.
        if (datas != null && datas!!.data != null && datas!!.data!!.firstOrNull() != null) {
            ToastUtils.showPopToast(context, null, datas!!.data!!.first().customMsgLocal)
            if (datas!!.data!!.first().isIsSuccess) {
                if (homeView != null) {
                    homeView!!.onRefreshHome()
                }
            }
        }else{
            // Reached when there is no body or no entries, including the not-logged-in case where
            // the presenter passes two nulls, so status may be null here.
            if (homeView != null) {
                homeView!!.showError(status)
            }
        }
    }

    /**
     * Adds mSpace pixels to the right of every item, including the last, so three items leave
     * three equal gaps; the other sides keep the zero set by the base method.
     */
    class SpaceItemDecoration(var mSpace: Int)
        : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
                outRect: Rect?, view: View?,
                parent: RecyclerView?, state: RecyclerView.State?) {
            super.getItemOffsets(outRect, view, parent, state)
            // outRect is declared nullable in this override, so a null one is skipped.
            if (outRect === null) {
                return
            }
            outRect.right = mSpace
        }
    }
}
