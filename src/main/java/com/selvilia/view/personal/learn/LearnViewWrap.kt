/*
 * A horizontal card strip that shows weekly lesson targets for English and Maths, and is shown and
 * loaded only when the client status is 1. updateUi starts an asynchronous fetch, and the inner
 * callback rebuilds the children: one card per subject, a 1dp divider between two cards, and a
 * blank placeholder card when only one exists. attachView picks a state per card and wires its
 * buttons to showSetDialog, where the user picks a count from 1 to 10. Saving or clearing shows
 * progress on the host activity, dismisses the dialog when the request ends, and calls updateUi
 * again on success. showStatus is written by attachView and read later by sendSaveData.
 */
package com.selvilia.view.personal.learn

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import com.selmelia.renronex_android.R
import com.selmelia.renronex_android.base.BaseAppCompatActivity
import com.selmelia.renronex_android.utils.CalendarUtils
import com.selmelia.renronex_android.utils.DimensionUtils
import com.selmelia.renronex_android.utils.TrackUtils
import com.selmelia.renronex_android.utils.RenroNexUtils
import com.obleno.common.TutorSetting
import com.view.dialog.StandardDialog
import com.view.proupdialog.JrDateDialog
import com.ralbevo.androidcore.apisdk.http.Entry
import com.ralbevo.androidcore.utils.TraceLog
import com.selvilia.dataBean.learn.LWeekTarget
import com.selvilia.dataBean.learn.LWeekTargetInfo
import com.selvilia.dataBean.learn.LWeekTargetModifyResult
import com.selvilia.dataBean.learn.LWeekTargetSaveBody
import com.selvilia.dataBean.learn.LearnGoalsData

class LearnViewWrap(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Accent colour used to recolour text and buttons on the Maths card only.
     */
    val blue = Color.parseColor("#00a0ec")

    /**
     * Holds the status of the last card passed to attachView, so when both subjects are shown it
     * holds the Maths card's state; sendSaveData reads it to pick the success message.
     */
    var showStatus = -1

    init {
        // Any other status hides the strip and sends no request at all.
        if (RenroNexUtils.getClientStatus(context) == 1) {
            updateUi()
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
    }

    fun updateUi() {
        // Each call builds a new module with a new callback; the result arrives later in
        // GetLearnData.onOk or fail.
        var learnModule = LearnGoalsModule(GetLearnData())
        learnModule.getLearnTarget()
    }

    /**
     * Callback for the target fetch; it rebuilds all child views from the returned data.
     */
    inner class GetLearnData : GetDataCallBack {
        override fun onOk(data: Any) {
            // The cast assumes the module always hands back LearnGoalsData here; any other type
            // throws ClassCastException.
            var learnData: LearnGoalsData = data as LearnGoalsData

            if (learnData.Data == null) {
                visibility = View.GONE
            } else {
                // Clearing first keeps a reload after save or clear from stacking a second set of
                // cards.
                removeAllViews()
                TraceLog.i("learnData == " + learnData.Data?.English?.CurrentWeekTarget + " , " + learnData.Data?.English?.NextWeekTarget + " , " + learnData.Data?.English?.RecommandWeekTarget + " , " + learnData.Data?.Maths)
                if (learnData.Data?.English != null) {
                    viewStutas(learnData.Data?.English!!, false)
                }

                if (learnData.Data?.Maths != null) {
                    // One child at this point means the English card was added, so the divider
                    // goes only between two real cards; the width is set after addView because the
                    // view has no layout params until it is added.
                    if (childCount == 1) {
                        var lineView = View.inflate(context, R.layout.learn_item_line, null)
                        addView(lineView)
                        lineView.layoutParams.width = DimensionUtils.dp2px(context, 1f)
                    }
                    viewStutas(learnData.Data?.Maths!!, true)
                }

                // Exactly one child means only one subject has data; a placeholder card with its
                // background image showing and its content hidden takes the other half. With
                // neither subject present nothing is added and the strip stays visible but empty.
                if (childCount == 1) {
                    var showView = View.inflate(context, R.layout.learn_item, null)
                    addView(showView)
                    (showView.layoutParams as LinearLayout.LayoutParams).weight = 1f
                    showView.findViewById<ImageView>(R.id.item_bg).visibility = View.VISIBLE
                    showView.findViewById<LinearLayout>(R.id.item_layout).visibility = View.GONE
                }
            }

        }

        override fun fail(status: Entry.Status) {
            TraceLog.i("learnData fail== ")
            visibility = View.GONE
        }
    }

    /**
     * Chooses which week's info and which status code drive the card. Example: no recommended
     * target, a next target with count 6 and a current target gives status 3 with nextNum 6. If
     * all three are null, the card is added but left with its layout defaults.
     */
    fun viewStutas(target: LWeekTarget, isMath: Boolean) {
        var itemView = View.inflate(context, R.layout.learn_item, null)
        // Weight is set after addView for the same reason as the divider: the params only exist
        // once the view is attached.
        addView(itemView)
        (itemView.layoutParams as LinearLayout.LayoutParams).weight = 1f
        // 状态：0 推荐目标，1 仅有下周目标，3 本周与下周目标，2 仅有本周目标
        if (target.RecommandWeekTarget != null) {
            attachView(itemView, target.RecommandWeekTarget!!, isMath, 0, 0)
        } else if (target.NextWeekTarget != null) {
            if (target.CurrentWeekTarget == null) {
                // The !! on TargetCount throws if the next target has no count.
                attachView(itemView, target.NextWeekTarget!!, isMath, 1, target.NextWeekTarget?.TargetCount!!)
            } else {
                attachView(itemView, target.CurrentWeekTarget!!, isMath, 3, target.NextWeekTarget?.TargetCount!!)
            }
        } else if (target.CurrentWeekTarget != null) {
            attachView(itemView, target.CurrentWeekTarget!!, isMath, 2, 0)
        }


    }


    /**
     * Fills one inflated card for a status code from viewStutas, hiding the sections that status
     * does not use and wiring its buttons; nextNum is the next week's count or 0.
     */
    fun attachView(view: View, data: LWeekTargetInfo, isMath: Boolean, status: Int, nextNum: Int) {
        TraceLog.i("learnData status == " + status)
        showStatus = status
        when (isMath) {
            true -> {
                view.findViewById<TextView>(R.id.title).text = context.getString(R.string.l_math_title)
                view.findViewById<TextView>(R.id.titleLevel).text = data.Grade
            }
            else -> {
                // When isOnlyProjectup is true the English level line keeps whatever the layout
                // gives it.
                if (!RenroNexUtils.isOnlyProjectup()) {
                    view.findViewById<TextView>(R.id.titleLevel).text = String.format(context.getString(R.string.personal_level), TutorSetting.getInstance(context)?.userInfo?.englishLevel)
                }
            }
        }

        when (status) {
            // Recommended state: only the set section stays visible, and its button opens the
            // dialog in first-time mode with no current or next count.
            0 -> {
                view.findViewById<LinearLayout>(R.id.editLayout).visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.pbBar).visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.tipLayout).visibility = View.GONE
                view.findViewById<FrameLayout>(R.id.tipOnlyLayout).visibility = View.GONE

                view.findViewById<TextView>(R.id.setBtn).setOnClickListener {
                    showSetDialog(isMath, false, -1, -1)
                }
                if (isMath) {
                    view.findViewById<TextView>(R.id.setBtn).setTextColor(blue)
                }
            }
            1 -> {
                view.findViewById<LinearLayout>(R.id.setLayout).visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.pbBar).visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.tipLayout).visibility = View.GONE
                view.findViewById<FrameLayout>(R.id.tipOnlyLayout).visibility = View.GONE

                view.findViewById<TextView>(R.id.lesson_num).text = String.format(context.getString(R.string.l_sele_num), data.TargetCount)
                // Time is converted to a long and formatted as MM/dd for the date the next target
                // takes effect.
                view.findViewById<TextView>(R.id.take_effect).text = String.format(context.getString(R.string.l_take_effect), CalendarUtils.getyyyyMdhmsstr(null, data.Time.toLong(), "MM/dd"))
                if (isMath) {
                    view.findViewById<ImageView>(R.id.edit_btn).setImageResource(R.drawable.edit_math)
                }
                view.findViewById<ImageView>(R.id.edit_btn).setOnClickListener {
                    // Passing nextNum starts the dialog at the existing next-week count and keeps
                    // OK disabled until the choice differs.
                    showSetDialog(isMath, true, -1, nextNum)
                }
            }
            // Current week only: shows progress and the status tip, with the next-week line
            // hidden.
            2 -> {
                view.findViewById<LinearLayout>(R.id.setLayout).visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.editLayout).visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.tipLayout).visibility = View.GONE

                if (data.TargetCount == 0) {
                    view.findViewById<ProgressBar>(R.id.progressBar).progress = 0
                } else {
                    // Integer percentage, e.g. 3 done of a target of 5 gives 60; the zero check
                    // above avoids division by zero.
                    view.findViewById<ProgressBar>(R.id.progressBar).progress = 100 * data.BookRecordCount / data.TargetCount
                }

                view.findViewById<TextView>(R.id.lesson_progress).text = data.BookRecordCount.toString() + "/" + data.TargetCount

                if (isMath) {
                    view.findViewById<ProgressBar>(R.id.progressBar).progressDrawable = context.resources.getDrawable(R.drawable.layer_list_progress_blue_drawable)
                    view.findViewById<ImageView>(R.id.edit_btn_2).setImageResource(R.drawable.edit_math)
                    view.findViewById<TextView>(R.id.tip_txt_2).setTextColor(blue)
                    view.findViewById<TextView>(R.id.tip_txt_2).setBackgroundResource(R.drawable.bg_corner_learn_blue)
                    view.findViewById<ImageView>(R.id.bubble_2).setImageResource(R.drawable.blue_bubble)
                }

                // Status 2 uses the tip_txt_2 and bubble_2 views while status 3 uses tip_txt and
                // bubble; both share show_finish.
                showTxtStutas(view.findViewById<TextView>(R.id.tip_txt_2), data.BookRecordCount, data.TargetCount, view.findViewById<ImageView>(R.id.show_finish), isMath)


                view.findViewById<ImageView>(R.id.edit_btn_2).setOnClickListener {
                    // Shows the current count in the dialog; nextNum -1 makes the dialog default
                    // to 5.
                    showSetDialog(isMath, true, data.TargetCount, -1)
                }

            }

            // Current and next week: progress as in status 2 plus a line showing the next week's
            // count.
            3 -> {
                view.findViewById<LinearLayout>(R.id.setLayout).visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.editLayout).visibility = View.GONE
                view.findViewById<FrameLayout>(R.id.tipOnlyLayout).visibility = View.GONE

                if (data.TargetCount == 0) {
                    view.findViewById<ProgressBar>(R.id.progressBar).progress = 0
                } else {
                    view.findViewById<ProgressBar>(R.id.progressBar).progress = 100 * data.BookRecordCount / data.TargetCount
                }

                view.findViewById<TextView>(R.id.lesson_progress).text = data.BookRecordCount.toString() + "/" + data.TargetCount

                if (isMath) {
                    view.findViewById<ProgressBar>(R.id.progressBar).progressDrawable = context.resources.getDrawable(R.drawable.layer_list_progress_blue_drawable)
                    view.findViewById<ImageView>(R.id.edit_btn_2).setImageResource(R.drawable.edit_math)
                    view.findViewById<TextView>(R.id.tip_txt).setTextColor(blue)
                    view.findViewById<TextView>(R.id.tip_txt).setBackgroundResource(R.drawable.bg_corner_learn_blue)
                    view.findViewById<ImageView>(R.id.bubble).setImageResource(R.drawable.blue_bubble)
                }

                showTxtStutas(view.findViewById<TextView>(R.id.tip_txt), data.BookRecordCount, data.TargetCount, view.findViewById<ImageView>(R.id.show_finish), isMath)

                view.findViewById<TextView>(R.id.next_num).text = String.format(context.getString(R.string.l_next_num), nextNum)

                view.findViewById<ImageView>(R.id.edit_btn_2).setOnClickListener {
                    // Both counts are passed, so the dialog shows the current target and starts at
                    // the next one.
                    showSetDialog(isMath, true, data.TargetCount, nextNum)

                }
            }
        }

    }

    /**
     * Sets the tip text from lessons done against the target. Examples: 0 done gives the none text
     * even when the target is 0; 3 of 5 gives endeavor; 5 of 5 gives done and reveals the finish
     * image, which uses the Maths drawable on Maths cards.
     */
    fun showTxtStutas(txt: TextView, num: Int, all: Int, img: ImageView, isMath: Boolean) {
        //'done'：完成 'none'：未上 'endeavor'：努力、
        if (num == 0) {
            txt.text = context.getString(R.string.l_stutas_none)
        } else if (num < all) {
            txt.text = context.getString(R.string.l_stutas_endeavor)
        } else if (num >= all) {
            txt.text = context.getString(R.string.l_stutas_done)
            img.visibility = View.VISIBLE
            if (isMath) {
                img.setImageResource(R.drawable.finish_math)
            }
        }
    }

    /**
     * Builds the target picker. currNum above -1 adds a current-count line; nextNum -1 means no
     * next target. isClear marks editing an existing target: it shows the clear button and enables
     * OK only while the choice differs from nextNum.
     */
    fun showSetDialog(isMath: Boolean, isClear: Boolean, currNum: Int, nextNum: Int) {
        var trackTxt = if (isMath) "数学周目标设置" else "英语周目标设置"
        TrackUtils.customTrack(context, "学习目标", trackTxt)

        var setDialog = JrDateDialog.getDialog(context, R.layout.dialog_learn_set, false)

        var lineLayout = setDialog.findViewById<LinearLayout>(R.id.seleLineLayout)

        var seekBar = setDialog.findViewById<SeekBar>(R.id.timeline)
        var ok = setDialog.findViewById<TextView>(R.id.btn_ok)
        var clearBtn = setDialog.findViewById<TextView>(R.id.clear_btn)
        if (isMath) {
            seekBar.progressDrawable = context.resources.getDrawable(R.drawable.po_blue_seekbar)
            seekBar.thumb = context.resources.getDrawable(R.drawable.oval_blue)
        }

        if (currNum > -1) {
            setDialog.findViewById<TextView>(R.id.currentNum).text = String.format(context.getString(R.string.l_current_num), currNum)
        }
        // With no next target the picker starts at 5, matching the seek bar's starting progress of
        // 40 below.
        var seleNum = if (nextNum == -1) 5 else nextNum
        setDialog.findViewById<TextView>(R.id.seleNum).text = String.format(context.getString(R.string.l_sele_num), seleNum)

        // When nextNum is -1 the default 5 always differs, so first-time setting starts enabled;
        // outside edit mode this flag is never changed again.
        var canClickOk = seleNum != nextNum
        ok.setBackgroundResource(if (canClickOk) R.drawable.date_time_bg_sele else R.drawable.dlg_bg_unsele)
        //选择line
        for (index in 1..10) {
            var item = View.inflate(context, R.layout.learn_dlg_sele_line, null)
            item.findViewById<TextView>(R.id.txt_num).text = "" + index
            lineLayout.addView(item)
            (item.layoutParams as LinearLayout.LayoutParams).weight = 1f
            item.tag = index

            item.setOnClickListener {
                var num = it.tag as Int
                setDialog.findViewById<TextView>(R.id.seleNum).text = String.format(context.getString(R.string.l_sele_num), num)
                seleNum = num
                // Setting progress from code reports fromUser false, so the seek listener does not
                // run again for a tap.
                seekBar.progress = (num - 1) * 10

                if (isClear) {
                    canClickOk = seleNum != nextNum
                    ok.setBackgroundResource(if (canClickOk) R.drawable.date_time_bg_sele else R.drawable.dlg_bg_unsele)
                }
            }
        }

        //seek
        seekBar.progress = if (nextNum == -1) 40 else (nextNum - 1) * 10
        // A max of 90 gives ten stops at steps of 10, for counts 1 to 10.
        seekBar.max = 90
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Snaps a drag to the nearest lower step, e.g. progress 57 gives num 5,
                    // progress 50 and a count of 6; the snap call reports fromUser false, so it
                    // does not loop back here.
                    var num = progress / 10
                    seekBar.progress = num * 10
                    seleNum = num + 1

                    setDialog.findViewById<TextView>(R.id.seleNum).text = String.format(context.getString(R.string.l_sele_num), seleNum)

                    if (isClear) {
                        canClickOk = seleNum != nextNum
                        ok.setBackgroundResource(if (canClickOk) R.drawable.date_time_bg_sele else R.drawable.dlg_bg_unsele)
                    }
                }

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        // Cancel is handled by a separate listener object that receives the dialog.
        setDialog.findViewById<TextView>(R.id.btn_cancel).setOnClickListener(LearnViewWrapSetDialogCancelListener(setDialog))

        if (!isClear) {
            clearBtn.visibility = View.GONE
        } else {
            clearBtn.setOnClickListener {
                sendClearDialog(setDialog, isMath)
            }
        }
        ok.setOnClickListener {
            // Taps on a disabled OK do nothing, which stops the save of an unchanged next-week
            // count.
            if (canClickOk) {
                sendSaveData(setDialog, seleNum, isMath)
            }
        }

        setDialog.window.setGravity(Gravity.CENTER)

        // The dialog is shown through JrDateDialog, the same helper that created it.
        JrDateDialog.show(setDialog)
    }

    /**
     * Saves one subject's count, with type 2 for Maths and 1 for English. The host context must be
     * a BaseAppCompatActivity: progress is shown before the request and dismissed, together with
     * the dialog, in both callbacks.
     */
    fun sendSaveData(dialog: Dialog, seleNum: Int, isMath: Boolean) {
        var track = if (isMath) "数学周目标保存" else "英语周目标保存"
        TrackUtils.customTrack(context, "学习目标", track)
        var infosBean = LWeekTargetSaveBody.InfosBean()
        infosBean.targetCount = seleNum
        infosBean.type = if (isMath) 2 else 1

        var sendSaveModule = LearnGoalsModule(object : GetDataCallBack {
            override fun onOk(data: Any) {
                TraceLog.i("onOk == " + data)
                (context as BaseAppCompatActivity).dismissProgress()
                dialog.dismiss()

                var result = data as LWeekTargetModifyResult
                if (result.Data) {
                    var resultTitle = context.getString(R.string.l_save_title)
                    // A status of 0 picks the first-time set message, any other status the changed
                    // message; both show the server TimeStamp as MM/dd.
                    var resultMsg = if (showStatus == 0) String.format(context.getString(R.string.l_set_msg_ok), CalendarUtils.getyyyyMdhmsstr(null, result.TimeStamp, "MM/dd")) else String.format(context.getString(R.string.l_save_msg_ok), CalendarUtils.getyyyyMdhmsstr(null, result.TimeStamp, "MM/dd"))
                    StandardDialog.showStandardAlertDialog(context, false, false, resultTitle, resultMsg, context.getString(R.string.l_save_btn), null, null, null)
                    // Reloads the cards so they show the new target state.
                    updateUi()
                } else {
                    // A response with Data false still closes the dialog and only shows the
                    // server's Message.
                    StandardDialog.showPopToast(context, result.Message)
                }
            }

            // A network failure closes the dialog without any message to the user.
            override fun fail(status: Entry.Status) {
                TraceLog.i("onOk fail== ")
                (context as BaseAppCompatActivity).dismissProgress()
                dialog.dismiss()
            }

        })
        (context as BaseAppCompatActivity).showProgress()
        // The save body takes a list; only this one subject's entry is sent.
        sendSaveModule.getSaveLearnTarget(listOf(infosBean))
    }

    /**
     * Asks for confirmation first; the lambda given to the alert is what runs sendClearData.
     */
    fun sendClearDialog(dialog: Dialog, isMath: Boolean) {
        StandardDialog.showStandardAlertDialog(context, true, false, context.getString(R.string.l_clear_title), context.getString(R.string.l_clear_msg), null, { sendClearData(dialog, isMath) }, null, null)
    }

    /**
     * Clears the subject's target using the same type mapping as saving, with the same progress
     * and dismissal handling, then reloads the cards on success.
     */
    fun sendClearData(dialog: Dialog, isMath: Boolean) {
        var track = if (isMath) "数学周目标保存" else "英语周目标保存"
        TrackUtils.customTrack(context, "学习目标", track)

        var sendClearModule = LearnGoalsModule(object : GetDataCallBack {
            override fun onOk(data: Any) {
                TraceLog.i("clear onOk == " + data)
                (context as BaseAppCompatActivity).dismissProgress()
                dialog.dismiss()

                var result = data as LWeekTargetModifyResult
                if (result.Data) {
                    var resultMsg = context.getString(R.string.l_clear_ok)
                    StandardDialog.showPopToast(context, -1, resultMsg)
                    updateUi()
                } else {
                    StandardDialog.showPopToast(context, result.Message)
                }
            }

            override fun fail(status: Entry.Status) {
                TraceLog.i("clear onOk fail== ")
                (context as BaseAppCompatActivity).dismissProgress()
                dialog.dismiss()
            }

        })
        (context as BaseAppCompatActivity).showProgress()
        // Maths is sent as 2 and English as 1, matching infosBean.type in sendSaveData.
        sendClearModule.getClearLearnTarget(if (isMath) 2 else 1)

    }

}
