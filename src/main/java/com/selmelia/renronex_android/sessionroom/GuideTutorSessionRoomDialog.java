package com.selmelia.renronex_android.sessionroom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.selmelia.renronex_android.R;

/**
 * The room's guide, shown the first time a user enters: what is where; no microphone part in lobby rooms,
 * a mask part where the AR mask is used.
 */
public class GuideTutorSessionRoomDialog extends Dialog {
    private final boolean isLobbySession;
    private final boolean isARMask;
    private DialogDismissListener dialogDismissListener;

    public GuideTutorSessionRoomDialog(Context context, boolean isLobbySession, boolean isARMask) {
        super(context, R.style.DialogFragmentStyle);
        this.isLobbySession = isLobbySession;
        this.isARMask = isARMask;
    }

    public void setDialogDismissListener(DialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        View v = getLayoutInflater().inflate(R.layout.dialog_guide_tutor_session_room, null);
        setContentView(v);

        ((TextView) v.findViewById(R.id.tv_guide)).setText(R.string.guide_session_room);
        TextView micGuide = (TextView) v.findViewById(R.id.tv_guide_mic);
        micGuide.setText(R.string.guide_session_room_mic);
        micGuide.setVisibility(isLobbySession ? View.GONE : View.VISIBLE);
        TextView maskGuide = (TextView) v.findViewById(R.id.tv_guide_mask);
        maskGuide.setText(R.string.guide_session_room_mask);
        maskGuide.setVisibility(isARMask ? View.VISIBLE : View.GONE);

        v.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (dialogDismissListener != null) {
                    dialogDismissListener.dialogDismiss();
                }
            }
        });
    }

    public interface DialogDismissListener {
        void dialogDismiss();
    }
}
