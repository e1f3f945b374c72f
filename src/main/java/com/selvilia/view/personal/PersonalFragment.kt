/*
 * Shows the personal page: the user's English name, a settings button, and a grid of function
 * entries. onCreateView inflates the layout and builds the FunctionManager around its
 * RecyclerView. Each time the fragment resumes, onResume binds the settings click again, refreshes
 * the name from stored user info, and rebuilds the function list. This way the entries follow the
 * current client status.
 */
package com.selvilia.view.personal

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.selmelia.renronex_android.R
import com.selmelia.renronex_android.setting.SettingFragment
import com.obleno.common.TutorSetting
import com.ralbevo.androidcore.utils.TraceLog
import com.selvilia.mvp.BaseMVPFragment
import com.selvilia.view.personal.functionlist.FunctionManager

class PersonalFragment : BaseMVPFragment() {


    companion object {
        fun newInstance(): PersonalFragment {
            val personalFragment = PersonalFragment()
            return personalFragment
        }

    }

    /**
     * Assigned in onCreateView. onResume relies on that having happened first.
     */
    lateinit var functionManager: FunctionManager

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment returns the view itself.
        val view: View = inflater!!.inflate(R.layout.personal_fragment, container, false)
        functionManager = FunctionManager(this, view.findViewById(R.id.rv_person_items) as RecyclerView)
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }


    override fun onResume() {
        super.onResume()
        TraceLog.i()
        // These steps use the fragment's view, which exists only after onCreateView, so they run
        // here rather than in onCreate.
        initView()
        loadUserInfo()
        functionManager.updateFunctionList()
    }

    fun initView() {
        TraceLog.i()
        (view.findViewById(R.id.imgSetting) as ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                TraceLog.i()
                val setting = SettingFragment.newInstance()
                // The settings fragment is shown through the fragment manager, tagged with its
                // simple class name.
                setting.show(fragmentManager, SettingFragment::class.java.getSimpleName())
            }
        })

    }

    fun loadUserInfo() {
        // When no user info is stored, the name field keeps its current text.
        val userInfo = TutorSetting.getInstance(context)?.userInfo
        if (userInfo != null) {
            (view.findViewById(R.id.txtName) as TextView).setText(userInfo.englishName)
        }
    }


}
