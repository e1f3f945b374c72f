/*
 * Static helpers shared across the app's screens: device checks (screen size class, connectivity,
 * app version), unit and number formatting, ripple decoration, confirmation dialogs built from
 * layouts, and queries over the student's session types and contracts. The session-type queries
 * read the effective contract held by EffectiveContractUtils and the user data held by
 * UserDataUtils. Several build on one another: getUserType and isSuperJRType work from the
 * filtered list of getAvailableSessionTypeViewDataList, while hasProjectUp and
 * isContainSessionType read the raw available-type array, and getDefaultSelectSessionType uses
 * both. The brand-dependent helpers compare the brand id from TutorSetting with "ja" to pick
 * addresses or text sizes. The class keeps no mutable state of its own.
 */
package com.selmelia.renronex_android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.selmelia.business.databean.login.UserDataBean;
import com.selmelia.business.module.login.UserDataUtils;
import com.selmelia.business.module.startup.EffectiveContractUtils;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.AppSetting;
import com.selmelia.renronex_android.base.TutorApp;
import com.selmelia.renronex_android.reservation.ContractInfoSingleton;
import com.selmelia.renronex_android.reservation.viewdata.SubscribeClassSessionTypeViewData;
import com.obleno.common.TutorSetting;
import com.obleno.common.data.GreenDayAppConfigData;
import com.obleno.common.data.SessionInfoData;
import com.ralbevo.androidcore.utils.TraceLog;
import com.selvilia.view.main.home.LessonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一些常用方法的集合
 *
 */
public class RenroNexUtils {

    /**
     * Log tag for the android.util.Log calls in this class; the TraceLog calls pass no tag and do
     * not use it.
     */
    static final String TAG = "RenroNexUtils";

    private static final String MARKET_GOOGLE = "google";
    private static final String MARKET_DEFAULT = "default";

    /**
     * 根據尺寸和dpi判斷是否為平板設備
     * @param activity
     * @return 是否為平板設備
     */
    public static boolean isTabletDevice(Activity activity) {
        // Masking screenLayout leaves only the size class. 4 is the xlarge value of that field, so
        // isXlarge covers the largest bucket and isLarge covers the next one down.
        boolean isXlarge = ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean isLarge = ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);

        // Only large or xlarge screens reach the density test; a normal or small layout returns
        // false without reading display metrics.
        if (isXlarge || isLarge) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            Log.d(TAG, "densityDpi=" + metrics.densityDpi);
            // The density must be one of the listed buckets: default and medium are both 160 dpi,
            // tv is 213, high is 240 and xhigh is 320. Any other value, such as a 480 dpi xxhigh
            // screen, yields false even on a large layout.
            if (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT || metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
                    || metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM || metrics.densityDpi == DisplayMetrics.DENSITY_TV
                    || metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                return true;
            } 
        }
        return false;
    }

    /**
     * Applies the same density rule as isTabletDevice but only to the xlarge size class, so a
     * large tablet that is not xlarge returns false here.
     */
    public static boolean isXlargeTabletDevice(Activity activity) {
        boolean isXlarge = ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);

        if (isXlarge) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            Log.d(TAG, "densityDpi=" + metrics.densityDpi);
            if (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT || metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
                    || metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM || metrics.densityDpi == DisplayMetrics.DENSITY_TV
                    || metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                return true;
            } 
        }
        return false;
    }

    /**
     * 檢查網路是否可用
     * @param context
     * @return
     */
    public static boolean isInternetConnect(Context context) {
        // Asks the system ConnectivityManager for the currently active network.
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as available, so true does not mean traffic
        // can flow yet. When there is no active network the info is null, which gives false.
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    /**
     * 從 Manifest 裡面取得 version name
     * 
     * @return String the version name
     */
    public static String getAppVersion(Context context) {
        // "0" is what callers get when the package lookup throws.
        String version = "0";

        try {
            // Flags 0 asks for the basic package record only; versionName is the only field read
            // from it.
            PackageInfo pi=context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version=pi.versionName;
        } catch(PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }

        return version;

    }
    /**
     * 從 Manifest 裡面取得 version number
     * 
     * @return int the version code
     */
    public static int getAppVersionCode(Context context) {
        // 0 is what callers get when the package lookup throws.
        int version = 0;

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionCode;
        } catch(PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }

        return version;
    }
    /**
     * 取得不會跳出的畫面大小的dialog
     * @param context
     * @param layoutID . sample : R.layout.dialog_progress
     * @return
     */
    public static Dialog getFullScreenDialog(Context context, int layoutID) {
        new AlertDialog.Builder(context);
        Dialog dialog = new Dialog(context);
        // The title feature has to be removed before setContentView, because requestWindowFeature
        // is refused once content has been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutID);
        // The translucent window background and the fill-parent width and height make the dialog
        // cover the whole screen instead of using the default centred size.
        dialog.getWindow().setBackgroundDrawableResource(R.color.background_translucent);
        dialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.FILL_PARENT, android.view.WindowManager.LayoutParams.FILL_PARENT);
        return dialog;
    }

    /**
     * dp轉成px
     * @param dp float dp 
     * @param context Context
     * @return float px
     */
    public static float convertDpToPixel(float dp, Context context){
        // Multiplies by the display density factor: 16 dp at density 2.0 gives 32.0 px.
        float px = dp * RenroNexUtils.getDensity(context);
        return px;
    }

    /**
     * px轉成dp
     * @param px float px
     * @param context Context
     * @return float dp
     */
    public static float convertPixelToDp(float px, Context context){
        // Inverse of convertDpToPixel: 48 px at density 3.0 gives 16.0 dp.
        float dp = px / RenroNexUtils.getDensity(context);
        return dp;
    }

    /**
     * 取得 device density
     * @param context Context
     * @return float density
     */
    public static float getDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // density is the scale relative to a 160 dpi screen, for example 1.5 on a 240 dpi display.
        return metrics.density;
    }

    /**
     * points 以 double 捨入後轉乘 String, 格式為 XX.XX
     * @param points double
     * @return String
     */
    public static String convertPointsToString(double points) {
        // String.format rounds half-up to two places in the default locale, so 3.456 becomes
        // "3.46". Some locales write a comma as the decimal separator.
        return String.format("%.2f", points);
    }

    /**
     * points 以 double 捨入後轉乘 String, 格式為 XX.X
     * @param points double
     * @return String
     */
    public static String convertPointsToOneDecimalString(double points) {
        // One decimal place with the same rounding: 7.25 becomes "7.3". It uses the same
        // default-locale separator.
        return String.format("%.1f", points);
    }

    /**
     * 加上 material ripple layout
     * @param view View
     */
    public static void setMaterialRippleLayout(View view) {
        // Adds a ripple drawn over the view's content at 0.2 alpha in opaque dark grey, with hover
        // feedback on. The two confirm dialogs below apply it to each button they set up.
        MaterialRippleLayout.on(view)
                .rippleOverlay(true)
                .rippleAlpha(0.2f)
                .rippleColor(0xFF585858)
                .rippleHover(true)
                .create();
    }

    /**
     * 圖片縮放
     * @param drawable Drawable
     * @param width  int
     * @param height int
     * @return Drawable
     */
    public static Drawable scaleDrawable(Drawable drawable, int width, int height){
        int wi = drawable.getIntrinsicWidth();
        int hi = drawable.getIntrinsicHeight();
        // Picks the axis whose intrinsic size is further from its target and scales both axes by
        // that one factor, so the aspect ratio is kept. Example: intrinsic 100x50 with target
        // 40x40 gives dimDiff = 60 - 10 = 50 > 0, factor 0.4 and bounds 40x20. A tie, where
        // dimDiff is 0, uses the height factor.
        int dimDiff = Math.abs(wi - width) - Math.abs(hi - height);
        float factor;
        if(dimDiff > 0) {
            factor = (float) width / wi;
        }
        else {
            factor =(float) height / hi;
        }
        // The casts truncate, so a scaled size of 33.9 px becomes 33. Only the bounds change, and
        // the same drawable object is returned.
        Rect mBounds = new Rect(0,0, (int)(wi * factor), (int)(hi * factor));
        drawable.setBounds(mBounds);

        return drawable;	
    } 	

    /**
     * 取得課程型態名稱
     * @param context Context
     * @param sessionType int
     * @return String
     */
    public static String getSessionTypeName(Context context, int sessionType) {
        // The name lookup is delegated to the AppSetting instance for this context.
        return AppSetting.getInstance(context).getClassTypeName(sessionType);
    }

    /**
     * 是否為 lobby 類型的課程
     * @param sessionType int
     * @return boolean
     */
    public static boolean isLobbyClassSessionType(int sessionType) {
        boolean result = false;

        // Membership test over a fixed set of six codes; any other value, including a negative
        // one, falls to default and gives false.
        switch(sessionType) {
        case 10:
        case 20:
        case 72:
        case 84:
        case 93:
        case 99:
            result = true;
            break;
        default:
            break;
        }

        return result;
    }

    /**
     * 取得課程取消的訊息
     * @param context Context
     * @param data SessionInfoData
     * @return String
     */
    public static String getCancelClassBeforeText(Context context, SessionInfoData data) {
        // Forwards unchanged to getCancelClassBeforeTextBuild.
        return getCancelClassBeforeTextBuild(context, data);
    }

    /**
     * 取得課程取消的訊息
     * @param context Context
     * @param data SessionInfoData
     * @return String
     */
    public static String getCancelClassBeforeTextBuild(Context context, SessionInfoData data) {
        // Null data yields an empty string rather than an exception.
        if(data == null)
            return "";

        String result = "";
        // Session types 30, 31 and 32 get a single fixed message with no date, type name or
        // points.
        if (isAoShuSSTSessionType(data.getSessionType())) {
            result = context.getString(R.string.subscribe_class_before_cancel_aoshu_sst_wording_3);
        } else {
            result = context.getString(R.string.subscribe_class_before_cancel_wording_1);
            StringBuilder msgBuilder = new StringBuilder();
            if(msgBuilder.length() > 0) {
                msgBuilder.append("\n");
            }
            // The detail line is the start time as month-day hour-minute, a space, the type name,
            // the optional points fragment, then the closing wording.
            msgBuilder.append(CalendarUtils.getMMddHHmmstr(data.getStartTime()));
            msgBuilder.append(" ");
            msgBuilder.append(RenroNexUtils.getSessionTypeName(context, data.getSessionType()));
            // The points fragment appears only when the contract singleton reports that this
            // session type is charged in points. The amount goes through convertPointsToString, so
            // 1.5 shows as "1.50".
            boolean isCalculatePoints = ContractInfoSingleton.getSingleton().isCalculatePointsBySessionType(data.getSessionType());
            msgBuilder.append(isCalculatePoints ? context.getString(R.string.subscribe_class_before_cancel_wording_2, RenroNexUtils.convertPointsToString(Double.valueOf(data.getUsePoints()).doubleValue())) : "");
            msgBuilder.append(context.getString(R.string.subscribe_class_before_cancel_wording_3));
            // The header wording and the detail line are joined by a newline.
            result = result + "\n" + msgBuilder.toString();
        }
        return result;
    }

    /**
     * 取得課程取消的訊息
     * @param context Context
     * @param data SessionInfoData
     * @return String
     */
    public static String getCancelLoopCourseText(Context context, SessionInfoData data) {
        
        // data must be non-null here, since its start time and session type are read directly.
        StringBuilder starting = new StringBuilder();
        starting.append(LessonUtils.getYYMMddWeekHHmm(context,data.getStartTime()));
        
        StringBuilder ending = new StringBuilder();
        ending.append(LessonUtils.getSessionTypeName(context, data.getSessionType()));        
        
        // The string resource is used as a format that receives two texts in this order: the
        // year-month-day, weekday and time text, then the session type name. Both texts come from
        // LessonUtils rather than AppSetting.
        return String.format(context.getString(R.string.cap_cancel_loop_book),starting.toString(),ending.toString());
    }

    /**
     * 取得顯示的Dialog Confirm(有倒數計時)
     * @param activity Activity
     * @param iconResource int
     * @param title String
     * @param message String
     * @param secondMessage
     * @param millisecond 倒數計時的毫秒
     * @param positiveText String
     * @param positiveListener OnClickListener
     * @param negativeText String
     * @param negativeListener OnClickListener
     * @return AlertDialog
     */
    public static android.support.v7.app.AlertDialog getConfirmDialogWithCountdown(Activity activity,
                                                            int iconResource, 
                                                            String title, 
                                                            String message, 
                                                            String secondMessage, 
                                                            long millisecond, 
                                                            String positiveText,
                                                            View.OnClickListener positiveListener, 
                                                            String negativeText, 
                                                            View.OnClickListener negativeListener ) {

        LayoutInflater factory = LayoutInflater.from(activity);

        // The layout is inflated with a null parent because the AlertDialog supplies the container
        // through setView.
        final View dialogView = factory.inflate(R.layout.dialog_confirm_count_down, null);
        final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(activity).create();
        dialog.setView(dialogView);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // A transparent window background lets the inflated layout draw its own shape, and the
        // gravity centres the dialog on screen.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogWindow.setGravity(Gravity.CENTER );
        // The width is written straight into the window's attribute object to request the full
        // screen width.
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;

        // An icon resource of 0 leaves the layout's own image in place.
        if(iconResource != 0) {
            ImageView dialog_icon = (ImageView) dialogView.findViewById(R.id.dialog_icon);
            dialog_icon.setImageResource(iconResource);
        }

        TextView titleTextView = (TextView)dialogView.findViewById(R.id.titleTextView);
        // A null or empty title hides the title view; a non-empty title is shown.
        if (title != null) {
            titleTextView.setText(title);
            if(title.length() == 0) {
                titleTextView.setVisibility(View.GONE);
            }
        } else {
            titleTextView.setVisibility(View.GONE);
        }

        // A null message or secondMessage leaves that view's text as the layout defines it.
        if (message != null) {
            TextView msgTextView = (TextView)dialogView.findViewById(R.id.msgTextView);
            msgTextView.setText(message);
        }

        if (secondMessage != null) {
            TextView secondMsgTextView =(TextView)dialogView.findViewById(R.id.secondMsgTextView);
            secondMsgTextView.setText(secondMessage);
        }

        TextView countDownText = (TextView)dialogView.findViewById(R.id.countDownText);
        // Splits the milliseconds into whole minutes and leftover whole seconds and drops any
        // remainder under a second. For example, 125999 ms gives minute 2 and second 5, which
        // shows as "(02:05" followed by the timeAfterStartSession text.
        int minute = (int)(millisecond / 60000L);
        int second = (int)((millisecond - (minute * 60000L)) / 1000L);
        countDownText.setText(String.format("(%02d:%02d" + activity.getString(R.string.timeAfterStartSession), minute, second));
        // The starting milliseconds are stored on the view as a boxed Long tag, so code that holds
        // the dialog can read the original duration back.
        countDownText.setTag(millisecond);

        // A null button text leaves that button as the layout defines it: no text, listener or
        // ripple is set here.
        if (positiveText != null) {
            Button positiveButton = (Button) dialogView.findViewById(R.id.positiveButton);
            RenroNexUtils.setMaterialRippleLayout(positiveButton);
            // A caller-supplied listener replaces the default, so the dialog closes on that tap
            // only if the listener dismisses it. With no listener, a tap just dismisses.
            if (positiveListener != null) {
                positiveButton.setOnClickListener(positiveListener);
            }
            else {
                positiveButton.setOnClickListener(new View.OnClickListener() {	
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();			    		
                    }
                });
            }

            positiveButton.setText(positiveText);
        }

        // The negative button follows the same rules as the positive one: null text skips all
        // setup, and a null listener falls back to dismiss.
        if (negativeText != null) {
            Button negativeButton = (Button) dialogView.findViewById(R.id.negativeButton);
            RenroNexUtils.setMaterialRippleLayout(negativeButton);
            if (negativeListener != null) {
                negativeButton.setOnClickListener(negativeListener);
            }
            else {
                negativeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();			    		
                    }
                });
            }
            negativeButton.setText(negativeText);
        }

        return dialog;
    }

    /**
     * 取得顯示的Dialog Confirm(有CheckBox)
     * @param activity Activity
     * @param iconResource int
     * @param title String
     * @param message String
     * @param checkBoxMessage String
     * @param checkOnClickListener OnClickListener
     * @param positiveText String
     * @param positiveListener OnClickListener
     * @param negativeText String
     * @param negativeListener OnClickListener
     * @return AlertDialog
     */
    public static android.support.v7.app.AlertDialog getConfirmDialog(Activity activity,
                                               int iconResource, 
                                               String title, 
                                               String message, 
                                               String checkBoxMessage, 
                                               View.OnClickListener checkOnClickListener, 
                                               String positiveText,
                                               View.OnClickListener positiveListener, 
                                               String negativeText, 
                                               View.OnClickListener negativeListener ) {

        LayoutInflater factory = LayoutInflater.from(activity);

        // Builds the same window setup as the countdown dialog, but with a checkbox-style label in
        // place of the countdown text.
        final View dialogView = factory.inflate(R.layout.dialog_confirm_with_checkbox, null);
        final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(activity).create();
        dialog.setView(dialogView);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogWindow.setGravity(Gravity.CENTER );
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;

        if(iconResource != 0) {
            ImageView dialog_icon = (ImageView) dialogView.findViewById(R.id.dialog_icon);
            dialog_icon.setImageResource(iconResource);
        }

        TextView titleTextView = (TextView)dialogView.findViewById(R.id.titleTextView);
        if (title != null) {
            titleTextView.setText(title);
            if(title.length() == 0) {
                titleTextView.setVisibility(View.GONE);
            } else if(message != null && message.length() == 0) {
                titleTextView.setPadding(0, (int)convertDpToPixel(42, activity), 0, 0);
            }
        } else {
            titleTextView.setVisibility(View.GONE);
        }

        if (message != null) {
            TextView msgTextView = (TextView)dialogView.findViewById(R.id.msgTextView);
            msgTextView.setText(message);
        }

        // The label receives the given click listener, which may be null. When checkBoxMessage is
        // null, neither the text nor the listener is set.
        if (checkBoxMessage != null) {
            TextView checkBoxMsgTextView = (TextView)dialogView.findViewById(R.id.checkBoxMsgTextView);
            checkBoxMsgTextView.setText(checkBoxMessage);
            checkBoxMsgTextView.setOnClickListener(checkOnClickListener);
        }

        // Button handling matches the countdown dialog: null text skips setup, and a null listener
        // falls back to dismiss.
        if (positiveText != null) {
            Button positiveButton = (Button) dialogView.findViewById(R.id.positiveButton);
            RenroNexUtils.setMaterialRippleLayout(positiveButton);
            if (positiveListener != null) {
                positiveButton.setOnClickListener(positiveListener);
            }
            else {
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();			    		
                    }
                });
            }
            positiveButton.setText(positiveText);
        }

        if( negativeText != null ) {
            Button negativeButton = (Button) dialogView.findViewById(R.id.negativeButton);
            RenroNexUtils.setMaterialRippleLayout(negativeButton);
            if (negativeListener != null) {
                negativeButton.setOnClickListener(negativeListener);
            }
            else {
                negativeButton.setOnClickListener(new View.OnClickListener() {		    		
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();			    		
                    }
                });
            }

            negativeButton.setText(negativeText);
        }

        return dialog;
    }

    /**
     * get student all available session type
     * @return List(SubscribeClassSessionTypeViewData)
     */
    public static List<SubscribeClassSessionTypeViewData> getAvailableSessionTypeViewDataList(Context context) {
        // With no effective contract the result is an empty list; this method never returns null.
        if(EffectiveContractUtils.getEffectiveContractData() == null)
            return new ArrayList<>();

        List<SubscribeClassSessionTypeViewData> tmpList = new ArrayList<>();
        // The available types are preferred. The effective types are used only when the available
        // array is null; an empty available array is used as it is.
        int[] availableSessionType = EffectiveContractUtils.getEffectiveContractData().getAvailableSessionType();
        if(availableSessionType == null)
            availableSessionType = EffectiveContractUtils.getEffectiveContractData().getEffectiveSessionType();
        if(availableSessionType == null)
            return tmpList;

        // The seven codes tested below are skipped, and every other code becomes one entry with
        // its display name, in array order. Duplicates are kept. For example, [99, 84, 20] yields
        // entries for 99 and 20.
        for(int i = 0; i < availableSessionType.length; i++) {
            // 以下課程類型不列入清單
            if(91 == availableSessionType[i])
                continue;
            if(96 == availableSessionType[i])
                continue;
            if(84 == availableSessionType[i]) 
                continue;
            if(70 == availableSessionType[i])
                continue;
            if(72 == availableSessionType[i])
                continue;
            if(31 == availableSessionType[i])
                continue;
            if(32 == availableSessionType[i])
                continue;
            
            tmpList.add(new SubscribeClassSessionTypeViewData(availableSessionType[i], 
                    getSessionTypeName(context, availableSessionType[i])));
        }
        return tmpList;
    }

    /**
     * Expects an effective contract to exist, since the contract data is dereferenced directly.
     */
    public static int getDefaultSelectSessionType(Context context) {
        int defaultSessionType = 0;

        int[] availableSessionType = EffectiveContractUtils.getEffectiveContractData().getAvailableSessionType();
        // Walks the available types and keeps the last code that is not 84, stopping early at 99.
        // So [84, 20, 99, 10] gives 99, [20, 10] gives 10, and [84] alone leaves 0.
        if (availableSessionType != null && availableSessionType.length > 0) {
            for (int i = 0; i < availableSessionType.length; i++) {
                if (availableSessionType[i] != 84) {
                    defaultSessionType = availableSessionType[i];
                    if (99 == defaultSessionType) { // prefer select 99
                        break;
                    }
                }
            }
        }else{
            TraceLog.i("defaultSessionType = TutorConstants.SESSION_TYPE_LOBBY");
            // A null or empty available array defaults to 99.
            defaultSessionType = 99;
        }

        // projectup 的課程類型優先
        if(RenroNexUtils.hasProjectUp()) {
            if(isContainSessionType(71))
                defaultSessionType = 71;
            if(isContainSessionType(73))
                defaultSessionType = 73;
        }
        TraceLog.i(String.valueOf(defaultSessionType));
        return defaultSessionType;
    }

    public static Boolean isSuperJRType(Context context){
        // Works on the filtered list, so 79 or 82 count only when they survive
        // getAvailableSessionTypeViewDataList. The result is a boxed Boolean that is never null.
        List<SubscribeClassSessionTypeViewData> list = getAvailableSessionTypeViewDataList(context);
        if(list != null && list.size() > 0){
            for (SubscribeClassSessionTypeViewData data : list) {
                if (82 == data.getSessionType()
                        || 79 == data.getSessionType()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getAoShuOrderURL(Context contex) {
        String url = "";
        TutorSetting setting = TutorSetting.getInstance(contex);
        // Reads the cached app configuration object that TutorSetting stores under the DataBean
        // class's simple name. A missing object or an empty field gives "" and a warning log.
        GreenDayAppConfigData.DataBean data = setting.getObject(GreenDayAppConfigData.DataBean.class.getSimpleName(), GreenDayAppConfigData.DataBean.class);
        if (data == null || TextUtils.isEmpty(data.getMathOraderH5())) {
            TraceLog.w( " data parse error");
            return url;
        }
        url = data.getMathOraderH5();
        return url;
    }
    public static String getSuperJURL(Context context ){
        String url = "";
        TutorSetting setting = TutorSetting.getInstance(context);
        // Uses the same cached configuration lookup as above; here the session host field is
        // returned as it is stored.
        GreenDayAppConfigData.DataBean data = setting.getObject(GreenDayAppConfigData.DataBean.class.getSimpleName(), GreenDayAppConfigData.DataBean.class);
        if (data == null || TextUtils.isEmpty(data.getSJSessionHost())) {
            TraceLog.w( " data parse error");
            return url;
        }
        url = data.getSJSessionHost();
        return url;
    }
    public static String getAoShuHomeworkURL(Context contex) {
        String url = "";
        TutorSetting setting = TutorSetting.getInstance(contex);
        // Uses the same configuration lookup; an empty host returns "" before any path is added.
        GreenDayAppConfigData.DataBean data = setting.getObject(GreenDayAppConfigData.DataBean.class.getSimpleName(), GreenDayAppConfigData.DataBean.class);
        if (data == null || TextUtils.isEmpty(data.getASSessionHost())) {
            TraceLog.w( " data parse error");
            return url;
        }
        // The path is appended with no separator handling, so the stored host must not end with a
        // slash if the result is to have a single separator.
        url = data.getASSessionHost() + "/Homeworkimo/homework/appimo";
        return url;
    }
    // get new ProjectUP+ reserve url
    public static String getProjectupReserveURL(Context contex) {
        String url = "";
        TutorSetting setting = TutorSetting.getInstance(contex);
        // Uses the same configuration lookup and returns the booking address field as it is
        // stored.
        GreenDayAppConfigData.DataBean data = setting.getObject(GreenDayAppConfigData.DataBean.class.getSimpleName(), GreenDayAppConfigData.DataBean.class);
        if (data == null || TextUtils.isEmpty(data.getH5BookAddress())) {
            TraceLog.w( " data parse error");
            return url;
        }
        url = data.getH5BookAddress();
        return url;
    }

    public static Boolean isAoShuSessionType(int sessionType) {
        Boolean isAoShu = false;
        // Five codes count as a match, and each match writes an info log, so callers that loop log
        // once per matching type.
        switch (sessionType) {
            case 83:
            case 84:
            case 30:
            case 31:
            case 32:
                isAoShu = true;
                TraceLog.i( "[UserType]AoShu user");
                break;
        }
        return isAoShu;
    }

    public static Boolean isAoShuSSTSessionType(int sessionType) {
        Boolean isAoShu = false;
        // A subset of isAoShuSessionType limited to 30, 31 and 32. getCancelClassBeforeTextBuild
        // uses it to choose the fixed message.
        switch (sessionType) {
            case 30:
            case 31:
            case 32:
                isAoShu = true;
                TraceLog.i( "[UserType]AoShu user");
                break;
        }
        return isAoShu;
    }

    public static int getUserType(Context context) {
        // 65535 is what remains when no category is found, for example with an empty list or no
        // contract.
        int result = 65535;
        boolean isAoshu = false;
        boolean isSj = false;
        boolean isEnglish = false;
        boolean is99 = false;
        //get current student type
        List<SubscribeClassSessionTypeViewData> list = RenroNexUtils.getAvailableSessionTypeViewDataList(context);
        if (list != null && list.size() > 0) {
            for (SubscribeClassSessionTypeViewData data : list) {
                if (RenroNexUtils.isAoShuSessionType(data.getSessionType())) {
                    isAoshu = true;
                    TraceLog.i( "[UserType]AoShu user");
                    continue;
                }
                if ((82 == data.getSessionType()
                        || 79 == data.getSessionType())) {
                    isSj = true;
                    continue;
                }
                if ((99 == data.getSessionType())) {
                    is99 = true;
                    continue;
                }
                isEnglish = true;
            }
        }
        // The combinations map to codes: all three flags give 256, isAoshu with isSj gives 7,
        // isAoshu with isEnglish gives 5, and isSj with isEnglish gives 6. Single flags give 2, 3
        // and 1. Example: [83, 20] gives 5, and a list holding only 99 gives 1, the same as
        // isEnglish alone.
        if (isAoshu && isSj && isEnglish) {
            result = 256;
        } else if (isAoshu && isSj && !isEnglish) {
            result = 7;
        } else if (isAoshu && !isSj && isEnglish) {
            result = 5;
        } else if (!isAoshu && isSj && isEnglish) {
            result = 6;
        } else if (isAoshu) {
            result = 2;
        } else if (isSj) {
            result = 3;
        } else if (isEnglish) {
            result = 1;
        } else if (is99) {
            result = 1;
        }
        return result;
    }

	public static int getClientStatus(Context context) {
		return UserDataUtils.Companion.getClientStatus();
	}
	
	 //判斷Uertype
    public static boolean hasMath() {
    	// With no cached user data the answer is false.
    	UserDataBean.Data bean = UserDataUtils.Companion.getUserDataBean();
        if (bean != null) {
        	return bean.getNormalMathClassType();
        }
        return false;
    }

    public static boolean isOnlyMath() {
    	// True only when the math flag is set and both English flags are clear; missing user data
    	// gives false.
    	UserDataBean.Data bean = UserDataUtils.Companion.getUserDataBean();
        if (bean != null) {
        	// 數學 true 且 無英文課程
            if (bean.getNormalMathClassType() && !bean.getNormalEnglishClassType() && !bean.getOxfordEnglishClassType())
                return true;
        }
        return false;
    }
    
    public static boolean isMathType(int sessionType) {
        // The same five codes as isAoShuSessionType, but without logging.
        return sessionType == 30 || sessionType ==  31 || sessionType == 32
                || sessionType ==  83 || sessionType ==  84;
    }

    /**
     * check student has projectup
     * @return true if student has Up/Online/NHOnline
     */
    public static boolean hasProjectUp() {
        boolean isProject = false;
        // Reads the raw available array rather than the filtered list or the effective-type
        // fallback, so 70 and 72 count here even though the list helper drops them.
        if(EffectiveContractUtils.getEffectiveContractData() != null && EffectiveContractUtils.getEffectiveContractData().getAvailableSessionType() != null) {
            int[] availableSessionType =  EffectiveContractUtils.getEffectiveContractData().getAvailableSessionType();
            // The loop does not stop at the first match; the final result is logged once.
            for (int sType : availableSessionType) {
                if (sType == 70
                        || sType == 71
                        || sType == 72
                        || sType == 73) {
                    isProject = true;
                }
            }
        }
        TraceLog.i( String.valueOf(isProject));
        return isProject;
    }

    /**
     * @return true This student has only Projectup or Online or NHOnline
     */
    public static boolean isOnlyProjectup() {
        boolean isOnlyProjectup;
        if (EffectiveContractUtils.getEffectiveContractData() != null && EffectiveContractUtils.getEffectiveContractData().getAvailableSessionType() != null) {
            int[] availableSessionType = EffectiveContractUtils.getEffectiveContractData().getAvailableSessionType();
            // Returns false at the first code that is not a project type. An empty array passes
            // the loop and yields true, while missing contract data yields false.
            for (int sessionType : availableSessionType) {
                if (!isProjectupSession(sessionType))
                    return false;
            }
            isOnlyProjectup = true;
            return isOnlyProjectup;
        }
        return false;
    }

    /**
     * check sessionType is projectup
     * @param sessionType
     * @return true if sessionType is Up/Online/NHOnline
     */
    public static boolean isProjectupSession(int sessionType) {
        boolean isProject = false;
        if (sessionType == 70
                || sessionType == 71
                || sessionType == 72
                || sessionType == 73) {
            isProject = true;
        }
        // Logs on every call, including each iteration of isOnlyProjectup's loop.
        TraceLog.i( String.valueOf(isProject));
        return isProject;
    }

    /**
     * check student has sessionType
     * @param sessionType
     * @return true if this student has this sessionType
     */
    public static boolean isContainSessionType(int sessionType) {
        boolean isContain = false;
        // Uses the same raw source as hasProjectUp; missing contract data or a null array gives
        // false.
        if(EffectiveContractUtils.getEffectiveContractData() != null && EffectiveContractUtils.getEffectiveContractData().getAvailableSessionType() != null) {
            int[] availableSessionType =  EffectiveContractUtils.getEffectiveContractData().getAvailableSessionType();
            for (int sType : availableSessionType) {
                if (sType == sessionType) {
                    isContain = true;
                }
            }
        }
        TraceLog.i( String.valueOf(isContain));
        return isContain;
    }

    /**
     * check student has more valid contract
     * @return true if this student has multi valid contract
     */
    public static boolean isMutilEffective() {
        // True only when the effective-contract array holds two or more entries.
        if(EffectiveContractUtils.getEffectiveContractData() != null && EffectiveContractUtils.getEffectiveContractData().getEffectiveContract() != null
                && EffectiveContractUtils.getEffectiveContractData().getEffectiveContract().length > 1)
            return true;
        return false;
    }

    /**
     * @param productStatus    PROCTDUCT_STATUS_SUBSCRIPTION = 3
     *                         PROCTDUCT_STATUS_HOURLYCHARGE = 4
     *                         PROCTDUCT_STATUS_PUNCHCARD = 6
     * @return
     */
    public static boolean isInfiniteProductStatus(int productStatus) {
        boolean isInfinite = false;
        // Three status codes count here; any other value, including 5, returns false.
        if (productStatus == 3
                || productStatus == 4
                || productStatus == 6) {
            isInfinite = true;
        }
        TraceLog.i( String.valueOf(isInfinite));
        return isInfinite;
    }

    /**
     * @param productStatus PROCTDUCT_STATUS_PACKAGE = 5
     * @return
     */
    public static boolean isPackageProductStatus(int productStatus) {
        boolean isPackage = false;
        // Only status 5 matches; the result is logged on each call.
        if (productStatus == 5) {
            isPackage = true;
        }
        TraceLog.i( String.valueOf(isPackage));
        return isPackage;
    }

	public static void restartApplication(Activity context) {
		// The launch intent is started from the application context with NEW_TASK and CLEAR_TASK,
		// so the existing task is cleared and the entry activity starts in a fresh task.
		final Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.getApplication().startActivity(intent);
        // The start request must be issued before exit(), which kills this process.
        exit();
	}
	
	public static void exit() {
		// Kills the current process by its own pid; callers should treat this call as never
		// returning.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
	
	public static void websiteIntent(Context con){
		try {
            Uri uri= null;
            // Logged-in users get an address chosen by the RALBEVO flag read through con.
            // Logged-out users get one chosen by the brand id read through the application
            // instance, where "ja" selects the second address.
            if(TutorSetting.getInstance(con).isLogin()){
                if(TutorSetting.getInstance(con).isRALBEVO()){
                    uri = Uri.parse("http://www.learn-kids.example/Home/AboutUS");
                }else{
                    uri = Uri.parse("http://www.learn-site-jp.example/about/AboutSite");
                }
            }else{
                if(!"ja".equals(TutorSetting.getInstance(TutorApp.getInstance()).getBrandId())){
                    uri = Uri.parse("http://www.learn-site.example/About/AboutSite");
                }else{
                    uri = Uri.parse("http://www.learn-site-jp.example/about/AboutSite");
                }
            }
            // ACTION_VIEW hands the address to whichever app handles it. If none is installed,
            // ActivityNotFoundException is caught and logged. No NEW_TASK flag is added, so con
            // should be an Activity context.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
            con.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, " No Activity found to handle Intent");
            e.printStackTrace();
        }
	}
	
	public static void registerIntent(Context con){
		try {
            Uri uri = null;
            // Brand id "ja" selects the second registration address; any other brand id, including
            // null, selects the first.
            if (!"ja".equals(TutorSetting.getInstance(TutorApp.getInstance()).getBrandId())) {
                uri = Uri.parse("http://www.learn-site.example/Login/DirectRegister?utm_campaign=apppadregister&utm_medium=apppad&utm_source=apppad");
            } else {
                uri = Uri.parse("http://www.learn-site-jp.example/?utm_campaign=apppadregister&utm_medium=apppad&utm_source=apppad");
            } 
            Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
            con.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, " No Activity found to handle Intent");
            e.printStackTrace();
        }
	}
	
	//非日文品牌時才設定字體大小
	public static void setJPTextSize(Context con, TextView tv, int size){
        // The size is in scaled pixels, the TextView default unit, and is applied only when the
        // brand id is not "ja".
        if (!"ja".equals(TutorSetting.getInstance(TutorApp.getInstance()).getBrandId())) {
            tv.setTextSize(size);
        }
    }

	public static void setJPTextSize(Context con, boolean smallMore, TextView... tvList){
        // The loop runs only when the brand id is "ja". con must be an Activity because it is cast
        // for the tablet check. With smallMore set, phones get 9 and tablets get 11; otherwise
        // every view gets 11.
        if ("ja".equals(TutorSetting.getInstance(TutorApp.getInstance()).getBrandId())) {
            for (TextView tv : tvList) {
                if(smallMore){
                    if(!RenroNexUtils.isTabletDevice((Activity)con))
                        setJPTextSize(con, tv, 9);
                    else
                        setJPTextSize(con, tv, 11);
                }else
                    setJPTextSize(con, tv, 11);
            }
        }
    }

    public static void setJPTextSizeWithMain(Context con, TextView... tvList){
        // Has the same brand and Activity requirements as the varargs overload above; phones get
        // 12 and tablets get 14.
        if ("ja".equals(TutorSetting.getInstance(TutorApp.getInstance()).getBrandId())) {
            for (TextView tv : tvList) {
                if (!RenroNexUtils.isTabletDevice((Activity) con))
                    setJPTextSize(con, tv, 12);
                else
                    setJPTextSize(con, tv, 14);
            }
        }
    }
}
