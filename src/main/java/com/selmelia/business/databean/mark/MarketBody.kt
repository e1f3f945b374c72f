/*
 * Request body pairing an Android market name with a brand string.
 */
package com.selmelia.business.databean.mark

/**
 *根据应用市场获取对应的brand信息
 */
class MarketBody {
    var AndroidMarketName: String = ""
    var Brand: String = ""

}
