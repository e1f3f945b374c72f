/*
 * Shortcuts over StandardDialog.showStandardAlertDialog that make the dialog non-cancelable and
 * leave the cancel text and listener unset, choosing between one centered OK button and the
 * two-button layout.
 */
package com.view.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;

public class DialogHelper {

    public static AlertDialog showDialog(Context context, String title, String message, String positiveTxt, View.OnClickListener onClickListener) {
        return StandardDialog.showStandardAlertDialog(context, false, false, title, message, positiveTxt, onClickListener, null, null);
    }

    /**
     * This overload goes straight to the msgTip version, skipping the close-button reset, so the
     * close button follows whatever the previous StandardDialog call left set.
     */
    public static AlertDialog showDialog(Context context, String title, String message, String msgTip, String positiveTxt, View.OnClickListener onClickListener) {
        return StandardDialog.showStandardAlertDialog(context, false, false, title, message, msgTip, positiveTxt, onClickListener, null, null);
    }

    public static AlertDialog showDialog2Btn(Context context, String title, String message, String positiveTxt, View.OnClickListener onClickListener) {
        return StandardDialog.showStandardAlertDialog(context, true, false, title, message, positiveTxt, onClickListener, null, null);
    }

}
