/*
 * Shows a full-screen gift greeting for a new user. The NewbieGiftData given to newInstance
 * travels as a Parcelable argument, is read back in onCreateView and is rendered by refreshView,
 * which takes the user's name from TutorSetting. The content panel gets zoom animations, and the
 * close icon and the dismiss button both end the dialog through dismissDialogFragmentAnimation.
 */
package com.selmelia.renronex_android.reservation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.BaseFullScreenFragment;
import com.obleno.common.TutorSetting;
import com.obleno.common.data.NewbieGiftData;

public class NewbieGiftDialogFragment extends BaseFullScreenFragment implements
        View.OnClickListener {
    public static final String TAG = "NewbieGiftDialogFragment";
    private static final String KEY_OF_NEWBIE_GIFT_DATA ="KEY_OF_NEWBIE_GIFT_DATA";

    private ImageView closeImage;
    private Button dismissButton;
    private TextView nameTextView;
    private TextView titleTextView;
    private TextView contentTextView;
    private NewbieGiftData newbieGiftData;

    public static NewbieGiftDialogFragment newInstance(NewbieGiftData newbieGiftData) {
        NewbieGiftDialogFragment fragment = new NewbieGiftDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_OF_NEWBIE_GIFT_DATA, newbieGiftData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialogfragment_newbie_gift, container, false);
        nameTextView = (TextView) v.findViewById(R.id.nameTextView);
        titleTextView = (TextView) v.findViewById(R.id.titleTextView);
        contentTextView = (TextView) v.findViewById(R.id.contentTextView);
        closeImage = (ImageView) v.findViewById(R.id.closeImage);
        dismissButton = (Button) v.findViewById(R.id.dismissButton);

        closeImage.setOnClickListener(this);
        dismissButton.setOnClickListener(this);

        setMainContentView(v.findViewById(R.id.contentRelative), R.anim.zoom_in, R.anim.zoom_out, false);
        setBackgroundView(v.findViewById(R.id.rootRelative));

        // The arguments must hold the gift stored by newInstance, because refreshView dereferences
        // it and a missing entry ends in a NullPointerException.
        newbieGiftData = (NewbieGiftData) getArguments().get(KEY_OF_NEWBIE_GIFT_DATA);
        refreshView();
        return v;
    }

    private void refreshView() {
        nameTextView.setText(getString(R.string.newbie_gift_title_name, TutorSetting.getInstance(getActivity()).getUserInfo().getCname()));
        titleTextView.setText(replaceForNextLine(newbieGiftData.getTitle()));
        contentTextView.setText(replaceForNextLine(newbieGiftData.getContext()));
    }

    /**
     * Replaces each literal two-character sequence of backslash and n with the platform line
     * separator, so Hello, then backslash-n, then Tutor shows on two lines. A null string throws,
     * so title and content must be non-null.
     */
    private String replaceForNextLine(String str){
        if(str.contains("\\n")){
            return str.replace("\\n",System.getProperty("line.separator"));
        }else {
            return str;
        }
    }

    @Override
    public void onClick(View v) {
        // Both views share one branch, and a click with any other id does nothing.
        switch (v.getId()) {
            case R.id.dismissButton:
            case R.id.closeImage:
                dismissDialogFragmentAnimation();
                break;
        }
    }
}
