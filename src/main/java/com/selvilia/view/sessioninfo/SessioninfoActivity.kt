/*
 * Opens the session detail page for a session serial and keeps this activity only while fragments
 * remain. The start helpers put the serial in an intent extra, and onCreate hands it to
 * SessionInfoControl. A fragment lifecycle listener finishes the activity once the last fragment
 * is destroyed.
 */
package com.selvilia.view.sessioninfo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.selmelia.renronex_android.SessionInfoControl
import com.selmelia.renronex_android.base.BaseAppCompatActivity

fun startSessioninfoActivity(context:Context,sessionSn:String){
    val intent= Intent(context, SessioninfoActivity::class.java)
    intent.putExtra("SessioninfoActivity_sessionSn",sessionSn)
    context.startActivity(intent)
}

@JvmName("startSessioninfoActivityFrom")
fun Context.startSessioninfoActivity(sessionId: String) = startSessioninfoActivity(this, sessionId)

/**
 * 课节详情页：以 sessionSn 打开课节信息，信息页关闭时一起关闭
 */
class SessioninfoActivity : BaseAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before enterSessionInfoPage so that it sees the destruction of any fragment
        // the page adds. The false flag limits it to this manager's direct fragments, not nested
        // ones.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                if (fm.fragments.isEmpty()) finish()
            }
        }, false)
        SessionInfoControl(this).enterSessionInfoPage(intent.getStringExtra("SessioninfoActivity_sessionSn"))
    }
}
