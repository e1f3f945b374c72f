/*
 * Lets the user pick a new class time and submits it. showSeleDate asks MobileApi for bookable
 * times. showSeleDateDialog then lays out two DateItemWrap grids: fourteen day cells over two
 * Monday-first weeks, and the time slots of the chosen day. Confirming turns the choice into
 * milliseconds and hands it to a SeleTimeStrBack, which sends changeClassTime and shows a result
 * dialog whose texts depend on the type constant. The activity's progress indicator acts as a
 * guard: each request step returns early while it is showing, and each listener dismisses it.
 */
package com.view.proupdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.BaseAppCompatActivity;
import com.selmelia.renronex_android.projectup.delayoneweek.DelayOneWeekManager;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.selmelia.renronex_android.utils.DimensionUtils;
import com.obleno.MobileApi;
import com.obleno.common.data.projectup.BookTimeData;
import com.obleno.common.data.projectup.ChangeClassTimeData;
import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;
import com.view.dialog.DialogHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class JrDateDialog {
    /**
     * The type picks the dialog headings and the result message, and it is also sent with the
     * change request.
     */
    public static final int T_MISS = 0;
    public static final int T_CHANGE = 1;
    public static final int T_REPEAT = 2;

    private static final long DAY = 24 * 60 * 60 * 1000;
    /**
     * Parses oldTime and the confirmed slot string, so both must match yyyy-MM-dd HH:mm.
     */
    private static final DateFormat DEFAULT_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());


    public static Dialog getDialog(Context activity, int layoutId){
		return getDialog(activity, layoutId, true);
	}
	public static Dialog getDialog(Context activity, int layoutId, boolean isCancel){
		Dialog dialog = new Dialog(activity, R.style.stand_dialog);
		dialog.setContentView(layoutId);
		dialog.setCanceledOnTouchOutside(isCancel);
		return dialog;
	}
	public static void show(Dialog dialog){
		try {
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
		}catch (Exception e){
			
		}
	}

	public static void showSeleDate(final BaseAppCompatActivity context, final int type, final String oldTime){
		showSeleDate(context, type, oldTime, null);
	}
    public static void showSeleDate(final BaseAppCompatActivity context, final int type, final String oldTime, final View.OnClickListener onClickListener){
        // Returns while a request is in progress, so repeated taps do not start a second lookup.
        if(context.isProgressShowing())
            return;
		context.showProgress();
		SeleTimeStrBack seleCallback = new SeleTimeStrBack() {
			@Override
			public void callback(long timeMillis) {
                if(context.isProgressShowing())
                    return;
                    context.showProgress();
					// changeTime is the request value with seconds; resultTime is the text shown
					// to the user.
					String changeTime = CalendarUtils.getyyyyMdhmsstr(context, timeMillis, "yyyy-MM-dd HH:mm:ss");
					String resultTime = CalendarUtils.getBookChangeTimeStr(context, timeMillis);
					MobileApi.getInstance(context).changeClassTime(new TaskListener() {
						@Override
						public void onTaskSuccess(int eventID, Object obj, StatusCode statusCode) {
							context.dismissProgress();
							if(obj != null){
                                ChangeClassTimeData changeClassTimeData = (ChangeClassTimeData)obj;
                                // Only the string true, in any case, counts as success. Anything
                                // else shows the server's Message, so onClickListener is handed on
                                // only after a success.
                                if("true".equalsIgnoreCase(changeClassTimeData.Data)){
                                    switch (type){
                                        // Each type passes onClickListener to its result dialog; a
                                        // type outside the three constants shows nothing.
                                        case T_MISS:
                                            DialogHelper.showDialog(context,
                                                    context.getString(R.string.repeat_title_ok),
                                                    context.getString(R.string.repeat_msg_ok) + resultTime,
                                                    null, onClickListener);
                                            break;
                                        case T_CHANGE:
                                            // For T_CHANGE the old time is parsed again with
                                            // DEFAULT_FORMAT, so the message shows both the old
                                            // and the new time.
                                            String msg = String.format(context.getString(R.string.change_result_text),
                                                    CalendarUtils.getBookChangeTimeStr(context, CalendarUtils.string2Millis(oldTime, DEFAULT_FORMAT))
                                                    , resultTime);
                                            DialogHelper.showDialog(context,
                                                    context.getString(R.string.change_title_ok), msg,
                                                    null, onClickListener);
                                            break;
                                        case T_REPEAT:
                                            DialogHelper.showDialog(context,
                                                    context.getString(R.string.review_title_ok),
                                                    context.getString(R.string.review_msg_ok) + resultTime,
                                                    null, onClickListener);
                                            break;
                                    }
                                }else{
                                    DialogHelper.showDialog(context, null, changeClassTimeData.Message, null, null);
                                }
							}

						}
						@Override
						public void onTaskFailed(int eventID, StatusCode statusCode) {
							// A failure only clears the progress; no message is shown here.
							context.dismissProgress();
						}
					}, type, oldTime, changeTime);

			}
		};

		MobileApi.getInstance(context).getBookTime(new TaskListener() {
            @Override
            public void onTaskSuccess(int eventID, Object obj, StatusCode statusCode) {
                context.dismissProgress();
                if(obj != null){
                    BookTimeData bookTimeData = (BookTimeData)obj;
                    // The first available date becomes the start of the calendar. With no dates,
                    // only the progress is cleared and no dialog opens.
                    if(bookTimeData.Data != null && bookTimeData.Data.AvailableDateTimes != null && !bookTimeData.Data.AvailableDateTimes.isEmpty()){
                        showSeleDateDialog(context, type, bookTimeData.Data.AvailableDateTimes.get(0).DateStr, oldTime,
                                bookTimeData.getTimesArray(), seleCallback);
                    }
                }
            }

            @Override
            public void onTaskFailed(int eventID, StatusCode statusCode) {
                context.dismissProgress();
            }
        });

	}

    private static void showSeleDateDialog(final Context context, int type, final String startTimeStr, final String oldStartTime,
                                           final String[][] times, final SeleTimeStrBack seleCallback){
        // false keeps outside touches from closing it; the close and cancel views dismiss it.
        final Dialog dialog = getDialog(context, R.layout.dialog_sele_lesson, false);

        if(type == T_MISS) {
            dialog.findViewById(R.id.miss_tip).setVisibility(View.VISIBLE);
        }else if(type == T_REPEAT) {
            ((TextView) dialog.findViewById(R.id.title)).setText(R.string.review_title);
            ((TextView) dialog.findViewById(R.id.sub_title)).setText(R.string.review_sub_title);
            dialog.findViewById(R.id.repeat_tip).setVisibility(View.VISIBLE);
        }else if(type == T_CHANGE){
            ((TextView)dialog.findViewById(R.id.title)).setText(R.string.change_title);
            String weekStr = CalendarUtils.getBookChangeTimeStr(context, CalendarUtils.string2Millis(oldStartTime, DEFAULT_FORMAT));
            ((TextView)dialog.findViewById(R.id.sub_title)).setText(String.format(context.getResources().getString(R.string.cap_change_lessons_title)
                    , weekStr));

        }

        final GridView gvDate = (GridView)dialog.findViewById(R.id.gv_date);
        final String[] days = new String[14];
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dt  = null;
        try {
            dt = sdf.parse(startTimeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar now = Calendar.getInstance();
        now.setTime(dt);
        long startMills = now.getTimeInMillis();
        // offset of the start date within a Monday-first week
        int diff = now.get(Calendar.DAY_OF_WEEK) - 2;
        // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7. Subtracting 2 gives Monday 0 through
        // Saturday 5, and Sunday's -1 becomes 6. For a Wednesday start, diff is 2: cells 0 and 1
        // show the Monday and Tuesday before it, and cell 2 is the start date.
        if(diff < 0)
            diff = 6;
        // A separate copy is needed because diff is reassigned and so cannot be captured by the
        // anonymous listeners below.
        int startIndex = diff;
        final boolean[] topNoClick = new boolean[14];
        int defalultSeleIndex = -1;
        for(int i=0; i<14; i++){
            // k is the offset in days from the start date and also the index into times. The
            // calendar is reset on each pass, so adding k never builds up, and add rolls over
            // month ends.
            int k = i - diff;
            now.setTimeInMillis(startMills);
            now.add(Calendar.DAY_OF_MONTH, k);
            days[i] = String.valueOf(now.get(Calendar.DAY_OF_MONTH));
            // Only cells that map onto times can be enabled, and only when their slot list is
            // non-empty. With diff 2 and seven days of times, cells 2 to 8 may be enabled, and
            // cells 0, 1 and 9 to 13 are always disabled.
            if(i >= diff && i < times.length + diff) {
                topNoClick[i] = times[k] == null || times[k].length == 0;
                if(defalultSeleIndex == -1 && !topNoClick[i]){
                    // Holds a times index, not a grid position; the first day with slots becomes
                    // the default.
                    defalultSeleIndex = k;
                }
            }else
                topNoClick[i] = true;
        }
        final GridView gvTime = (GridView)dialog.findViewById(R.id.gv_time);
        // The time grid starts with the default day's slots, or with no cells when no day has any.
        // It has no disabled cells and no callback, so picking a time only records its index.
        final DateItemWrap timeWrap = new DateItemWrap(context, gvTime,
                defalultSeleIndex == -1 ? null : times[defalultSeleIndex],null, null);

        // More than twelve slots gets a fixed 100dp scrolling grid with a divider line.
        if(defalultSeleIndex != -1 && times[defalultSeleIndex] != null && times[defalultSeleIndex].length > 12) {
            gvTime.setVerticalScrollBarEnabled(true);
            gvTime.getLayoutParams().height = (int) DimensionUtils.dp2px(context, 100);
            dialog.findViewById(R.id.grid_line).setVisibility(View.VISIBLE);
        }
        timeWrap.viewId = R.layout.data_time_textview;
        // These overrides must come before initGridview. The new normal color stays distinct from
        // the white and grey state colors, which setBackgroundColor relies on.
        timeWrap.color_un_sele  = Color.parseColor("#333333");
        timeWrap.tvWidth=DimensionUtils.dp2px(context,65);
        timeWrap.bg_unsele = R.drawable.date_time_bg_unsele;
        timeWrap.bg_sele = R.drawable.date_time_bg_sele;
        timeWrap.initGridview();
        final DateItemWrap top = new DateItemWrap(context, gvDate, days, topNoClick, new SeleCallback() {
            @Override
            public void callback(int topIndex, int bottomIndex) {
                // Turns a grid position back into a times index. Disabled cells never reach here,
                // so the index lies within times.
                int index = topIndex - startIndex;
                // Swapping in the new day's slots also clears the chosen time, so the user must
                // pick a time again.
                timeWrap.refresh(times[index]);

                if(times[index] != null && times[index].length > 12) {
                    gvTime.setVerticalScrollBarEnabled(true);
                    gvTime.getLayoutParams().height = (int) DimensionUtils.dp2px(context, 100);
                    dialog.findViewById(R.id.grid_line).setVisibility(View.VISIBLE);
                }else{
                    gvTime.setVerticalScrollBarEnabled(false);
                    gvTime.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    dialog.findViewById(R.id.grid_line).setVisibility(View.GONE);
                }
            }
        });

        // Adding diff turns the times index into a grid position, so the default day shows as
        // selected and OK needs only a time.
        top.lastIndex = defalultSeleIndex + diff;
        top.initGridview();
        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(seleCallback != null){
                    // Both a day and a time must be chosen; otherwise a prompt appears and the
                    // dialog stays open.
                    if(top.lastIndex == -1 || timeWrap.lastIndex == -1){
                        DialogHelper.showDialog(context, null, context.getString(R.string.change_pls_select_time), null, null);
                        return;
                    }
                    dialog.dismiss();
                    int index = top.lastIndex - startIndex;
                    Calendar clendar = Calendar.getInstance();
                    clendar.setTimeInMillis(startMills);
                    clendar.add(Calendar.DAY_OF_MONTH, index);
                    // Month gets +1 because Calendar months start at 0. Month and day are not
                    // zero-padded, which SimpleDateFormat parsing still accepts. The slot text
                    // must be in HH:mm form for DEFAULT_FORMAT.
                    String timeStr = clendar.get(Calendar.YEAR) + "-" + (clendar.get(Calendar.MONTH)+1) + "-" + clendar.get(Calendar.DAY_OF_MONTH) + " " + times[index][timeWrap.lastIndex];
                    long timeL =  CalendarUtils.string2Millis(timeStr, DEFAULT_FORMAT);
                    // Passes the milliseconds to the callback built in showSeleDate, which sends
                    // the change request.
                    seleCallback.callback(timeL);
                }
            }
        });

        // Only the change flow wires this tip, and a tap opens the delay-one-week view.
        if(type == T_CHANGE){
            final View tvDelay = dialog.findViewById(R.id.tv_change_tip);
            tvDelay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DelayOneWeekManager delayOneWeekManager = new DelayOneWeekManager(context);
                    delayOneWeekManager.show();
                }
            });
        }

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        show(dialog);
    }

    /**
     * Receives the chosen grid position; DateItemWrap always passes -1 as bottomIndex.
     */
    public interface SeleCallback{
		public void callback(int topIndex, int bottomIndex);
	}

    /**
     * Receives the chosen class time in epoch milliseconds.
     */
    public interface SeleTimeStrBack{
        public void callback(long timeMillis);
    }
}
