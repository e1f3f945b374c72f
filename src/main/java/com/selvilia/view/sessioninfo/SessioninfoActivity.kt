package com.selvilia.view.sessioninfo

import android.content.Context
import android.content.Intent

fun startSessioninfoActivity(context:Context,sessionSn:String){
    val intent= Intent(context, SessioninfoActivity::class.java)
    intent.putExtra("SessioninfoActivity_sessionSn",sessionSn)
    context.startActivity(intent)
}
