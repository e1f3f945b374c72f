/*
 * Shows a month calendar in a dialog for picking a single date, and reports the pick and the
 * dismissal to one listener. The constructor builds everything: it sizes the window to seven
 * square tiles, makes this dialog the calendar's selection callback and routes any dismissal to
 * the listener. Callers set the bounds and the initial date after construction. Picking a date
 * calls the listener and then dismisses, so the listener sees onDateSelected before onDismiss.
 */
package com.selmelia.renronex_android.reservation.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.selmelia.renronex_android.R;
import com.ralbevo.androidcore.utils.TraceLog;

import java.util.Calendar;
import java.util.Date;

public class CalendarDialogAlert extends Dialog implements OnDateSelectedListener {

    private MaterialCalendarView widget;
    private static final String TAG = CalendarDialogAlert.class.getSimpleName();
    /**
     * Edge of one calendar tile in dp, from which the window width and the tile width and height
     * are all derived.
     */
    private static int ITEM_SIZE = 55;
    private OnCalendarChangeListener onCalendarChangeListener;

    @Override
    public void create() {
        super.create();
    }

    public CalendarDialogAlert(Context context) {
        super(context, R.style.DialogCalendar);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        View root = View.inflate(getContext(), R.layout.dialog_loop_reservation_calender, null);
        setContentView(root);
        final WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Fits seven tiles per week row; at density 2.0 one tile is 110 px, so the window is 770
        // px wide and matches the tile width set below.
        attributes.width = dpToPx(ITEM_SIZE) * 7;
        getWindow().setAttributes(attributes);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_shape_dialog);
        // Runs for a back press, a touch outside (both enabled above) and the dismiss after a
        // pick, so the listener hears about every close.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                TraceLog.i(TAG, " onDismiss ");
                if (onCalendarChangeListener != null) {
                    onCalendarChangeListener.onDismiss(CalendarDialogAlert.this);
                }
            }
        });
        widget = (MaterialCalendarView) root.findViewById(R.id.calendarView);
        widget.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
        widget.setTileHeight(dpToPx(ITEM_SIZE));
        widget.setTileWidth(dpToPx(ITEM_SIZE));
        // Lets the calendar's height follow the number of week rows in the month on display.
        widget.setDynamicHeightEnabled(true);
        widget.setOnDateChangedListener(this);
        widget.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                TraceLog.i(TAG, " onMonthChanged width =" + widget.getWidth() + " height = " + widget.getHeight());
            }
        });
    }

    /**
     * The change goes through the widget's state editor and takes effect only on commit.
     */
    public void setMinDate(Calendar date) {
        if (widget != null) {
            widget.state().edit()
                    .setMinimumDate(date)
                    .commit();
        }
    }

    public void setMaxDate(Calendar date) {
        if (widget != null) {
            widget.state().edit()
                    .setMaximumDate(date)
                    .commit();
        }
    }

    public void setSelectedDate(Date date) {
        if (widget != null) {
            widget.setDateSelected(date, true);
            widget.setCurrentDate(date);
        }
    }

    /**
     * Scales dp by the screen density and drops the fraction, so 55 dp at density 1.5 gives 82 px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        Log.i(TAG, " onDateSelected " + date.getDate().toString());
        if (onCalendarChangeListener != null) {
            onCalendarChangeListener.onDateSelected(this, date == null ? null : date.getDate());
            this.dismiss();
        }
    }

    public void setOnDateSelectedListener(OnCalendarChangeListener listener) {
        this.onCalendarChangeListener = listener;
    }

    /**
     * Each callback passes the dialog itself, so one listener can serve several dialogs.
     */
    public interface OnCalendarChangeListener {

        void onDateSelected(CalendarDialogAlert calendarDialogAlert, @NonNull Date date);
        void onDismiss(CalendarDialogAlert calendarDialogAlert);
    }
}
