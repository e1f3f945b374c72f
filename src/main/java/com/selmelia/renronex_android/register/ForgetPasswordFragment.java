/*
 * Runs a three-step password reset screen inside one full-screen fragment. The user enters an
 * account, then a verification code, then a new password, and currentStep decides which panel is
 * visible and what the shared next button does. An account that matches the phone pattern goes
 * through checkAccountExist and then sendVerifyCode, which moves to the code step and starts a
 * 60-second resend countdown driven by GetVerifyCodeHandler. An email account instead gets a code
 * sent by mail, and the fragment closes once the notice dialog is acknowledged. The
 * VerificateCodeResult kept from the code request supplies the identifier used by verifyVIDCode
 * and resetPassword, and each MobileApi callback checks getBaseAppCompatActivity() before touching
 * the UI.
 */
package com.selmelia.renronex_android.register;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.BaseFullScreenFragment;
import com.selmelia.renronex_android.base.TutorApp;
import com.obleno.MobileApi;
import com.obleno.common.TutorSetting;
import com.obleno.common.data.CheckAccountExistData;
import com.obleno.common.data.CheckVerificateCodeData;
import com.obleno.common.data.ResetPasswordResult;
import com.obleno.common.data.VerificateCodeResult;
import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;
import com.view.CancelableEditText;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPasswordFragment extends BaseFullScreenFragment {
    /**
     * Message what value for countdown ticks, so decreaseTime can remove pending ticks by this
     * value.
     */
    private static final int MSG_CODE = (0x5555);
    /**
     * Seconds left before a resend is allowed; sendVerifyCode resets it to 60 and decreaseTime
     * lowers it by one per tick.
     */
    private int time = 60;
    private final int STEP_ACCOUNT = 1;
    private final int STEP_VERIFY = 2;
    private final int STEP_RESET_PASSWORD = 3;
    /**
     * Chooses the branch the next button runs and the field hideKeyBroad uses; it only moves
     * forward, set to STEP_VERIFY by sendVerifyCode and to STEP_RESET_PASSWORD by verifyVIDCode.
     */
    private int currentStep = STEP_ACCOUNT;
    private TextView forgetPasswordTitle;
    private View imgBack;
    private LinearLayout layout_forget_password_account_layout;
    private CancelableEditText accountEditText;
    private LinearLayout layoutVerify;
    private CancelableEditText txtVerify;
    private Button btnVerify;
    /**
     * Last code-request result, set by sendVerifyCode or getVerifyEmail; its getData() is sent to
     * verifyCode and used as clientSn for resetPassword, so the later steps need it non-null.
     */
    private VerificateCodeResult verificateCodeResult;
    private LinearLayout forget_password_layout;
    private CancelableEditText passwordEditText;
    private ImageView imgEye;
    private Button btnNext;
    /**
     * Both flags are set at the account step from the two format checks; a digit-only phone match
     * can never contain the @ that the email pattern needs, so at most one is true.
     */
    private boolean isEmailAddress = false;
    private boolean isPhoneNumber = false;
    // 密碼眼睛是否被按下
    private boolean isEye = true;
    /**
     * Filled only on the phone path of the account step; sendVerifyCode sends it, and the resend
     * button refuses to act while it is empty.
     */
    private String phoneNumber;
    /**
     * Stored only after the server accepts the code, then sent together with the new password.
     */
    private String verifyCode;
    /**
     * Created lazily on the first successful phone code request and reused for later resends.
     */
    private GetVerifyCodeHandler verifyCodeHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_forget_password,
                container, false);
        forgetPasswordTitle = (TextView) parentView
                .findViewById(R.id.forgetPasswordTitle);
        imgBack = parentView.findViewById(R.id.imgBack);
        imgBack.setOnClickListener(onBackClickListener);
        layout_forget_password_account_layout = (LinearLayout) parentView.findViewById(R.id.layout_forget_password_account_layout);
        accountEditText = (CancelableEditText) parentView.findViewById(R.id.accountEditText);

        layoutVerify = (LinearLayout) parentView.findViewById(R.id.layoutVerify);
        txtVerify = (CancelableEditText) parentView.findViewById(R.id.txtVerify);
        btnVerify = (Button) parentView.findViewById(R.id.btnVerify);
        btnVerify.setOnClickListener(onVerifyCodeClickListener);

        forget_password_layout = (LinearLayout) parentView.findViewById(R.id.layout_forget_password);
        passwordEditText = (CancelableEditText) parentView.findViewById(R.id.passwordEditText);
        imgEye = (ImageView) parentView.findViewById(R.id.imgEye);
        imgEye.setOnClickListener(onEyeClickListener);

        btnNext = (Button) parentView.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(onNextClickListener);

        // The view always starts with the account panel shown and the other two hidden.
        setStepAccount();
        return parentView;
    }

    // 設定為輸入帳號步驟
    private void setStepAccount(){
        forgetPasswordTitle.setText(R.string.forgetPassword_title);
        layout_forget_password_account_layout.setVisibility(View.VISIBLE);//帳號
        btnNext.setText(R.string.confirm);
        layoutVerify.setVisibility(View.GONE);//驗證碼
        forget_password_layout.setVisibility(View.GONE);//重設密碼
    }

    // 設定為輸入驗證碼步驟
    private void setStepVerify(){
        // Leaves the title as set by setStepAccount and only swaps panels and the button label.
        layoutVerify.setVisibility(View.VISIBLE);//驗證碼
        btnNext.setText(R.string.next_step);
        layout_forget_password_account_layout.setVisibility(View.GONE);//帳號
        forget_password_layout.setVisibility(View.GONE);//重設密碼
    }

    // 設定為重設密碼步驟
    private void setStepResetPassword(){
        forgetPasswordTitle.setText(R.string.forgetPassword_reset_password);
        forget_password_layout.setVisibility(View.VISIBLE);//重設密碼
        btnNext.setText(R.string.next_step);
        layout_forget_password_account_layout.setVisibility(View.GONE);//帳號
        layoutVerify.setVisibility(View.GONE);//驗證碼
    }

    // 發送行動電話號碼取得驗證碼
    private void sendVerifyCode() {
        getBaseAppCompatActivity().showProgress();
        // getVerifyCode takes the listener, a phone number, "86", 1 and an email; here the email
        // is null, while getVerifyEmail makes the same call with the phone null and the address
        // set.
        MobileApi.getInstance(getContext()).getVerifyCode(new TaskListener() {
            @Override
            public void onTaskSuccess(int code, Object data, StatusCode status) {
                // A result arriving after the fragment has lost its activity is dropped, and data
                // of any other type is ignored.
                if (getBaseAppCompatActivity() != null && data instanceof VerificateCodeResult) {
                    verificateCodeResult = (VerificateCodeResult) data;
                    // A result code of 200019 is passed to doErrorHandle with the server's
                    // message, and the screen stays on its current step.
                    if (verificateCodeResult.getCode() == 200019) {
                        StatusCode errorStatus = new StatusCode(getActivity());
                        errorStatus.code = 200019;
                        errorStatus.msg = verificateCodeResult.getMessage();
                        getBaseAppCompatActivity().doErrorHandle(errorStatus);
                    } else {
                        currentStep = STEP_VERIFY;
                        setStepVerify();
                        // Records which number this code was requested for, so verifyVIDCode can
                        // compare it with phoneNumber before verifying.
                        verificateCodeResult.setPhoneNumber(phoneNumber);
                        time = 60;
                        // Shows 60 at once and disables the resend button; the first tick a second
                        // later shows 59, and at the sixtieth tick time reaches 0 and the button
                        // is enabled again.
                        setStatusVerify(false, time);
                        Message msg = new Message();
                        msg.what = MSG_CODE;
                        if (verifyCodeHandler == null) {
                            verifyCodeHandler = new GetVerifyCodeHandler(ForgetPasswordFragment.this);
                        }
                        // isStart must be true before the first tick, or handleMessage ignores it
                        // and the countdown never runs.
                        verifyCodeHandler.isStart = true;
                        verifyCodeHandler.sendMessageDelayed(msg, 1000);
                        if (null != getActivity()) {
                            // Moves focus to the code field and raises the keyboard for it.
                            txtVerify.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(txtVerify, InputMethodManager.SHOW_FORCED);
                        }
                        getBaseAppCompatActivity().dismissProgress();
                    }
                }
            }

            @Override
            public void onTaskFailed(int code, StatusCode status) {
                if (getBaseAppCompatActivity() != null) {
                    getBaseAppCompatActivity().doErrorHandle(status);
                }
            }
        }, phoneNumber, "86", 1, null);
    }

    // 把驗證碼傳到信箱
    private void getVerifyEmail(String accountText) {
        // Requests the code by email; on success it only shows a notice naming the address, whose
        // button runs confirmClick and closes the fragment, so this path never reaches the code or
        // password steps.
        MobileApi.getInstance(getContext()).getVerifyCode(new TaskListener() {
            @Override
            public void onTaskSuccess(int code, Object data, StatusCode status) {
                if (getBaseAppCompatActivity() != null && data instanceof VerificateCodeResult) {
                    verificateCodeResult = (VerificateCodeResult) data;
                    getBaseAppCompatActivity().showConfirmDialog(
                            R.drawable.learning_icon_tips,
                            null,
                            String.format(getString(R.string.verify_mail_send), accountText),
                            getString(R.string.iknown), confirmClick, null);
                }
            }

            @Override
            public void onTaskFailed(int code, StatusCode status) {
                if (getBaseAppCompatActivity() != null) {
                    getBaseAppCompatActivity().doErrorHandle(status);
                }
            }
        }, null, "86", 1, accountText);
    }

    // 確認按鈕
    View.OnClickListener confirmClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Shared by the mail-sent and reset-success dialogs: hides the keyboard for the
            // current step, closes the dialog, then closes the fragment.
            hideKeyBroad();
            getBaseAppCompatActivity().dismissAlertDialog();
            dismiss();
        }
    };

    // 是否為日本用戶
    private boolean isJapan() {
        // True only when the app's stored language is exactly ja.
        String lang = TutorSetting.getInstance(TutorApp.getInstance()).getLang();
        return !TextUtils.isEmpty(lang) && "ja".equals(lang);
    }

    // 系統語系是否為日本
    private boolean isSystemJapan() {
        // True when the default locale's language code contains ja, independent of the app
        // setting.
        return Locale.getDefault().getLanguage().contains("ja");
    }

    // 檢查手機號碼及email是否存在
    private void checkAccountExist(final String accountText, final String phoneNumber) {
        // The phoneNumber parameter shadows the field; onNextClickListener passes exactly one
        // non-null argument, and an empty phone selects the email branch.
        getBaseAppCompatActivity().showProgress();
        MobileApi.getInstance(getContext()).checkAccountExist(new TaskListener() {
            @Override
            public void onTaskSuccess(int code, Object data, StatusCode status) {
                if (getBaseAppCompatActivity() != null) {
                    getBaseAppCompatActivity().dismissProgress();
                    if (data instanceof CheckAccountExistData) {
                        CheckAccountExistData checkUserExistData = (CheckAccountExistData) data;
                        // A true isData() means the account exists and a code is requested; false
                        // shows the account_exist message and stays on the account step.
                        if (checkUserExistData.isData()) {
                            if (TextUtils.isEmpty(phoneNumber)) {
                                ForgetPasswordFragment.this.getVerifyEmail(accountText);
                            } else {
                                sendVerifyCode();
                            }
                        } else {
                            getBaseAppCompatActivity().showAlertDialog(getString(R.string.account_exist));
                        }
                    }
                }
            }

            @Override
            public void onTaskFailed(int code, StatusCode status) {
                if (getBaseAppCompatActivity() != null) {
                    getBaseAppCompatActivity().doErrorHandle(status);
                }
            }
        }, accountText, phoneNumber);
    }

    // 修改密碼
    private void resetPassword(String clientSn, String code, String password) {
        // Passes clientSn, password and code in that order, which differs from this method's
        // parameter order.
        MobileApi.getInstance(getContext()).resetPassword(new TaskListener() {
            @Override
            public void onTaskSuccess(int code, Object data, StatusCode status) {
                if (getBaseAppCompatActivity() != null) {
                    getBaseAppCompatActivity().dismissProgress();
                    if (data instanceof ResetPasswordResult) {
                        ResetPasswordResult resetPasswordResult = (ResetPasswordResult) data;
                        // A true result shows the success dialog, whose button closes the
                        // fragment; false keeps the password step open so the user can try again.
                        if (resetPasswordResult.isData()) {
                            getBaseAppCompatActivity().showConfirmDialog(
                                    R.drawable.learning_icon_tips,
                                    null,
                                    getString(R.string.reset_password_success),
                                    getString(R.string.iknown),
                                    ForgetPasswordFragment.this.confirmClick, null);
                        } else {
                            getBaseAppCompatActivity().showAlertDialog(getString(R.string.reset_password_fail));
                        }
                    }
                }
            }

            @Override
            public void onTaskFailed(int code, StatusCode status) {
                if (getBaseAppCompatActivity() != null) {
                    getBaseAppCompatActivity().doErrorHandle(status);
                }
            }
        }, clientSn, password, code);
    }

    // 設定取得驗證碼按鈕的狀態
    private void setStatusVerify(boolean disable, int second) {
        // Skips every update when getBaseAppCompatActivity() is null; disable false shows the
        // seconds left and disables the button, while true restores the resend label and enables
        // it.
        if (getBaseAppCompatActivity() != null) {
            if (!disable) {
                btnVerify.setText(String.format(getString(R.string.register_verify_second), String.valueOf(second)));
                btnVerify.setBackgroundResource(R.drawable.register_confirm_get_verify_disable);
                btnVerify.setTextColor(getResources().getColor(R.color.register_verify_disable));
                btnVerify.setEnabled(false);
                return;
            }
            btnVerify.setBackgroundResource(R.drawable.red_btn_bg_active);
            btnVerify.setText(getString(R.string.register_confirm_get_verify_again));
            btnVerify.setTextColor(getResources().getColor(R.color.white));
            btnVerify.setEnabled(true);
        }
    }

    // 減少等待時間
    private void decreaseTime() {
        // Called once per tick by GetVerifyCodeHandler; at 0 it re-enables the button, removes
        // pending ticks and clears isStart so the loop ends.
        time--;
        if (time > 0) {
            setStatusVerify(false, time);
        } else {
            setStatusVerify(true, time);
            verifyCodeHandler.removeMessages(MSG_CODE);
            verifyCodeHandler.isStart = false;
        }
    }

    private static class GetVerifyCodeHandler extends Handler {
        /**
         * Held weakly so a pending tick does not keep the fragment alive; ticks for a collected
         * fragment skip decreaseTime.
         */
        private WeakReference<ForgetPasswordFragment> fragmentReference;
        /**
         * Gate for the tick loop, set by sendVerifyCode and cleared by decreaseTime when time
         * reaches zero.
         */
        private boolean isStart;

        public GetVerifyCodeHandler(ForgetPasswordFragment obj) {
            fragmentReference = new WeakReference<>(obj);
        }

        @Override
        public void handleMessage(Message msg) {
            if (isStart) {
                if (fragmentReference.get() != null) {
                    fragmentReference.get().decreaseTime();
                }
                // The next tick is posted after decreaseTime returns, so the tick posted right
                // after time reaches 0 is still queued, then dropped on arrival because isStart is
                // false.
                Message message = obtainMessage();
                message.what = MSG_CODE;
                sendMessageDelayed(message, 1000);
            }
        }
    }

    @Override
    public void onResume() {
        // Adds nothing beyond the base class behaviour.
        super.onResume();
    }

    // 隱藏鍵盤
    private void hideKeyBroad() {
        // Only the field of the current step gives up the keyboard; getActivity() must be non-null
        // here.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (currentStep == STEP_ACCOUNT && accountEditText != null) {
            imm.hideSoftInputFromWindow(accountEditText.getWindowToken(), 0);
        } else if (currentStep == STEP_VERIFY && txtVerify != null) {
            imm.hideSoftInputFromWindow(txtVerify.getWindowToken(), 0);
        } else if (currentStep == STEP_RESET_PASSWORD && passwordEditText != null) {
            imm.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);
        }
    }

    // 確認電話號碼的驗證碼
    private void verifyVIDCode(final String verify) {
        // Proceeds when no number was stored with the result or the stored one equals phoneNumber;
        // otherwise the code is refused without a server call.
        if (TextUtils.isEmpty(verificateCodeResult.getPhoneNumber())
                || verificateCodeResult.getPhoneNumber().equals(phoneNumber)) {
            getBaseAppCompatActivity().showProgress();
            MobileApi.getInstance(getContext()).verifyCode(new TaskListener() {
                @Override
                public void onTaskSuccess(int code, Object data, StatusCode status) {
                    if (getBaseAppCompatActivity() != null) {
                        if (data instanceof CheckVerificateCodeData) {
                            CheckVerificateCodeData checkVerificateCodeData = (CheckVerificateCodeData) data;
                            if (checkVerificateCodeData.isData()) {
                                // The accepted code is kept for resetPassword, and only here does
                                // the screen move to the password step; a rejected or unexpected
                                // result shows the verify-fail message and stays.
                                verifyCode = verify;
                                currentStep = STEP_RESET_PASSWORD;
                                setStepResetPassword();
                            } else {
                                getBaseAppCompatActivity().showAlertDialog(getString(R.string.register_verify_fail));
                            }
                        } else {
                            getBaseAppCompatActivity().showAlertDialog(getString(R.string.register_verify_fail));
                        }
                        getBaseAppCompatActivity().dismissProgress();
                    }
                }

                @Override
                public void onTaskFailed(int code, StatusCode status) {
                    if (getBaseAppCompatActivity() != null) {
                        getBaseAppCompatActivity().dismissProgress();
                        getBaseAppCompatActivity().doErrorHandle(status);
                    }
                }
            }, this.verificateCodeResult.getData(), verify, 1);
        } else {
            getBaseAppCompatActivity().showAlertDialog(getString(R.string.register_verify_fail));
        }
    }

    // 驗證email格式是否正確
    public boolean isValidEmailAddress(String email) {
        String ePattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        java.util.regex.Pattern p = java.util.regex.Pattern.compile(ePattern);
        java.util.regex.Matcher m = p.matcher(email);
        return m.matches();
    }

    // 驗證電話號碼格式是否正確
    public boolean isValidPhoneNumber(String phoneNumber) {
        // Accepts 11 digits starting with 1 and a second digit from 3 to 8, or 10 digits starting
        // with 09; 13812345678 and 0912345678 match, 12812345678 does not.
        java.util.regex.Pattern p = java.util.regex.Pattern.compile("^[1][3-8]\\d{9}$|^[0][9]\\d{8}$");
        java.util.regex.Matcher m = p.matcher(phoneNumber);
        return m.matches();
    }

    // 眼睛顯示密碼的點擊
    private View.OnClickListener onEyeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // isEye starts true, so the first tap shows the password as plain text with the
            // closed-eye icon, and the next tap masks it again with the open-eye icon.
            if (!isEye) {
                imgEye.setImageResource(R.drawable.open_eye);
                passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // Puts the cursor back at the end of the text after the input type changes.
                passwordEditText.setSelection(passwordEditText.getText().length());
            } else {
                imgEye.setImageResource(R.drawable.closed_eye);
                passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordEditText.setSelection(passwordEditText.getText().length());
            }
            isEye = !isEye;
        }
    };

    // 獲取驗證碼的點擊
    private View.OnClickListener onVerifyCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Resend needs phoneNumber, which only the phone path of the account step sets; the
            // button is disabled while the countdown runs.
            if (TextUtils.isEmpty(phoneNumber)) {
                getBaseAppCompatActivity().showAlertDialog(
                        getString(R.string.register_empty_cellphone));
            } else {
                sendVerifyCode();
            }
        }
    };

    // 下一步按鈕
    private View.OnClickListener onNextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideKeyBroad();
            // 帳號
            String accountText = accountEditText.getText().toString().trim();
            if (TextUtils.isEmpty(accountText)) {
                getBaseAppCompatActivity().showAlertDialog(getString(R.string.accountTip));
                // Sets the field background's drawable level to 1 alongside the alert.
                accountEditText.getBackground().setLevel(1);
            } else {
                switch (currentStep) {
                    case STEP_ACCOUNT: // 輸入帳號步驟
                        isPhoneNumber = isValidPhoneNumber(accountText);
                        isEmailAddress = isValidEmailAddress(accountText);
                        // The phone path stores phoneNumber before calling checkAccountExist,
                        // since sendVerifyCode reads the field rather than an argument.
                        if (isPhoneNumber) {
                            // 日本語系不接受手機號碼帳號
                            if (isJapan() || isSystemJapan()) {
                                // Under either Japanese check, a phone-number account is refused
                                // with the same tip as a bad format.
                                getBaseAppCompatActivity().showAlertDialog(getString(R.string.accountTip));
                            } else {
                                phoneNumber = accountText;
                                checkAccountExist(null, accountText);
                            }
                        } else if (isEmailAddress) {
                            checkAccountExist(accountText, null);
                        } else {
                            getBaseAppCompatActivity().showAlertDialog(getString(R.string.accountTip));
                            accountEditText.getBackground().setLevel(1);
                        }
                        break;
                    case STEP_VERIFY: // 輸入驗證碼步驟
                        // The code is not trimmed, unlike the account and the password.
                        String code = txtVerify.getText().toString();
                        if (TextUtils.isEmpty(code)) {
                            getBaseAppCompatActivity().showAlertDialog(getString(R.string.register_empty_verification_code));
                        } else {
                            verifyVIDCode(code);
                        }
                        break;
                    case STEP_RESET_PASSWORD: // 重設密碼步驟
                        // clientSn comes from the code-request result kept since sendVerifyCode.
                        String clientSn = verificateCodeResult.getData();
                        String password = passwordEditText.getText().toString().trim();
                        if (TextUtils.isEmpty(password)) {
                            getBaseAppCompatActivity().showAlertDialog(getString(R.string.register_empty_pwd));
                        } else if (password.length() < 6) {
                            getBaseAppCompatActivity().showAlertDialog(getString(R.string.passowrd_length_error));
                        } else {
                            resetPassword(clientSn, verifyCode, password);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    // 返回按鈕
    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes at once from any step, without asking for confirmation.
            hideKeyBroad();
            dismiss();
        }
    };
}
