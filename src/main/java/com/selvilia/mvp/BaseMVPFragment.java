/*
 * Base fragment that traces its lifecycle and forwards loading dialog and error calls to its host
 * activity. The host is captured in onAttach. With a host that is not a BaseMVPActivity, the
 * forwarding methods do nothing and getAcvitity returns null.
 */
package com.selvilia.mvp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selmelia.renronex_android.base.TutorApp;
import com.ralbevo.androidcore.apisdk.http.Entry;
import com.ralbevo.androidcore.utils.TraceLog;

public class BaseMVPFragment extends Fragment implements IBaseMVPView {


    private BaseMVPActivity baseMVPActivity = null;

    public BaseMVPFragment() {

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a BaseMVPActivity host is kept, because the forwarding methods need its dialog and
        // error handling.
        if (context instanceof BaseMVPActivity) {
            baseMVPActivity = (BaseMVPActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        TraceLog.i(this.getClass().getName());
        // Fragment's default returns no view, so subclasses that display content must override
        // this.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        TraceLog.i(this.getClass().getName());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        TraceLog.i(this.getClass().getName());
        super.onResume();
    }

    @Override
    public void onPause() {
        TraceLog.i(this.getClass().getName());
        super.onPause();
    }

    @Override
    public void onDestroy() {
        TraceLog.i(this.getClass().getName());
        super.onDestroy();
    }

    @Override
    public void showLoadingDialog() {
        TraceLog.i();
        if (baseMVPActivity != null) {
            baseMVPActivity.showLoadingDialog();
        }
    }

    @Override
    public void showLoadingDialog(boolean isCanCancel) {
        TraceLog.i();
        if (baseMVPActivity != null) {
            baseMVPActivity.showLoadingDialog(isCanCancel);
        }
    }

    @Override
    public void dismissLoadingDialog() {
        if (baseMVPActivity != null) {
            baseMVPActivity.dismissLoadingDialog();
        }
    }

    @Override
    public void showError(Entry.Status status) {

        // A null status is dropped here rather than passed on to the activity, which would read
        // from it.
        if (baseMVPActivity != null && status != null) {
            baseMVPActivity.showError(status);
        }
    }

    /**
     * Unlike showError, this does not forward, so the status is ignored.
     */
    @Override
    public void showErrorCode(Entry.Status status) {

    }

    @Override
    public void showDefaultError() {

    }


    @Override
    public TutorApp getAppInstance() {
        return TutorApp.getInstance();
    }

    /**
     * Returns null before onAttach or when the host is not a BaseMVPActivity.
     */
    public BaseMVPActivity getAcvitity() {
        return baseMVPActivity;
    }
}
