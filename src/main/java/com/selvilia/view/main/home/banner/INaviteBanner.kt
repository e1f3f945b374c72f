/*
 * Callback that receives a tapped banner entry and its position in the list.
 */
package com.selvilia.view.main.home.banner

import com.selvilia.dataBean.home.MainPageInfoData

interface INaviteBanner {
    fun onNavigate(dataItem: MainPageInfoData.DataBean.BannerBean, position: Int)

}
