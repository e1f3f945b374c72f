package com.selmelia.business.databean.startup

import com.google.gson.annotations.SerializedName
import com.ralbevo.androidcore.apisdk.http.Entry

class EffectiveContractData : Entry() {
    /**
     * Null when the response carries no data, so callers must check it before reading.
     */
    var data: Data? = null

    inner class Data{
        /**
         * These arrays are null, not empty, when the server omits them.
         */
        var effectiveContract: Array<EffectiveContract>? = null

        var availableSessionType: IntArray? = null

        var effectiveSessionType: IntArray? = null

        /**
         * The JSON key is historyContract; without this name, Gson would look for
         * isHistoryContract instead.
         */
        @SerializedName("historyContract")
        var isHistoryContract = false

        //新增字段 是否开启 专家课堂消耗多余次数规则 powerSession == true的时候需判断单一的订单资源
        var powerSession = false

        var powerSessionType: IntArray? = null

    }

    /**
     * Session counts are Double, so they can hold fractional sessions, such as 0.5.
     */
    inner class EffectiveContract {
        var clientSn = 0

        var contractSn = 0

        var supplementContractSn = 0

        var productSn = 0

        var productName: String? = null

        var productNameEn: String? = null

        //本地化名称
        var productNameLocal: String? = null

        // 是否新缴费用户
        var isNewbie = false

        // 服务开始时间，Unix时间戳 毫秒
        var serviceStartDate: Long = 0

        //服务结束时间，Unix时间戳 毫秒
        var serviceEndDate: Long = 0

        //订单总数量
        var contractTotalSessions = 0.0

        //收费模式，25:扣点  26:时长
        var paymentType = 0

        //产品类型 1:小班课 2：一对一 3:欣赏课 4:公开课 5:混排课 6:测试课 7:旧E-campus 8:录播课 9:面议课 10:TED口语课 11:email
        var productType = 0

        //产品状态，取值见 PRODUCT_STATUS_*
        var productStatus = 0

        //是否为一对一教材类
        var isOneOnOneContract = false

        //剩余锁定课时数
        var futureBookingSessions = 0.0

        //失败锁定 迟到  20分钟后 失败扣点 缺席
        var absentBookingSessions = 0.0

        //   失败不扣点课时数 退款 老师无法授课时 请假 取消
        var refundBookingSessions = 0.0

        //过去的一对一老师课时数 之前使用的一对一 只包含了(失败不扣点，失败扣点的总和)
        var pastOneOnOneBookingSessions = 0.0

        var pastBookingSessions = 0.0

        //是否服务中
        var isInService = false

        //是否赠送
        var powerSession = false

        //剩余可预约课时数
        var availableSessions = 0.0

        //剩余课时数
        var sessions = 0.0

        //赠送课课时数
        var sessionBonus = 0.0

        //包含多少参与课堂课时数
        var videoUsedSessions = 0.0

        //失败不扣点课时数
        var pastLobbyBookingSessions = 0.0

        //第一节课的预约时间
        var firstBookingTime: String? = null

        //迟到课时数
        var lateBookingSessions = 0.0

        var availableSessionType: IntArray? = null

        var productSessionRules: List<ProductSessionRulesBean>? = null

        /**
         * Per-session-type counts here are Int, unlike the Double totals on the contract.
         */
        inner class ProductSessionRulesBean {

            // 业务Id
            var strategyId: String? = null

            // 产品课时类型
            var sessionType = 0
            // 课时总数
            var totalCount = 0
            // 剩余可预约
            var availableCount = 0
            // 合同总课时数
            var count = 0
            // 未来私教课时数
            var futureCount = 0
            // 过去私教课时数
            var pastCount = 0

            // 赠送课时数
            var bonusCount = 0
            //退款课时数
            var refundCount = 0

            //支持的业务类型（使用带点）
            var serviceId: IntArray? = null
        }
    }

    /**
     * These are val, not const, so Java callers reach them through Companion getters.
     */
    companion object{
        /**
         * productStatus is compared against the PRODUCT_STATUS_* values below.
         */
        val EFFECTIVE_ERROR = -1

        //默认一般的状态 默认是 1
        val PRODUCT_STATUS_DEFAULT = 1

        //02：固定课时数
        val PRODUCT_STATUS_FIXED_TIME_QUOTA = 2

        //03：不限课时数
        val PRODUCT_STATUS_UNLIMIT = 3

        //04： 终身不限
        val PRODUCT_STATUS_UNLIMIT_FOR_LIFE = 4

        //05：套餐产品
        val PRODUCT_STATUS_PACKAGE = 5

        //06： 超级阀门
        val PRODUCT_STATUS_SUPER_VALVE = 6
    }
}
