/*
 * Shows a home page built from server data and rebuilt on every resume or pull-to-refresh.
 * onCreate makes the presenter; onCreateView inflates the layout and binds the views, and both
 * must run before onResume, which dereferences them. onRefreshHome asks the presenter for data,
 * which answers later through onRefreshUI or onError. onRefreshUI clears layoutRoot and re-adds
 * every module in a fixed order. Components that need pause notice register in mHomeListener and
 * are told onPause when the fragment pauses or a pull refresh starts.
 */
package com.selvilia.view.main.home

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.selmelia.business.module.base.IModelCallBack
import com.selmelia.business.module.login.UserDataUtils
import com.selmelia.renronex_android.R
import com.selmelia.renronex_android.projectup.ProjectupWebFragment
import com.ralbevo.androidcore.apisdk.http.Entry
import com.ralbevo.androidcore.utils.TraceLog
import com.selvilia.dataBean.home.MainPageInfoData
import com.selvilia.mvp.BaseMVPFragment
import com.selvilia.view.main.MainActivity
import com.selvilia.view.main.fastEnter.FastEnterSessionRoomView
import com.selvilia.view.main.home.banner.BannerComponent
import com.selvilia.view.main.home.chest.ChestComponent
import com.selvilia.view.main.home.cloudcourse.CloudCourseManager
import com.selvilia.view.main.home.demo.DemoViewWrap
import com.selvilia.view.main.home.lessons.HomeLessonsComponent
import com.selvilia.view.main.home.openclass.OpenClassBannerWrap
import com.selvilia.view.main.home.recommend.RecommendComponent
import com.selvilia.view.main.home.storybook.StoryBookWrap

class HomeFragment : BaseMVPFragment(), IHomeView {
    /**
     * Filled through addListener. It is emptied in initPresenter and onDestroy, so listeners do
     * not outlive the fragment.
     */
    var mHomeListener: ArrayList<HomeListener> = arrayListOf()
    /**
     * Remembers the lessons component's listener from the last rebuild so the next rebuild can
     * remove it first, leaving one lessons listener in the list.
     */
    private var lessonsListener: HomeListener? = null
    private var homePresenter: IHomePresenter? = null
    lateinit var cloudCourseManager: CloudCourseManager
    /**
     * True only while a swipe started the reload; onRefreshHome then skips the loading dialog
     * because the swipe spinner already shows progress.
     */
    var isPullState = false
    private lateinit var refresh_layout: SwipeRefreshLayout
    private lateinit var layoutRoot: LinearLayout
    private lateinit var fastEnterSessionRoomView: FastEnterSessionRoomView

    companion object {
        fun newInstance() = HomeFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layout = inflater!!.inflate(R.layout.home_fragment, container, false)
        initView(layout)
        return layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter must exist before onResume calls onRefreshHome, which uses homePresenter
        // with !!.
        initPresenter()
    }

    override fun onResume() {
        super.onResume()
        // Reset so that the reload below is treated as a normal load and shows the loading dialog.
        isPullState = false

        refresh_layout.setColorSchemeResources(R.color.refresh_progress_3, R.color.refresh_progress_2, R.color.refresh_progress_1)
        // A pull first pauses the registered components, then reloads everything.
        refresh_layout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                isPullState = true
                onPauseListener()
                onRefreshHome()
            }
        })
        onRefreshHome()
        // Only for a logged-in user: refresh user info, whose result is only logged, and start the
        // fast-enter view's refresh, which onPause stops.
        if (UserDataUtils.isLogin) {
            UserDataUtils.updateUserInfo(object : IModelCallBack {
                override fun onSuccessful() {
                    TraceLog.i()
                }

                override fun onFail(status: Entry.Status) {
                    TraceLog.w()
                }
            })
            fastEnterSessionRoomView.startRefresh()
        }
    }

    override fun onPause() {
        TraceLog.i("Home onPause")
        // Stops the spinner and the components before the fragment leaves the screen.
        setRefreshing(false)
        onPauseListener()
        fastEnterSessionRoomView.stopRefresh()
        super.onPause()
    }

    override fun onDestroy() {
        TraceLog.i("Home onDestroy")
        setRefreshing(false)
        mHomeListener.clear()
        super.onDestroy()
    }

    private fun onPauseListener() {
        for (item in mHomeListener) {
            item.onPause()
        }
    }

    fun setRefreshing(refreshing: Boolean) {
        // Hiding is deferred 1000 ms and runs on the layout's message queue, while showing takes
        // effect at once.
        if (false == refreshing) {
            refresh_layout?.let {
                it.postDelayed({
                    it.isRefreshing = false
                }, 1000)
            }
        } else {
            refresh_layout?.let {
                refresh_layout?.isRefreshing = true
            }
        }
    }

    fun addListener(homeListener: HomeListener?) {
        // Null listeners are dropped; duplicates are not checked, so a listener added twice gets
        // onPause twice.
        if (null != homeListener) {
            mHomeListener.add(homeListener)
        }
    }

    fun initView(root: View) {
        refresh_layout = root.findViewById(R.id.refresh_layout)
        layoutRoot = root.findViewById(R.id.layoutRoot)
        fastEnterSessionRoomView = root.findViewById(R.id.fastEnterSessionRoomView)
        // Created once per view. Its cloudView is re-attached on every rebuild after layoutRoot is
        // cleared.
        cloudCourseManager = CloudCourseManager(this)
    }

    override fun onRefreshHome() {
        TraceLog.i()
        if (!isPullState) {
            showLoadingDialog()
        }
        // The request is asynchronous; this call returns before any result arrives.
        homePresenter!!.getMainPageData()
        // Cloud course lists reload in parallel with the main page request.
        this.cloudCourseManager.updateAllList()
    }

    override fun onRefreshUI(data: MainPageInfoData.DataBean?) {
        TraceLog.i()
        dismissLoadingDialog()
        setRefreshing(false)
        // Clearing first makes each response rebuild the page instead of appending to it.
        this.layoutRoot?.let {
            this.layoutRoot.removeAllViews()
            addModule(data)
        }
    }

    /**
     * Modules are added in this order: banner, lessons, recommend, demo, cloud, open class, story
     * book and chest. Each is skipped when its data is null, except lessons and cloud. With data
     * null, only lessons and cloud appear.
     */
    private fun addModule(data: MainPageInfoData.DataBean?) {
        // Components need a context and an activity, so nothing is built once the fragment is
        // detached.
        if (null == context || null == activity) {
            return
        }
        /*横幅*/
        do {
            // Each do/while(false) block runs once; a null check or break skips only that module.
            var banner = data?.banner
            if (null != banner) {
                TraceLog.i()
                var bannerComponent = BannerComponent(context!!)
                layoutRoot.addView(bannerComponent)
                bannerComponent.setData(banner!!, activity!!)
            }

        } while (false)
        /*课堂*/
        val lessonsComponent = HomeLessonsComponent(context!!)
        // Without this removal, every refresh would leave a stale lessons listener in
        // mHomeListener.
        lessonsListener?.let { mHomeListener.remove(it) }
        lessonsListener = lessonsComponent.homeListener
        addListener(lessonsComponent.homeListener)
        // The lessons component loads itself and does not use data.
        lessonsComponent.onRefresh()
        this.layoutRoot.addView(lessonsComponent)

        /*推荐模块*/
        do {
            val recommend = data?.recommendLobbySession
            if (null == recommend) {
                break
            }
            var recommendComponent = RecommendComponent(context!!)
            // The recommend component gets back-references to this fragment as both base fragment
            // and home view.
            recommendComponent.baseMVPFragment = this
            recommendComponent.homeView = this
            this.layoutRoot.addView(recommendComponent)
            recommendComponent.setDataToList(recommend)
        } while (false)

        /*既玩课*/
        do {
            val demo = data?.demoInfo
            if (null == demo) {
                break
            }
            var dv = DemoViewWrap(activity!!)
            this.layoutRoot.addView(dv.demoView)
            dv.setDemoInfo(demo)
        } while (false)


        /*慧学云*/
        val layout = this.layoutRoot
        // Always added, whatever data holds.
        layout.addView(cloudCourseManager.cloudView)


        /*公开课*/
        do {
            var freeSessionHome = data?.freeSessionHome
            if (null == freeSessionHome) {
                break
            }
            var oc = OpenClassBannerWrap(activity!!)
            this.layoutRoot.addView(oc.ocView)
            oc.setBannderData(freeSessionHome)
        } while (false)

        /*绘本*/
        do {
            var list = data?.BtLibraryMaterialCollection
            if (null == list) {
                break
            }
            var oc = StoryBookWrap(activity!!)
            this.layoutRoot.addView(oc.rootView)
            oc.setData(list)
        } while (false)

        /*宝箱*/
        do {
            var freeResources = data?.freeResources
            if (null != freeResources) {
                TraceLog.i()
                var chestComponent = ChestComponent(context!!)
                layoutRoot.addView(chestComponent)
                chestComponent.setData(freeResources!!)
            }
        } while (false)
    }

    override fun onError(status: Entry.Status) {
        // Only the dialog is closed here; layoutRoot keeps whatever modules it already had.
        dismissLoadingDialog()
        showError(status)
    }


    private fun initPresenter() {
        // Runs before the first view exists, so no listener from an earlier instance remains.
        mHomeListener.clear()
        homePresenter = HomePresenterImpl(this)
    }

    private fun selectProjectUpFragment() {
        TraceLog.i()
        if (activity is MainActivity) {
            val mainActivity = activity as MainActivity
            mainActivity.jumpToFragment(ProjectupWebFragment::class.java)
        }
    }


}
