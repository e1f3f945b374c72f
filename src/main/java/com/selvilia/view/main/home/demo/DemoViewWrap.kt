/*
 * Builds the home-page demo card. demoView is inflated once per instance. setDemoInfo picks a
 * child layout by demo status, appends it to demoWrap, and then sets up the placement-test image.
 * Each show method inflates its own layout and fills in formatted times, the price or a result
 * link. Its click handlers act only when ActivityJumpProxy.checkJumpLogin returns false, and then
 * open the reservation dialog, enter the classroom or open a web page. The promotion dialog is
 * guarded by a persisted AppSetting flag.
 */
package com.selvilia.view.main.home.demo

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.selmelia.renronex_android.utils.CalendarUtils
import com.selmelia.business.module.login.UserDataUtils
import com.selmelia.renronex_android.R
import com.selmelia.renronex_android.SessionRoomControl
import com.selmelia.renronex_android.WebviewActivity
import com.selmelia.renronex_android.base.AppSetting
import com.selmelia.renronex_android.base.BaseAppCompatActivity
import com.selmelia.renronex_android.demo.reservation.DemoReservationFragment
import com.selmelia.renronex_android.utils.TrackUtils
import com.selmelia.renronex_android.utils.RenroNexUtils
import com.view.proupdialog.JrDateDialog
import com.ralbevo.androidcore.utils.TraceLog
import com.selvilia.dataBean.home.MainPageInfoData
import com.selvilia.utils.ActivityJumpProxy

class DemoViewWrap(val context:Activity) {
    /**
     * demoView is the root view the host places on the page; demoWrap inside it is the container
     * that every show method appends its layout to.
     */
    val demoView:View = View.inflate(context,R.layout.demo_view,null)
    val demoWrap = demoView.findViewById(R.id.demo_wrap) as FrameLayout


    /**
     * Status 0 or 1 shows the ad with the price, 2 and 4 share the booked layout (4 adds the
     * not-attended image), 3 shows the result link, 5 shows classroom entry, and any other value
     * hides the card. setDCGSLevel still runs afterwards in every case, including the hidden one.
     */
    fun setDemoInfo(demoInfo: MainPageInfoData.DataBean.DemoInfoBean) {

        TraceLog.i()

        demoView.visibility = View.VISIBLE

        when(demoInfo.demoStatus){
            0,1->{
                showDemoAd(demoInfo.demoPrice)
            }
            2->{
                showFreeBook(false,demoInfo.demoStartDate,demoInfo.demoEndDate)
            }
            3->{
                showDemoDone(demoInfo.DemoResultUrl)
            }
            4->{
               showFreeBook(true,demoInfo.demoStartDate,demoInfo.demoEndDate)
            }
            5->{
                showGoRoom(demoInfo.demoStartDate,demoInfo.demoEndDate)
            }
            else->{
                demoView.visibility = View.GONE
            }
        }
        setDCGSLevel()
    }





    /**
     * The text reads date, four spaces, start time, " - ", end time, for example "yyyy/MM/dd
     * 19:00 - 19:25". Only the hour and minute of end are shown, so an end on another day would
     * not show that day.
     */
    fun showGoRoom(start: Long, end: Long) {
        val goRoom = View.inflate(context,R.layout.home_demo_lesson,null)
        demoWrap.addView(goRoom)
        var time = goRoom.findViewById(R.id.time_ymd) as TextView

        time.text = CalendarUtils.getDateTimeStrForTimeInMillis(start, "yyyy/MM/dd")+
                "    "+CalendarUtils.getDateTimeStrForTimeInMillis(start, "HH:mm")+
                " - "+CalendarUtils.getDateTimeStrForTimeInMillis(end, "HH:mm")
       goRoom.setOnClickListener(object :View.OnClickListener{
           override fun onClick(p0: View?) {
               if(!ActivityJumpProxy.checkJumpLogin(context)){
                   // The cast needs the host activity to be a BaseAppCompatActivity. The track
                   // event is sent after enterDemo is called.
                   SessionRoomControl((context as BaseAppCompatActivity)).enterDemo()
                   TrackUtils.customTrack(context,"首页","预约demo进教室")
               }

           }

       })
    }

    /**
     * This shows the same time data as showGoRoom, split over two text views. Unlike the other
     * layouts, this one gets no click handler.
     */
    fun showFreeBook(isNoAttend:Boolean,start: Long, end: Long) {
        val freeBook = View.inflate(context,R.layout.home_demo_free,null)
        demoWrap.addView(freeBook)
        // isNoAttend only swaps the image; otherwise the image from the layout stays.
        if(isNoAttend){
            (freeBook.findViewById(R.id.d_imv) as ImageView).setImageResource(R.drawable.demo_not_attend)
        }
        var d_ymd = freeBook.findViewById(R.id.time_ymd) as TextView
        d_ymd.text = CalendarUtils.getDateTimeStrForTimeInMillis(start, "yyyy/MM/dd")

        var d_sete = freeBook.findViewById(R.id.start_end) as TextView

       d_sete.text =  CalendarUtils.getDateTimeStrForTimeInMillis(start, "HH:mm")+
                " - "+CalendarUtils.getDateTimeStrForTimeInMillis(end, "HH:mm")

    }



    fun showDemoAd(price:Int) {

        // For client status 3 the dialog is attempted in addition to the ad layout added below,
        // not instead of it.
        if (RenroNexUtils.getClientStatus(context) == 3){
            showDialog(price)
        }

        val demoAd = View.inflate(context,R.layout.home_demo_ad,null)

        demoWrap.addView(demoAd)
        val t_tex = demoAd.findViewById(R.id.title) as TextView
        t_tex.text =  String.format(context.getString(R.string.demo_ad),price)

        demoAd.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                goDemo("预约demo立即预约")
            }
        })

    }

    /**
     * The argument is only the tracking event label. The ad card and the dialog button each pass
     * their own label, so events show which entry opened the reservation. The cast requires a
     * BaseAppCompatActivity host.
     */
    private fun goDemo(string: String) {
        if(!ActivityJumpProxy.checkJumpLogin(context)){
            (context as BaseAppCompatActivity).showDialogFragment(DemoReservationFragment::class.java.simpleName, DemoReservationFragment.newInstance())
            TrackUtils.customTrack(context,"首页",string)
        }
    }

    private fun showDemoDone(url:String) {
        val demoDone = View.inflate(context,R.layout.home_demo_done,null)
        demoWrap.addView(demoDone)
        demoDone.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // A null or empty url makes the tap do nothing; otherwise the url goes to
                // WebviewActivity under the "extra.url" extra.
                if(!ActivityJumpProxy.checkJumpLogin(context)&&!TextUtils.isEmpty(url)){
                    var intent = Intent(context,WebviewActivity::class.java)
                    intent.putExtra("extra.url",url)
                    context.startActivity(intent)
                }
            }
        })
    }

    fun showDialog(price:Int) {
        // the promotion dialog is shown only once
        val isShow = AppSetting.getInstance(context).readBoolean("demoViewWrapShowDlg", false)
        if (!isShow) {
            AppSetting.getInstance(context).save("demoViewWrapShowDlg", true)
            AppSetting.getInstance(context).saveData();
            val dialog = JrDateDialog.getDialog(context, R.layout.dialog_demo_ad, false);
            val tip = dialog.findViewById(R.id.title) as TextView
            tip.text = String.format(context.getString(R.string.demo_ad_dialog),price)
            val cancel = dialog.findViewById(R.id.close) as ImageView
            cancel.setOnClickListener({ v -> dialog.dismiss() })
            val demo = dialog.findViewById(R.id.btn) as TextView
            demo.setOnClickListener {   v->
                dialog.dismiss()
                goDemo("预约demo好的")
            }
            // The gravity is set before show so the dialog opens centred.
            dialog.getWindow().setGravity(Gravity.CENTER)
            JrDateDialog.show(dialog);


        }
    }

    fun setDCGSLevel(){


        // Status 4 sends taps to registration and always shows placement_test1. Other statuses
        // send taps to the novice area with argument 1. The image is placement_test2 when
        // englishLevelTestComplete is true and placement_test1 when it is false. With no
        // userDataBean the image is left unchanged. Each findViewById uses !!, so a layout without
        // txtDCGSLevel throws.
        when(UserDataUtils.clientStatus){
            4  -> {
                demoView.findViewById<View>(R.id.txtDCGSLevel)!!.setOnClickListener{
                    ActivityJumpProxy.jumpRegister(context)
                }
                (demoView.findViewById<View>(R.id.txtDCGSLevel)!! as ImageView).setImageDrawable(context.resources.getDrawable(R.drawable.placement_test1))
            }else->{
            demoView.findViewById<View>(R.id.txtDCGSLevel)!!.setOnClickListener{
                ActivityJumpProxy.jumpNoviceArea(context,1)
            }

                if(UserDataUtils.userDataBean!=null){
                    if(UserDataUtils.userDataBean!!.englishLevelTestComplete)
                        (demoView.findViewById<View>(R.id.txtDCGSLevel)!! as ImageView).setImageDrawable(context.resources.getDrawable(R.drawable.placement_test2))
                    else
                        (demoView.findViewById<View>(R.id.txtDCGSLevel)!! as ImageView).setImageDrawable(context.resources.getDrawable(R.drawable.placement_test1))
                }
        }
    }
    }
}
