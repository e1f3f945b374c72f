package com.selvilia.view.login;

import static com.selmelia.renronex_android.ClassScreens.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.selmelia.renronex_android.R;


import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the sign-in tests do on the screens: type, wait for the backend stand-in's answers, read alerts. */
final class SignInScreens {
    private SignInScreens() {
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The next activity the app starts. */
    static Intent nextActivity() throws Exception {
        return await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static Dialog lastRead;

    /** The message of the next alert on screen (the app's StandardDialog), not one read before. */
    static String alert() throws Exception {
        return await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView msg = dialog != null && dialog != lastRead && dialog.isShowing() ? (TextView) dialog.findViewById(R.id.msg) : null;
            if (msg != null) lastRead = dialog;
            return msg != null ? msg.getText().toString() : null;
        });
    }

    /** Taps the alert's only (or OK) button. */
    static void confirmAlert() throws Exception {
        Dialog dialog = await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        TextView ok = (TextView) dialog.findViewById(R.id.btn_ok_center);
        (ok.hasOnClickListeners() ? ok : dialog.findViewById(R.id.btn_ok)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
