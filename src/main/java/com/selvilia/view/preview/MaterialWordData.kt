package com.selvilia.view.preview

import java.io.Serializable

/**
 * 教材 / 单词预览要的课节资料
 */
class MaterialWordData : Serializable {
    var materialSn: String? = null

    var sessionPeriod: Int = 0

    var sessionType: Int = 0
}
