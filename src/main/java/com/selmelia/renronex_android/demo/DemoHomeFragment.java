/*
 * Home screen for booking a demo lesson. It inflates the layout and wires three click targets to
 * one shared listener, which dispatches by view id. The demo button logs a tracking event and
 * opens the reservation dialog. The about row opens a titled web dialog, and any other click opens
 * the maths page without a title. When the brand's language resolves to "ja", the whole view is
 * hidden.
 */
package com.selmelia.renronex_android.demo;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.BaseFragment;
import com.selmelia.renronex_android.base.TutorApp;
import com.selmelia.renronex_android.demo.reservation.DemoReservationFragment;
import com.selmelia.renronex_android.utils.TrackUtils;
import com.selmelia.renronex_android.web.WebFragment;
import com.selmelia.renronex_android.web.WebViewData;
import com.obleno.common.TutorSetting;
import com.ralbevo.core.common.LangSetting;

/**
 * The three click targets are kept as fields so the shared listener can compare the clicked view's
 * id against theirs.
 */
public class DemoHomeFragment extends BaseFragment {
    private View txtDemo;
    private View layoutAbout;
    private View layoutMathAbout;

    /**
     * Addresses loaded in the web dialog; MORE is opened without a title, ABOUT with one.
     */
    private static final String MORE = "http://www.brand.example/maths";
    private static final String ABOUT = "http://www.brand.example";
    /**
     * Event name sent with the tracking call when the demo button is tapped.
     */
    private static final String TRACK_RESERVATION_KEY = "免费体验";

    public DemoHomeFragment() {
    }

    /**
     * Factory that sets no arguments Bundle, so the fragment carries no saved state of its own.
     */
    public static DemoHomeFragment newInstance() {
        DemoHomeFragment fragment = new DemoHomeFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View parentView;
        parentView = inflater.inflate(R.layout.fragment_demo_home, container, false);
        // The fields must be assigned before the listener can fire, because onClick reads their
        // ids.
        txtDemo = parentView.findViewById(R.id.txtDemo);
        layoutAbout = parentView.findViewById(R.id.layoutAbout);
        layoutMathAbout = parentView.findViewById(R.id.layoutMathAbout);
        txtDemo.setOnClickListener(onClickListener);
        layoutAbout.setOnClickListener(onClickListener);
        layoutMathAbout.setOnClickListener(onClickListener);

        // The brand id from settings is mapped to a language code. For "ja" the view is set to
        // GONE but still returned, so it takes up no space in the host layout.
        if ("ja".equals(LangSetting.getLang(Integer.valueOf(TutorSetting.getInstance(TutorApp.getInstance()).getBrandId())))) {
            parentView.setVisibility(View.GONE);
        }

        return parentView;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatch is by id, so the three views need distinct ids. Any click not matching the
            // first two falls to the else branch, which here is the maths row.
            if (v.getId() == txtDemo.getId()) {
                TrackUtils.customTrack(getContext(), "首页", TRACK_RESERVATION_KEY);

                // The reservation dialog is shown under its simple class name. The confirm
                // fragment later looks it up by that same tag to dismiss it.
                getBaseAppCompatActivity().showDialogFragment(DemoReservationFragment.class.getSimpleName(), DemoReservationFragment.newInstance());
            } else if (v.getId() == layoutAbout.getId()) {
                WebViewData webViewData = WebViewData.build(getString(R.string.demo_reservation_home_about), ABOUT);
                WebFragment dialog = WebFragment.getInstance(webViewData);
                dialog.show(getFragmentManager(), "WebViewFragment");
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragmentStyle);
            } else {
                // No title is passed here, unlike the about branch.
                WebViewData webViewData = WebViewData.build(MORE);
                WebFragment dialog = WebFragment.getInstance(webViewData);
                dialog.show(getFragmentManager(), "WebViewFragment");
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragmentStyle);
            }
        }
    };
}
