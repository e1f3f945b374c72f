package com.selvilia.view.contract

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.selmelia.business.module.startup.EffectiveContractUtils
import com.selmelia.renronex_android.R
import com.selmelia.renronex_android.base.BaseAppCompatActivity
import com.selmelia.renronex_android.utils.CalendarUtils
import com.ralbevo.androidcore.utils.TraceLog

/**
 * 我的合同：列出启动时取得的有效合同（产品、服务期、总堂数）
 */
class ContractActivity : BaseAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.personal_item_contract)
        val list = LinearLayout(this)
        list.orientation = LinearLayout.VERTICAL
        val scrollView = ScrollView(this)
        scrollView.addView(list)
        setContentView(scrollView)
        val contracts = EffectiveContractUtils.getEffectiveContractData()?.effectiveContract ?: emptyArray()
        TraceLog.i("contracts == " + contracts.size)
        for (contract in contracts) {
            val item = TextView(this)
            item.text = contract.productName + "\n" +
                    CalendarUtils.getyyyyMdhmsstr(this, contract.serviceStartDate, "yyyy/MM/dd") + " - " +
                    CalendarUtils.getyyyyMdhmsstr(this, contract.serviceEndDate, "yyyy/MM/dd") + "\n" +
                    contract.contractTotalSessions
            list.addView(item)
        }
    }
}
