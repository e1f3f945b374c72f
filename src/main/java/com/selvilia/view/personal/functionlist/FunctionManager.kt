/*
 * Builds and handles the entries in the personal-page grid. updateFunctionList refills
 * dataBeanList from the client status and user flags, then installs a new GridLayoutManager and
 * PersonItemAdapter on the RecyclerView. The adapter reports taps through onClick, which
 * dispatches on the entry's type code to open a screen or show a toast. The five PersonData
 * entries are created once and reused on every rebuild. The client status is checked again when an
 * entry is tapped, not only when the list is built.
 */
package com.selvilia.view.personal.functionlist

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.selmelia.business.module.login.UserDataUtils
import com.selmelia.renronex_android.R
import com.selmelia.renronex_android.utils.ToastUtils
import com.selmelia.renronex_android.utils.RenroNexUtils
import com.ralbevo.androidcore.utils.TraceLog
import com.selvilia.dataBean.person.PersonData
import com.selvilia.mvp.BaseMVPFragment
import com.selvilia.reactNative.setting.FeedbackAcvity
import com.selvilia.utils.ActivityJumpProxy
import com.selvilia.view.contract.ContractActivity
import com.selvilia.view.personal.AchievementBuildH5Data
import com.selvilia.view.webview.CommonWebViewActivity

class FunctionManager(var baseMVPFragment: BaseMVPFragment, var recyclerView: RecyclerView) : OnPersonListClick {
    /**
     * Read once at construction; the entry labels below are resolved from it straight away.
     */
    var context = baseMVPFragment.getAcvitity()
    /**
     * The capacity of 6 is only a starting size, not a limit.
     */
    var dataBeanList: java.util.ArrayList<PersonData> = ArrayList(6)

    /**
     * The second argument is the type code natigateToType switches on: 1 novice, 2 tutor, 3
     * achievement, 5 feedback, 6 contract.
     */
    val greenhorn = PersonData(context.getString(R.string.personal_item_novice_area), 1, R.drawable.greenhorn)
    val tutor = PersonData(context.getString(R.string.personal_item_tutor), 2, R.drawable.tutor)
    val cup = PersonData(context.getString(R.string.personal_item_achievement), 3, R.drawable.cup)
    val feedback = PersonData(context.getString(R.string.personal_item_feedback), 5, R.drawable.feedback)
    val contract = PersonData(context.getString(R.string.personal_item_contract), 6, R.drawable.agreement)


    fun updateFunctionList() {
        TraceLog.i()
        initData()
        initRecycleView()
    }

    private fun initRecycleView() {
        TraceLog.i("dataBeanList:" + dataBeanList.size)
        if (dataBeanList.size > 0) {
            recyclerView.visibility = View.VISIBLE
            // The span count equals the entry count, capped at 6, so all entries share one row;
            // for example, 4 entries give 4 columns.
            recyclerView.layoutManager = GridLayoutManager(context, if (dataBeanList.size > 6) 6 else dataBeanList.size)
            recyclerView.adapter = PersonItemAdapter(context,dataBeanList,this)
            recyclerView.adapter.notifyDataSetChanged()
        } else {
            // The grid is hidden when there are no entries.
            recyclerView.visibility = View.GONE
        }
    }


    private fun initData() {
        TraceLog.i()
        // Clearing first keeps repeated onResume calls from duplicating entries.
        dataBeanList.clear()
        dataBeanList.add(greenhorn)
        // The order is novice, tutor, cup, feedback, contract. For example, status 2 gives novice,
        // tutor, feedback, contract, because the cup needs status 1.
        if (hasContract()) {
            dataBeanList.add(tutor)
        }
        if (isStudyCupVisible()) {
            dataBeanList.add(cup)
        }

        dataBeanList.add(feedback)
        if (hasContract()) {
            dataBeanList.add(contract)
        }
    }

    //是否有合约
     fun hasContract(): Boolean {
        when (UserDataUtils.clientStatus) {
            1, 2, 5 -> return true
        }
        return false
    }

    /**
     * The cup shows only when user data exists, none of the three class-type checks hold, and the
     * status is exactly 1.
     */
    private fun isStudyCupVisible(): Boolean {
        val userDataBean = UserDataUtils.userDataBean
        if (userDataBean != null) {
            if (!userDataBean.oxfordEnglishClassType && !userDataBean.normalMathClassType && !RenroNexUtils.isSuperJRType(context)) {
                if (UserDataUtils.clientStatus == 1) return true
            }
        }
        return false
    }

    override fun onClick(pos: Int, personData: PersonData) {
        TraceLog.i("type:" + personData.type)
        natigateToType(personData.type)
    }

    /**
     * The result is the value of the when expression, which is nullable because of the null branch
     * below; onClick ignores it.
     */
    fun natigateToType(type: Int): Unit? {
        return when (type) {
            1 -> ActivityJumpProxy.jumpNoviceArea(context, 0)
            2 -> navigateToGuWen()
            // Status 1 opens the achievement web page. Statuses 2 and 5 get their own toasts, and
            // any other status gets the no-contract toast.
            3 ->
                when (UserDataUtils.clientStatus) {
                    1 -> {

                        // The activity is read from the fragment at tap time here, instead of
                        // using the context stored at construction.
                        var achievementBuildH5Data = AchievementBuildH5Data.buildShareData(baseMVPFragment.acvitity)
                        if (achievementBuildH5Data != null) {
                            val intent = Intent(context, CommonWebViewActivity::class.java)
                            val args = Bundle()
                            args.putParcelable("WEBVIEW_KEY", achievementBuildH5Data)
                            intent.putExtras(args)
                            baseMVPFragment.startActivity(intent)
                        } else null


                    }
                    2 -> ToastUtils.showToast(context, context.getString(R.string.personal_contract_expried))
                    5 -> ToastUtils.showToast(context, context.getString(R.string.personal_contract_tomorrow))
                    else -> ToastUtils.showToast(context, context.getString(R.string.personal_no_contract))
                }


            5 -> {
                val intent = Intent(context, FeedbackAcvity::class.java)
                baseMVPFragment.startActivity(intent)
            }
            6 -> {
                // The contract screen opens for statuses 1 and 5. Status 2 shows the expired
                // toast, and any other status shows the no-contract toast.
                when (UserDataUtils.clientStatus) {
                    1 -> context.startActivity(Intent(context, ContractActivity::class.java))
                    2 -> ToastUtils.showToast(context, context.getString(R.string.personal_contract_expried))
                    5 -> context.startActivity(Intent(context, ContractActivity::class.java))
                    else -> {
                        ToastUtils.showToast(context, context.getString(R.string.personal_no_contract))
                    }
                }
            }
            else -> TraceLog.i("type:" + type.toString())
        }


    }


    /**
     * The tutor entry opens the consultant page through ActivityJumpProxy.
     */
    private fun navigateToGuWen() {
        TraceLog.i()
        ActivityJumpProxy.JumpConsulantPage(context)
    }

}
