/*
 * Holds a title, an integer type and a drawable resource id, all copied from the constructor
 * arguments in init; the companion constants give type values 0 through 6.
 */
package com.selvilia.dataBean.person

import com.selmelia.renronex_android.R

class PersonData(title: String, type: Int, icon: Int){

    var title : String = ""

    var type : Int = 0

    /**
     * This R.drawable.cup default runs before init, so init always replaces it with the icon
     * argument.
     */
    var icon = R.drawable.cup

    companion object {

        /**
         * none
         */
        const val TYPE_NONE = 0
        /**
         * 菜鸟试用
         */
        const val TYPE_GREENHORN = 1
        /**
         * 名师推荐
         */
        const val TYPE_TUTOR = 2
        /**
         * 学霸杯
         */
        const val TYPE_STUDY_CUP = 3
        /**
         * 游戏人生
         */
        const val TYPE_GAME = 4
        /**
         * 意见反馈
         */
        const val TYPE_FEEDBACK = 5

        /**
         * 我的合同
         */
        const val TYPE_MY_CONTRACT = 6

    }

    init {
        this.title = title
        this.type = type
        this.icon = icon
    }
}
