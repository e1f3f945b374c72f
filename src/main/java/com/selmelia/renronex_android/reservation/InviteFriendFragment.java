package com.selmelia.renronex_android.reservation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.BaseFullScreenFragment;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.ralbevo.androidcore.utils.TraceLog;

/**
 * 邀请好友：订课成功后打开邀请页（MGM 活动链接），邀请好友一起上这堂课
 */
public class InviteFriendFragment extends BaseFullScreenFragment implements View.OnClickListener {
    private static final String KEY_LINK = "KEY_LINK";
    private static final String KEY_START_TIME = "KEY_START_TIME";

    public static InviteFriendFragment newInstance(String link, long startTime) {
        InviteFriendFragment fragment = new InviteFriendFragment();
        Bundle args = new Bundle();
        args.putString(KEY_LINK, link);
        args.putLong(KEY_START_TIME, startTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_invite_friend, container, false);
        String link = getArguments().getString(KEY_LINK);
        long startTime = getArguments().getLong(KEY_START_TIME);
        TraceLog.i(link);

        ((TextView) v.findViewById(R.id.titleTextView)).setText(getString(R.string.invite_friend) + " "
                + CalendarUtils.getMMddHHmmstr(getActivity(), startTime));
        v.findViewById(R.id.close_btn).setOnClickListener(this);
        WebView webView = (WebView) v.findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(link);
        setMainContentView(v, R.anim.zoom_in, R.anim.zoom_out, true);
        return v;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_btn) {
            dismissDialogFragmentAnimation();
        }
    }
}
