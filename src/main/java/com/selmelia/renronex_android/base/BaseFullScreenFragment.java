/*
 * Base full-screen dialog fragment that slides a content view in when it is set, slides it out
 * before dismissing, and then reports to a TGCallbackListener. A subclass builds its views in
 * setLayout, calls setMainContentView (which starts the enter animation) and may call
 * setBackgroundView. Both dismiss paths go through dismissDialogFragmentAnimation. It plays the
 * exit animation once and then, on a posted task, either returns mResultObject through onResult or
 * reports onBackClick. isReturnResult is the shared flag that chooses between the two at the end
 * of that chain.
 */
package com.selmelia.renronex_android.base;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.selmelia.renronex_android.R;

public class BaseFullScreenFragment extends BaseFragment {

    private TGCallbackListener mListener;
    private Object mResultObject;
    private boolean cancelable = true;
    private View mainContentView;
    private int animationIn, animationOut;
    private Animation animationDismiss;

    private boolean isAnimationRunning = false;

    public TGCallbackListener getListener() {
        return mListener;
    }

    public void setTGCallbackListener(TGCallbackListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentStyle);

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setLayout runs after the activity exists, so subclasses can use getActivity() there. The
        // status bar is then set to black, only on API 21 or later where setStatusBarColor exists.
        setLayout();
        if (Build.VERSION.SDK_INT >= 21) {
            getActivity().getWindow().setStatusBarColor(Color.BLACK);
        }
    }

    /**
     * 在這裡set View
     */
    protected void setLayout() {

    }

    private View backgroundView;

    public void setBackgroundView(View backgroundView) {
        // setOnClickListener also makes the view clickable, so a later setDialogCancelable(false)
        // is what turns background taps off. A tap takes the same path as a plain dismiss and
        // returns no result.
        backgroundView.setOnClickListener(new BackgroundViewClickListener());
        this.backgroundView = backgroundView;
    }

    private class BackgroundViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dismissDialogFragmentAnimation();
        }
    }

    /**
     * End of the no-result path: the listener hears onBackClick before the fragment is removed.
     * dismissAllowingStateLoss avoids the exception a plain dismiss throws once the activity state
     * has been saved.
     */
    private void backgroundClickAction() {

        if (mListener != null) {
            mListener.onBackClick(this);
        }
        this.dismissAllowingStateLoss();
    }

    /**
     * Set by dismissDialogFragmentAnimation(boolean) and read later in the task that
     * onDismissAction posts, to choose between callBackResult and backgroundClickAction.
     */
    private boolean isReturnResult;

    /**
     * The result is stored first because it is only delivered once the exit animation has ended.
     */
    public void callbackResult(Object result) {

        mResultObject = result;
        dismissDialogFragmentAnimation(true);
    }

    /**
     * Unlike backgroundClickAction, this removes the fragment before the listener receives
     * onResult.
     */
    private void callBackResult() {
        this.dismissAllowingStateLoss();
        if (mListener != null) {
            mListener.onResult(this, mResultObject);
        }

    }

    public void setMainContentView(View mainContentView) {
        // Uses the default right-to-left slide in, left-to-right slide out, and leaves the dialog
        // cancelable.
        setMainContentView(mainContentView, R.anim.slide_in_right_to_left, R.anim.slide_out_left_to_right, true);
    }

    /**
     * Must be called while attached, since the exit animation is loaded with getActivity(). An
     * animation id of 0 or less means none, and dismissal then runs at once. The exit animation is
     * loaded once here and reused, which lets dismissDialogFragmentAnimation use hasStarted to run
     * it only once.
     */
    public void setMainContentView(View mainContentView, int aniamtionIn, int animationOut, boolean cancelable) {

        this.mainContentView = mainContentView;
        this.animationIn = aniamtionIn;
        this.animationOut = animationOut;
        setDialogCancelable(cancelable);
        if (this.animationOut > 0) {
            animationDismiss = AnimationUtils.loadAnimation(getActivity(), this.animationOut);
            animationDismiss.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimationRunning = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Dismissal is only scheduled here, not run, because onDismissAction posts it
                    // to a handler.
                    onDismissAction();
                    isAnimationRunning = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        startDialogFragmentAnimation();
    }

    public void setDialogCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (backgroundView != null) {
            backgroundView.setClickable(this.cancelable);
        }
    }

    private void setDialogBackKeyListener(final Dialog aDialog) {
    }


    /**
     * The enter animation is attached with setAnimation rather than started directly, so it plays
     * when the view is drawn. isAnimationRunning is true for its duration, and
     * onStartAnimationDone is the hook called when it ends.
     */
    private void startDialogFragmentAnimation() {

        if (animationIn > 0) {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), animationIn);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimationRunning = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isAnimationRunning = false;
                    onStartAnimationDone();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mainContentView.setAnimation(anim);
        }


    }

    protected void onStartAnimationDone() {

    }

    public boolean isAnimationRunning() {
        return isAnimationRunning;
    }

    @Override
    public boolean isCancelable() {
        return cancelable;
    }

    public void dismissDialogFragmentAnimation() {
        mResultObject = null;
        dismissDialogFragmentAnimation(false);
    }

    /**
     * Ignored while the exit animation is playing, so repeated taps start it only once. If an exit
     * animation exists and has never started, it is played and onDismissAction follows from
     * onAnimationEnd. With no exit animation, or one that already ended, onDismissAction is called
     * straight away.
     */
    public void dismissDialogFragmentAnimation(boolean isReturnResult) {
        if (animationDismiss != null && animationDismiss.hasStarted() && !animationDismiss.hasEnded()) {
            return;
        }
        this.isReturnResult = isReturnResult;
        if (animationDismiss != null && !animationDismiss.hasStarted()) {
            mainContentView.startAnimation(animationDismiss);
        } else {
            onDismissAction();
        }
    }

    private void onDismissAction() {
        // new Handler() binds to the calling thread's looper, so the dismiss and callback run
        // after the current animation or click callback has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (isReturnResult) {
                    callBackResult();
                } else {
                    backgroundClickAction();
                }
            }
        });

    }


    public interface TGCallbackListener {

        void onBackClick(BaseFullScreenFragment fullScreenFragment);

        void onResult(BaseFullScreenFragment fullScreenFragment, Object result);
    }
}
