/*
 * Full-screen prompt dialog that reveals one group of guide text views, chosen by the guide mode
 * set before display. The mode is saved in the instance state, so a recreated dialog shows the
 * same prompts.
 */
package com.selmelia.renronex_android.tutorabcjr;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.BaseFullScreenFragment;

public class GuideSubscribeDialogFragment extends BaseFullScreenFragment {
    /**
     * Guide modes read by declareSelfView; each one selects the prompts that are made visible.
     */
    public static final int SESSIIONTABLEGUIDE = 0;
    public static final int SPECIALSESSIONGUIDE = 1;
    public static final int REGULARSESSIONGUIDE = 2;
    private TextView textViewSessionTypePrompt;
    private TextView textViewSessionTimePrompt;
    private TextView textViewSpecialSessionPrompt;
    private TextView textViewConfirmPrompt;
    private TextView textViewRegularSessionPrompt;

    public void setGuide(int guide) {
        // Must be called before the view is created, because declareSelfView reads guide only
        // once, while inflating.
        this.guide = guide;
    }

    private int guide;

    public GuideSubscribeDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the mode after recreation; if the key is absent, the value already set is
            // kept.
            guide = savedInstanceState.getInt("guide", guide);
        }
        // The style is applied in onCreate because it must be in place before the dialog window
        // and view are created.
        setStyle(STYLE_NO_TITLE, R.style.DialogPromptStyle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("guide", guide);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialogfragment_guide_subscribe, container, false);
        declareSelfView(v);
        init(v);
        return v;
    }

    private void declareSelfView(View view) {
        // Each mode only turns its matched views VISIBLE, and the confirm prompt is shared by the
        // special and regular modes. A value outside 0 to 2 reveals nothing, and unmatched views
        // keep their layout visibility.
        if (guide == SESSIIONTABLEGUIDE) {
            textViewSessionTypePrompt = (TextView) view.findViewById(R.id.textViewSessionTypePrompt);
            textViewSessionTypePrompt.setVisibility(View.VISIBLE);
            textViewSessionTimePrompt = (TextView) view.findViewById(R.id.textViewSessionTimePrompt);
            textViewSessionTimePrompt.setVisibility(View.VISIBLE);
        } else if (SPECIALSESSIONGUIDE == guide) {
            textViewSpecialSessionPrompt = (TextView) view.findViewById(R.id.textViewSpecialSessionPrompt);
            textViewSpecialSessionPrompt.setVisibility(View.VISIBLE);
            textViewConfirmPrompt = (TextView) view.findViewById(R.id.textViewConfirmPrompt);
            textViewConfirmPrompt.setVisibility(View.VISIBLE);
        } else if (REGULARSESSIONGUIDE == guide) {
            textViewRegularSessionPrompt = (TextView) view.findViewById(R.id.textViewRegularSessionPrompt);
            textViewRegularSessionPrompt.setVisibility(View.VISIBLE);
            textViewConfirmPrompt = (TextView) view.findViewById(R.id.textViewConfirmPrompt);
            textViewConfirmPrompt.setVisibility(View.VISIBLE);
        }
    }

    private void init(View v) {
        setBackgroundView(v);
    }
}
