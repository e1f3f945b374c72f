/*
 * Builds every app dialog from one inflated layout and shows it, plus a custom-layout long Toast.
 * All dialog overloads end in the msgTip version of showStandardAlertDialog, which fills the
 * title, message, tip and button texts, wires the buttons to dismiss before calling the caller's
 * listener, and shows the dialog. Whether the close button appears is passed through the static
 * isShowCloseBtn field, which the nine- and ten-argument entry points set just before delegating.
 */
package com.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selmelia.renronex_android.R;

/**
 * 將所有弹窗集合至此類別
 */
public class StandardDialog {
    /**
     * Set by the two overloads without msgTip and read by the msgTip overload; calling that
     * overload directly reuses whatever value the previous call left.
     */
    private static boolean isShowCloseBtn = false;

    /**
     * 建立樣式統一的對話匡
     *
     * @param context
     * @param isTwoBtn       是否為兩按鈕設定
     * @param isCancel       點選外圍是否可的取消
     * @param title
     * @param msg
     * @param okString       OK按鈕名稱
     * @param okListener
     * @param cancelString   兩按鈕時切到名稱
     * @param cancelListener
     * @return
     */
    public static AlertDialog showStandardAlertDialog(Context context, boolean isTwoBtn, boolean isCancel, String title, String msg,
                                                      String okString, OnClickListener okListener, String cancelString, OnClickListener cancelListener) {
        // Resetting here keeps a close button from an earlier isShowClose call from appearing on
        // this dialog.
        isShowCloseBtn = false;
        return showStandardAlertDialog(context, isTwoBtn, isCancel, title, msg, null, okString, okListener, cancelString, cancelListener);
    }

    /**
     * 建立樣式統一的對話匡
     *
     * @param context
     * @param isTwoBtn       是否為兩按鈕設定
     * @param isCancel       點選外圍是否可的取消
     * @param title
     * @param msg
     * @param okString       OK按鈕名稱
     * @param okListener
     * @param cancelString   兩按鈕時切到名稱
     * @param cancelListener
     * @return
     */
    public static AlertDialog showStandardAlertDialog(Context context, boolean isTwoBtn, boolean isCancel, boolean isShowClose, String title, String msg,
                                                      String okString, OnClickListener okListener, String cancelString, OnClickListener cancelListener) {
        isShowCloseBtn = isShowClose;
        // The flag stays in the static field after this call until a nine-argument call resets it
        // or another isShowClose call changes it.
        return showStandardAlertDialog(context, isTwoBtn, isCancel, title, msg, null, okString, okListener, cancelString, cancelListener);
    }

    /**
     * 建立樣式統一的對話匡
     *
     * @param context
     * @param isTwoBtn       是否為兩按鈕設定
     * @param isCancel       點選外圍是否可的取消
     * @param title
     * @param msg
     * @param msgTip         訊息底下補充暫時
     * @param okString       OK按鈕名稱
     * @param okListener
     * @param cancelString   兩按鈕時切到名稱
     * @param cancelListener
     * @return
     */
    public static AlertDialog showStandardAlertDialog(Context context, boolean isTwoBtn, boolean isCancel, String title, String msg, String msgTip,
                                                      String okString, OnClickListener okListener, String cancelString, OnClickListener cancelListener) {

        // Returns null without showing anything when the Activity is finishing, so callers must
        // handle a null dialog.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {//判斷當前Activity狀態
            return null;
        }
        LayoutInflater factory = LayoutInflater.from(context);
        // Inflated with no parent because AlertDialog.setView attaches it.
        final View dialogView = factory.inflate(R.layout.dialog_standard, null);
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(dialogView);
        // With isCancel false, neither the back key nor a touch outside closes the dialog; only
        // the buttons do.
        dialog.setCancelable(isCancel);
        final Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // A fully transparent window background lets the inflated layout's own background shape
        // the dialog.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));//透明dialog背景
        dialogWindow.setGravity(Gravity.CENTER);

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//寬度填滿

        // Empty title, message or tip leave the layout's defaults in place; the tip view is only
        // made visible when text is given.
        if (!TextUtils.isEmpty(title)) {//標題不為空就顯示出來
            TextView titleTextView = (TextView) dialogView.findViewById(R.id.title);
            titleTextView.setText(title);
        }
        if (!TextUtils.isEmpty(msg)) {//訊息不為空就顯示出來
            TextView msgTextView = (TextView) dialogView.findViewById(R.id.msg);
            msgTextView.setText(msg);
        }
        if (!TextUtils.isEmpty(msgTip)) {//訊息補充不為空就顯示出來
            TextView msgTip2 = (TextView) dialogView.findViewById(R.id.msgTip);
            msgTip2.setText(msgTip);
            msgTip2.setVisibility(View.VISIBLE);
        }
        // isShowCloseBtn decides visibility; the close button only dismisses, without calling
        // either listener.
        dialogView.findViewById(R.id.close).setVisibility(
                isShowCloseBtn ? View.VISIBLE : View.GONE
        );
        final AlertDialog dialogRef = dialog;
        dialogView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogRef.dismiss();
            }
        });
        // Two-button mode uses btn_cancel and btn_ok inside btn_layout; single-button mode hides
        // btn_layout and shows btn_ok_center instead.
        if (isTwoBtn) {//如果是兩按鈕
            TextView cancle = (TextView) dialogView.findViewById(R.id.btn_cancel);
            cancle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, then calls cancelListener if one is given; with none the
                    // tap just closes the dialog.
                    dialogRef.dismiss();//點取消跟按X一樣反應
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }
                }
            });
            if (!TextUtils.isEmpty(cancelString)) {//有自訂取消字串就設定，沒就是使用預設
                cancle.setText(cancelString);
            }
        } else {//單按鈕狀況
            dialogView.findViewById(R.id.btn_layout).setVisibility(View.GONE);
            dialogView.findViewById(R.id.btn_ok_center).setVisibility(View.VISIBLE);
        }
        TextView okButton;
        if (isTwoBtn) {
            okButton = (TextView) dialogView.findViewById(R.id.btn_ok);
        } else {
            okButton = (TextView) dialogView.findViewById(R.id.btn_ok_center);
        }
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK always dismisses before calling okListener, whatever the listener then does.
                dialogRef.dismiss();
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
        });
        if (!TextUtils.isEmpty(okString)) {//有自訂OK字串就使用，沒有使用預設
            okButton.setText(okString);
        }
        dialog.show();
        return dialog;
    }

    /**
     * Shows a two-button, non-cancelable dialog with the close button hidden.
     */
    public static AlertDialog getConfirmDialog(Activity context, int iconId, String title,
                                               String msg, String okString, OnClickListener okListener,
                                               String cancelString, OnClickListener cancelListener) {
        return showStandardAlertDialog(context, true, false, title, msg, okString, okListener, cancelString, cancelListener);
    }

    /**
     * Same two-button dialog, with the close button shown when isShowClose is true.
     */
    public static AlertDialog getConfirmDialog(Activity context, boolean isShowClose, String title,
                                               String msg, String okString, OnClickListener okListener,
                                               String cancelString, OnClickListener cancelListener) {
        return showStandardAlertDialog(context, true, false, isShowClose, title, msg, okString, okListener, cancelString, cancelListener);
    }

    public static void showPopToast(Context context, String info) {
        // -1 means no icon, since the icon is only set for iconId above -1.
        showPopToast(context, -1, info);
    }

    public static void showPopToast(Context context, int iconId, String info) {
        View view = View.inflate(context, R.layout.toast_pop, null);
        if (info != null) //標題不為空就顯示出來
            ((TextView) view.findViewById(R.id.title)).setText(info);
        if (iconId > -1) //icon不為空就顯示出來
            ((ImageView) view.findViewById(R.id.icon)).setImageResource(iconId);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }

    public static void showConfirmDialog(Context context, String title, String msg,
                                         String okString, OnClickListener okListener) {
        // Two-button dialog whose cancel button keeps the default label and only dismisses.
        StandardDialog.showStandardAlertDialog(context, true, false, title, msg, okString, okListener, null, null);
    }

    /**
     * Single OK button with no listener, so tapping it only closes the dialog.
     */
    public static void showNoActionDailog(Context context, String title, String msg, String okString) {
        StandardDialog.showStandardAlertDialog(context, false, false, title, msg, okString, null, null, null);
    }
}
