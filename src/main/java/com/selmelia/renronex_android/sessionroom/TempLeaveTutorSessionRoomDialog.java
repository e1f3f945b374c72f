/*
 * A full-screen dialog whose layout has one back text view; tapping it notifies an optional
 * listener and then dismisses the dialog. The listener is called only from that tap, not when the
 * dialog closes in other ways, such as the back key or a direct dismiss().
 */
package com.selmelia.renronex_android.sessionroom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.selmelia.renronex_android.R;

public class TempLeaveTutorSessionRoomDialog extends Dialog {
    public TempLeaveTutorSessionRoomDialog(Context context) {
        // Uses the app's dialog style when no theme is given.
        this(context, R.style.DialogFragmentStyle);
    }

    public TempLeaveTutorSessionRoomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private onDialogDismissListener dialogDismissListener;

    public void setOnDialogDismissListener(onDialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
    }

    private void initView() {
        // Inflating with a null parent drops the root layout params from the XML; the window size
        // set in onCreate applies instead.
        View v = getLayoutInflater().inflate(R.layout.dialog_temp_leave_tutor_session_room, null);
        setContentView(v);

        TextView tv_back = (TextView)v.findViewById(R.id.tv_back);

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialogDismissListener != null){
                    // The listener runs before dismiss(), while the dialog is still showing.
                    dialogDismissListener.onDialogDismiss();
                }
                TempLeaveTutorSessionRoomDialog.this.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Making the window match the parent in both directions makes the dialog fill the screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        initView();
    }

    public interface onDialogDismissListener{
        void onDialogDismiss();
    }
}
