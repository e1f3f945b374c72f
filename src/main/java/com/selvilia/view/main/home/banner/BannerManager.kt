/*
 * Drives a GalleryView from a list of banner entries: refreshViewWithData stores the list and
 * builds a new endless adapter whose pages load each entry's picture URI and forward taps to the
 * INaviteBanner given at construction. The image list is rebuilt from the banner list each time,
 * and an empty list hides the gallery instead.
 */
package com.selvilia.view.main.home.banner

import android.app.Activity
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.selmelia.renronex_android.R
import com.selmelia.renronex_android.utils.DimensionUtils
import com.ralbevo.androidcore.utils.TraceLog
import com.selvilia.dataBean.home.MainPageInfoData
import com.selvilia.widget.banner.CusLayoutAdapter
import com.selvilia.widget.banner.GalleryView
import com.selvilia.widget.banner.OnBuildViewAction

class BannerManager(galleryView: GalleryView, baseMVPActivity: Activity, iNaviteBanner: INaviteBanner) {
    /**
     * Width-to-height ratio of 375:200 (1.875); initBannerDefaultView divides the window width by
     * it, so a width of 1080 gives a height of 576.
     */
    private val BANNER_IMAGE_RADIO = 375f / 200

    /**
     * Auto-scroll delay of 3000 + 2000 = 5000 ms.
     */
    private val BANER_TIME = (3 * 1000 + 2000).toLong()

    val mGalleryView: GalleryView = galleryView
    val mBaseMvpActivity: Activity = baseMVPActivity
    val mNavigateBanner: INaviteBanner = iNaviteBanner

    private var mBannerListData: List<MainPageInfoData.DataBean.BannerBean> = ArrayList()
    internal val mBannerImgs = ArrayList<String>()

    init {
        mBannerImgs.clear()
    }

    fun initBannerDefaultView() {
        TraceLog.i()
        val mAdWidth = DimensionUtils.getWindowWidth(mBaseMvpActivity)
        val mAdHeight = (mAdWidth / BANNER_IMAGE_RADIO).toInt()
        TraceLog.i("mAdWidth:" + mAdWidth + " mAdHeight:" + mAdHeight)
        mGalleryView.setLayoutParams(LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mAdHeight))
    }

    fun refreshViewWithData(data: List<MainPageInfoData.DataBean.BannerBean>) {
        TraceLog.i("bannerimglist data is " + data)
        mBannerListData = data
        updateGallery()
    }

    /**
     * Clears both lists as well as hiding the view; showing the gallery again needs a new
     * refreshViewWithData call.
     */
    fun hideBanner() {
        mGalleryView.setVisibility(View.GONE)
        mBannerImgs.clear()
        mBannerListData = ArrayList<MainPageInfoData.DataBean.BannerBean>()
    }


    /**
     * mBannerImgs is rebuilt in the same order as mBannerListData, so one adapter position indexes
     * both lists alike.
     */
    private fun updateGallery() {
        mBannerImgs.clear()
        if (mBannerListData.size > 0) {
            mGalleryView.setVisibility(View.VISIBLE)
            for (bannerItem in mBannerListData) {
                mBannerImgs.add(bannerItem.getPicUri())
            }
            val cusLayoutAdapter = CusLayoutAdapter(mBaseMvpActivity, mBannerImgs, R.layout.layout_image_viewpager_item)
            cusLayoutAdapter.setEndless(true)
            cusLayoutAdapter.setAction(object : OnBuildViewAction {

                // The click handler captures position but reads mBannerListData only when tapped,
                // so it uses whatever list is current at tap time.
                override fun onInitView(view: View, datastep: Int, position: Int) {
                    val imageView = view.findViewById(R.id.ui_photo_iv) as ImageView
                    imageView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(clickedView: View) {
                            navigateToBannerClick(mBannerListData[position], position)
                        }
                    })
                }

                override fun onBindData(view: View, datastep: Int, position: Int) {
                    val imageView = view.findViewById(R.id.ui_photo_iv) as SimpleDraweeView
                    val url = mBannerImgs[position * datastep]
                    imageView.setImageURI(Uri.parse(url))
                }
            })
            // Auto-switching is turned on only with two or more images.
            mGalleryView.setIsAutoSwitch(mBannerImgs.size > 1)
            mGalleryView.setScrollSwitchDelay(BANER_TIME)
            mGalleryView.setDataAdapter(cusLayoutAdapter)
        } else {
            mGalleryView.setVisibility(View.GONE)
        }
    }

    internal fun navigateToBannerClick(dataItem: MainPageInfoData.DataBean.BannerBean, position: Int) {
        //首页 点击事件处理
        mNavigateBanner.onNavigate(dataItem, position)
    }


}
