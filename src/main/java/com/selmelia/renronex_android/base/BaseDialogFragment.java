/*
 * A simple notice dialog. newInstance packs an icon, title, message and button text into the
 * arguments bundle, and onCreateView reads them back into the dialogfragment_base layout. The
 * reader falls back to the learning_icon_tips drawable and the reminder, sessionEvaluationExpired
 * and iknown strings. The single button dismisses the dialog, and touches outside it are ignored.
 */
package com.selmelia.renronex_android.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmelia.renronex_android.R;

public class BaseDialogFragment extends BaseFragment {

    public static final String TAG = "BaseDialogFragment";
    private ImageView imageIcon;
    private TextView textTitle;
    private TextView textMessage;
    private Button buttonClose;


    /**
     * Passing values through arguments rather than fields lets the framework recreate the fragment
     * with the same content after a configuration change.
     */
    public static BaseDialogFragment newInstance(int iconResID, String title, String msg, String buttonText) {

        BaseDialogFragment f = new BaseDialogFragment();

        Bundle args = new Bundle();
        args.putInt("ICON", iconResID);
        args.putString("TITLE", title);
        args.putString("MESSAGE", msg);
        args.putString("BUTTON_TEXT", buttonText);
        f.setArguments(args);

        return f;
    }

    @Override
    public BaseAppCompatActivity getBaseAppCompatActivity() {
        Activity act = this.getActivity();
        act = act instanceof BaseAppCompatActivity ? (BaseAppCompatActivity) act : null;
        return (BaseAppCompatActivity)act;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run here because the dialog window is created after onCreate, and a style set later
        // would not apply to it.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_Dialog);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The default applies only when the ICON key is absent, and newInstance always sets it.
        int resID = args.getInt("ICON", R.drawable.learning_icon_tips);
        // Bundle.getString also returns the default for a stored null. For example,
        // newInstance(icon, null, "Done", null) shows the reminder title and the iknown button
        // text.
        String title = args.getString("TITLE", getString(R.string.reminder));
        String msg = args.getString("MESSAGE", getString(R.string.sessionEvaluationExpired));
        String buttonText = args.getString("BUTTON_TEXT", getString(R.string.iknown));
        View parentView = inflater.inflate(R.layout.dialogfragment_base, container, false);
        imageIcon = (ImageView) parentView.findViewById(R.id.imageIcon);
        textTitle = (TextView) parentView.findViewById(R.id.textTitle);
        textMessage = (TextView) parentView.findViewById(R.id.textMessage);
        buttonClose = (Button) parentView.findViewById(R.id.buttonClose);
        imageIcon.setImageResource(resID);
        textTitle.setText(title);
        textMessage.setText(msg);
        buttonClose.setText(buttonText);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // getDialog() is non-null only when the fragment is shown as a dialog, so this class has
        // to be displayed through show() rather than added into a layout container.
        getDialog().setCanceledOnTouchOutside(false);
        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
