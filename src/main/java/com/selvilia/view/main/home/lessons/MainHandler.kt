/*
 * Runs the lesson widget's timer on the given looper: REFRESH_LOOPTIME_ID refreshes and
 * reschedules polling, UPDATE_UI rebinds the pager, and other codes are only logged.
 */
package com.selvilia.view.main.home.lessons

import android.os.Handler
import android.os.Looper
import android.os.Message

import com.ralbevo.androidcore.utils.TraceLog

class MainHandler(val widget: LessonsBookedWidget, looper: Looper) : Handler(looper) {

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            widget.REFRESH_LOOPTIME_ID -> {
                // onRefresh and the line after it each queue a tick, so clearing pending copies
                // here lets only one tick fire per interval.
                removeMessages(widget.REFRESH_LOOPTIME_ID)
                widget.onRefresh()
                sendEmptyMessageDelayed(widget.REFRESH_LOOPTIME_ID, widget.REFRESH_LOOPTIME)
                TraceLog.i("lessons class is refresh by 15s")
            }
            widget.UPDATE_UI -> {
                widget.updateUI()
                TraceLog.i("lessons class updateui")
            }
            else -> TraceLog.w()
        }
    }
}
