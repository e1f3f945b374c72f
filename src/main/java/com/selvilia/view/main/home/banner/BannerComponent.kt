/*
 * Inflates a layout holding a GalleryView, hands incoming banner data to a BannerManager built
 * around it, and handles banner taps by opening a web page with share data and recording a
 * tracking event. setData relies on initUI having found galleryView; in edit mode galleryView
 * stays null and setData only stores the list.
 */
package com.selvilia.view.main.home.banner

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.selmelia.renronex_android.R
import com.selmelia.renronex_android.base.TutorApp
import com.selmelia.renronex_android.utils.TrackUtils
import com.selmelia.renronex_android.web.WebViewData
import com.ralbevo.androidcore.utils.TraceLog
import com.ralbevo.core.common.LangSetting
import com.selvilia.dataBean.home.MainPageInfoData
import com.selvilia.dataBean.share.ShareObject
import com.selvilia.utils.ActivityJumpProxy
import com.selvilia.widget.banner.GalleryView

class BannerComponent : LinearLayout {


    constructor(context: Context) : super(context) {
        initUI()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initUI()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initUI()
    }

    private fun initUI() {
        LayoutInflater.from(context).inflate(R.layout.banner_item_view, this)
        if (!isInEditMode) {
            galleryView = findViewById(R.id.galleryView) as GalleryView
        }
    }

    private var galleryView: GalleryView? = null
    private var galleryViewManager: BannerManager? = null

    /**
     * A new BannerManager is created on every call and wired to the current iNaviteBanner, so
     * replacing iNaviteBanner only affects later calls.
     */
    fun setData(banners: List<MainPageInfoData.DataBean.BannerBean>, activity: Activity) {
        mbanners = banners
        galleryView?.let {
            galleryViewManager = BannerManager(it, activity, iNaviteBanner)
            galleryViewManager?.refreshViewWithData(banners)
        }
    }

    private var mbanners: List<MainPageInfoData.DataBean.BannerBean>? = null

    var iNaviteBanner: INaviteBanner = object : INaviteBanner {
        override fun onNavigate(dataItem: MainPageInfoData.DataBean.BannerBean, position: Int) {
            //banner 事件处理  #BannerManager.navigateToBannerClick
            TraceLog.i(dataItem.toString())

            // Only non-empty urls that don't start with "ralbevo" are handled; any other tap does
            // nothing, with no navigation and no tracking.
            if (!TextUtils.isEmpty(dataItem.url) && !dataItem.url.startsWith("ralbevo")) {
                val l = LangSetting.getLangId(TutorApp.getInstance().appInitInfo.brandId)
                var url = dataItem.url
                // The sharemode and language parameters go only onto the copy used for the share
                // object; the web view itself is built from the unmodified dataItem.url.
                if (url.contains("?")) {
                    url += "&sharemode=1" + "&lng=" + l
                } else {
                    url += "?sharemode=1&&lng=" + l

                }
                val shareObject = ShareObject.create(url, dataItem.picUri, dataItem.shareTitle, dataItem.shareContent);
                val webViewData = WebViewData.build(dataItem.url, dataItem.title1, true, shareObject)
                ActivityJumpProxy.showWebViewActivity(context, webViewData)
                TrackUtils.customTrack(context, "首页", "banner" + position + dataItem.title1, dataItem.title1)
            }
        }
    }


}
