/*
 * Turns a failed StatusCode into an alert dialog on the owning activity. errorHandle first hides
 * the progress indicator and then picks the message. Each code it recognises gets a fixed string.
 * Any other code uses a string resource named after the code, or else the server's own message,
 * with the code appended. Code 100013 is the one case whose dialog button runs loginClick, which
 * sends the user to LoginActivity. Every dialog shares the same icon, title and button text, and a
 * code of -1 shows nothing.
 */
package com.selmelia.renronex_android.base;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.selmelia.renronex_android.R;
import com.dorvonex.base.StatusCode;
import com.selvilia.view.login.LoginActivity;

public class ErrorHandle {

    String TAG = "ErrorHandle";
    /**
     * Every call in this class goes through this activity, so it must be non-null for errorHandle
     * and for resource lookups.
     */
    BaseAppCompatActivity activity;

    /**
     * Server status codes that errorHandle compares against; each matched code gets its own dialog
     * text instead of the generic message.
     */
    public static final int CODE_ERROR_ACCOUNT_PHONE_UNBIND = 100103;
    public static final int CODE_ERROR_ACCOUNT_UNBIND = 200019;
    public static final int CODE_ERROR_ALREDAY_HAVE_ACCOUNT = 200010;
    public static final int CODE_ERROR_UNABLE_ACCOUNT = 200011;
    public static final int CODE_ERROR_HAVE_NO_ACCOUNT = 200018;
    public static final int CODE_ERROR_TELPHONE_NUMBER = 200012;
    public static final int CODE_ERROR_VERIFY_UNABLE = 200007;
    public static final int CODE_ERROR_VERIFY_FAIL = 200006;
    public static final int CODE_ERROR_REGISTER_ACCOUNT = 200017;
    public static final int CODE_ERROR_DEMO_RESERVATION_FAIL = 200014;
    public static final int CODE_ERROR_DEMO_RESERVATION_DUPLICATION = 200015;
    public static final int CODE_ERROR_DEMO_RESERVATION_MATH_USER = 200016;
    public static final int CODE_ERROR_DCGS_SETTING = 100208;
    public static final int CODE_ERROR_ENGLISH_LEVEL = 100209;
    public static final int CODE_ERROR_DCGS_SETTING_AND_ENGLISH_LEVEL = 100210;

    /**
     * Codes named by their number, public so callers can compare a StatusCode against them.
     */
    public static final int ERROR_CODE_100102 = 100102;
    public static final int ERROR_CODE_100101 = 100101;
    public static final int ERROR_CODE_100006 = 100006;
    public static final int ERROR_CODE_100012 = 100012;

    public static final int ERROR_CODE_90006 = 90006;
    public static final int ERROR_CODE_90007 = 90007;

    public static final int ERROR_CODE_603304 = 603304;

    public static final int ERROR_CODE_200033 = 200033;

    public ErrorHandle(BaseAppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * The steps run in this order: dismiss progress, log, look up a resource, then branch. The
     * resource lookup runs before the -1 check, so it happens even when no dialog is shown.
     */
    public void errorHandle(StatusCode status) {

        activity.dismissProgress();
        // The code and the raw server message are both logged before any lookup, so unrecognised
        // codes can still be traced.
        Log.d(TAG, "errorHandle code=" + status.code);
        Log.d(TAG, "errorHandle msg=" + status.msg);

        // For example, code 100208 becomes the name code_100208. The lookup returns null when no
        // string of that name exists.
        String codeString = "code_" + status.code;
        String set_msg = getStringResourceByName(codeString);

        // -1 is skipped entirely: progress is dismissed and the code is logged, but no dialog
        // appears.
        if (status.code != -1) {
            // An empty or missing resource falls back to the server message, so set_msg stays null
            // only when both are null.
            if (TextUtils.isEmpty(set_msg))
                set_msg = status.msg;

            // Codes with their own dialog are tested before the fallback, so a code_<n> resource
            // for one of them is never shown.
            if (status.code == CODE_ERROR_ACCOUNT_UNBIND) {
                activity.showAlertDialog(R.drawable.learning_icon_tips,
                        activity.getString(R.string.alertTitle),
                        activity.getString(R.string.account_phone_unbind),
                        activity.getString(R.string.iknown));
            } else if (status.code == 90003) {
                activity.showAlertDialog(R.drawable.learning_icon_tips,
                        activity.getString(R.string.alertTitle),
                        activity.getString(R.string.checkInternet),
                        activity.getString(R.string.iknown));
            } else if (status.code == 100013) {
                // This branch passes loginClick, so pressing the button sends the user to log in
                // again. The final false is handed to showAlertDialog along with it.
                activity.showAlertDialog(R.drawable.learning_icon_tips,
                        activity.getString(R.string.alertTitle),
                        activity.getString(R.string.reLogin),
                        activity.getString(R.string.iknown),
                        loginClick, false);
            } else if (status.code == ErrorHandle.CODE_ERROR_DCGS_SETTING) {
                activity.showAlertDialog(R.drawable.learning_icon_tips,
                        activity.getString(R.string.alertTitle),
                        activity.getString(R.string.code_error_100208),
                        activity.getString(R.string.iknown));
            } else if (status.code == ErrorHandle.CODE_ERROR_ENGLISH_LEVEL) {
                activity.showAlertDialog(R.drawable.learning_icon_tips,
                        activity.getString(R.string.alertTitle),
                        activity.getString(R.string.code_error_100209),
                        activity.getString(R.string.iknown));
            } else if (status.code == ErrorHandle.CODE_ERROR_DCGS_SETTING_AND_ENGLISH_LEVEL) {
                activity.showAlertDialog(R.drawable.learning_icon_tips,
                        activity.getString(R.string.alertTitle),
                        activity.getString(R.string.code_error_100210),
                        activity.getString(R.string.iknown));
            } else if (status.code == ErrorHandle.CODE_ERROR_DEMO_RESERVATION_DUPLICATION) {
                activity.showAlertDialog(R.drawable.learning_icon_tips,
                        activity.getString(R.string.alertTitle),
                        activity.getString(R.string.txt_demo_error_duplication),
                        activity.getString(R.string.iknown));
            }else if (status.code == ErrorHandle.CODE_ERROR_DEMO_RESERVATION_FAIL) {
                activity.showAlertDialog(R.drawable.learning_icon_tips,
                        activity.getString(R.string.alertTitle),
                        activity.getString(R.string.txt_demo_error_other),
                        activity.getString(R.string.iknown));
            } else if (status.code == ErrorHandle.CODE_ERROR_DEMO_RESERVATION_MATH_USER) {
                activity.showAlertDialog(R.drawable.learning_icon_tips,
                        activity.getString(R.string.alertTitle),
                        activity.getString(R.string.txt_demo_error_math),
                        activity.getString(R.string.iknown));
            } else if (status.code == ErrorHandle.CODE_ERROR_VERIFY_FAIL) {
                activity.showAlertDialog(R.drawable.learning_icon_tips,
                        activity.getString(R.string.alertTitle),
                        activity.getString(R.string.register_verify_fail),
                        activity.getString(R.string.iknown));
            } else if (status.code == ErrorHandle.CODE_ERROR_VERIFY_UNABLE) {
                activity.showAlertDialog(R.drawable.learning_icon_tips,
                        activity.getString(R.string.alertTitle),
                        activity.getString(R.string.register_verify_unable),
                        activity.getString(R.string.iknown));
            } else if (status.code == ErrorHandle.CODE_ERROR_ALREDAY_HAVE_ACCOUNT) {
                activity.showAlertDialog(R.drawable.learning_icon_tips,
                        activity.getString(R.string.alertTitle),
                        activity.getString(R.string.account_used),
                        activity.getString(R.string.iknown));
            } else if (status.code == ErrorHandle.CODE_ERROR_UNABLE_ACCOUNT) {
                activity.showAlertDialog(R.drawable.learning_icon_tips,
                        activity.getString(R.string.alertTitle),
                        activity.getString(R.string.account_no_exist),
                        activity.getString(R.string.iknown));
            } else if (status.code == ErrorHandle.CODE_ERROR_TELPHONE_NUMBER) {
                activity.showAlertDialog(R.drawable.learning_icon_tips,
                        activity.getString(R.string.alertTitle),
                        activity.getString(R.string.telnumber_error),
                        activity.getString(R.string.iknown));
            } else if (status.code == ErrorHandle.CODE_ERROR_REGISTER_ACCOUNT) {
                activity.showAlertDialog(R.drawable.learning_icon_tips,
                        activity.getString(R.string.alertTitle),
                        activity.getString(R.string.register_account_fail),
                        activity.getString(R.string.iknown));
            } else if (status.code == ErrorHandle.CODE_ERROR_HAVE_NO_ACCOUNT) {
                activity.showAlertDialog(R.drawable.learning_icon_tips,
                        activity.getString(R.string.alertTitle),
                        activity.getString(R.string.account_unfind),
                        activity.getString(R.string.iknown));
            } else if (status.code == ErrorHandle.CODE_ERROR_ACCOUNT_PHONE_UNBIND) {
                activity.showAlertDialog(R.drawable.learning_icon_tips,
                        activity.getString(R.string.alertTitle),
                        activity.getString(R.string.account_unbind_login_email),
                        activity.getString(R.string.iknown));
            } else if (status.code == ErrorHandle.ERROR_CODE_100101) {
                activity.showAlertDialog(R.drawable.learning_icon_tips,
                        activity.getString(R.string.alertTitle),
                        activity.getString(R.string.code_100101),
                        activity.getString(R.string.iknown));
            } else if (status.code == ErrorHandle.ERROR_CODE_100006) {
                // Only this fixed message also shows the number: code 100006 appends a line break
                // and Error：100006 after the text.
                activity.showAlertDialog(R.drawable.learning_icon_tips,
                        activity.getString(R.string.alertTitle),
                        activity.getString(R.string.code_100006) + " \n Error：" + status.code,
                        activity.getString(R.string.iknown));
            } else if (status.code == ErrorHandle.ERROR_CODE_100102) {
                activity.showAlertDialog(R.drawable.learning_icon_tips,
                        activity.getString(R.string.alertTitle),
                        activity.getString(R.string.code_100102),
                        activity.getString(R.string.iknown));
            } else if (status.code == ErrorHandle.ERROR_CODE_90006) {
                activity.showAlertDialog(R.drawable.learning_icon_tips,
                        activity.getString(R.string.alertTitle),
                        activity.getString(R.string.code_90006),
                        activity.getString(R.string.iknown));
            } else if (status.code == ErrorHandle.ERROR_CODE_90007) {
                activity.showAlertDialog(R.drawable.learning_icon_tips,
                        activity.getString(R.string.alertTitle),
                        activity.getString(R.string.code_90007),
                        activity.getString(R.string.iknown));
            } else if (status.code == ErrorHandle.ERROR_CODE_603304) {
                activity.showAlertDialog(R.drawable.learning_icon_tips,
                        activity.getString(R.string.alertTitle),
                        activity.getString(R.string.code_603304),
                        activity.getString(R.string.iknown));
            } else if (status.code == ErrorHandle.ERROR_CODE_200033) {
                activity.showAlertDialog(R.drawable.learning_icon_tips,
                        activity.getString(R.string.alertTitle),
                        activity.getString(R.string.code_200033),
                        activity.getString(R.string.iknown));
            } else if (set_msg != null) {
                activity.showAlertDialog(R.drawable.learning_icon_tips,
                        activity.getString(R.string.alertTitle),
                        set_msg + String.format(activity.getString(R.string.code_msg_default), status.code),
                        activity.getString(R.string.iknown));
            } else {
                activity.showAlertDialog(R.drawable.learning_icon_tips,
                        activity.getString(R.string.alertTitle),
                        String.format(activity.getString(R.string.code_default), status.code),
                        activity.getString(R.string.iknown));
            }
        }
    }

    /**
     * Opens LoginActivity with tokenFailed set to true and finishes the current activity, so
     * pressing back does not return to it.
     */
    View.OnClickListener loginClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (activity != null) {
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra("tokenFailed", true);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    };

    /**
     * getIdentifier returns 0 when no string of that name exists in the app package. getString(0)
     * then throws Resources.NotFoundException, which the catch turns into a null result.
     */
    private String getStringResourceByName(String aString) {
        String set_msg = null;
        try {
            String packageName = activity.getPackageName();
            int resId = activity.getResources().getIdentifier(aString, "string", packageName);
            set_msg = activity.getString(resId);
        } catch (Exception e) {
            // no string resource for this code
        }
        return set_msg;
    }

}
