/*
 * Runs the sign-in screen: it fills the account and password fields from stored user info, and
 * signs in either on its own or from the button. Once the activity exists it logs in with stored
 * credentials unless isTokenFailed is set, and hides the form while the request runs. MobileApi
 * replies come back through onTaskSuccess and onTaskFailed, which tell steps apart by task id. A
 * success on one step starts the next request, writes results into the shared TutorSetting and
 * AppSetting stores and then opens the main activity. A failure shows the form again with an
 * inline message or hands the code to the activity's error handler.
 */
package com.selmelia.renronex_android.signin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selmelia.renronex_android.HomeSigninActivity;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.AppSetting;
import com.selmelia.renronex_android.base.BaseFragment;
import com.selmelia.renronex_android.reservation.ContractInfoSingleton;
import com.selmelia.renronex_android.utils.TrackUtils;
import com.obleno.MobileApi;
import com.obleno.common.TutorSetting;
import com.obleno.common.data.ContractInfoData;
import com.obleno.common.data.CustomerTestData;
import com.obleno.common.data.EffectiveContractData;
import com.obleno.common.data.InviteeSessionInfoData;
import com.obleno.common.data.NextSessionData;
import com.obleno.common.data.UserInfoData;
import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;
import com.view.CancelableEditText;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the click handler, as the MobileApi callback target (the login and chained requests
 * all pass this) and as the second-touch listener of both input fields.
 */
public class SigninFragment extends BaseFragment implements View.OnClickListener, TaskListener, CancelableEditText.OnSecondTouchListener {

    final String TAG = "SigninFragment";
    /**
     * May stay null if setHomeSigninActivity is never called; each use checks for null first, so
     * the home video is simply skipped.
     */
    HomeSigninActivity homeSigninActivity;
    ScrollView scrollView;
    TextView signupTextView;
    CancelableEditText accountEditText;
    CancelableEditText passwordEditText;
    Button signinButton;
    Button guestButton;
    TextView signinStateTextView;
    View signinFragmentView;
    /**
     * Set from outside the class; when true, checkAutoLogin ignores the stored credentials, keeps
     * the form and plays the home video.
     */
    public boolean isTokenFailed = false;

    public SigninFragment() {
    }

    public void setHomeSigninActivity(HomeSigninActivity homeSigninActivity)
    {
        this.homeSigninActivity = homeSigninActivity ;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard hidden when the screen opens; onSecondTouch later switches the mode
        // to UNCHANGED.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        signinFragmentView = inflater.inflate(R.layout.fragment_signin, container, false);

        scrollView = (ScrollView) signinFragmentView.findViewById(R.id.scrollView);
        signupTextView = (TextView) signinFragmentView.findViewById(R.id.signupTextView);
        accountEditText = (CancelableEditText) signinFragmentView.findViewById(R.id.accountEditText);
        passwordEditText = (CancelableEditText) signinFragmentView.findViewById(R.id.passwordEditText);
        signinButton = (Button) signinFragmentView.findViewById(R.id.signinButton);
        guestButton = (Button) signinFragmentView.findViewById(R.id.guestButton);
        signinStateTextView = (TextView)signinFragmentView.findViewById(R.id.signinStateTextView);

        signinButton.setOnClickListener(this);
        guestButton.setOnClickListener(this);
        signupTextView.setOnClickListener(this);

        //讀取本地保存的帳號密碼
        TutorSetting setting = TutorSetting.getInstance(getBaseAppCompatActivity());
        // Null when no user has been stored, so the fields then stay empty.
        UserInfoData user = UserInfoData.getUserInfo(getBaseAppCompatActivity());

        if(user != null) {
            accountEditText.setText(user.account);
            passwordEditText.setText(user.password);
        }
        accountEditText.setOnSecondTouchListener(this);
        passwordEditText.setOnSecondTouchListener(this);

        // With the Done action, submitting from the password field goes through
        // editorActionListener instead of moving focus.
        passwordEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordEditText.setOnEditorActionListener(editorActionListener);

        return signinFragmentView;
    }

    private final TextView.OnEditorActionListener editorActionListener =
            new TextView.OnEditorActionListener() {
                @Override
                // 送出功能
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // IME_NULL also covers a hardware Enter key. Reusing onClick(signinButton)
                    // sends the keyboard submit through the same validation as the button.
                    // Returning true consumes every editor action, including ones not handled
                    // here.
                    if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE ) {
                        v.clearFocus();
                        onClick(signinButton);
                    }
                    return true;
                }
            };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreate because checkAutoLogin hides signinFragmentView, which
        // onCreateView has to create first.
        checkAutoLogin();
    }

    ///############### authenticate ##################

    private void checkAutoLogin() {
        Log.w(TAG, "checkAutoLogin");

        TutorSetting setting = TutorSetting.getInstance(getBaseAppCompatActivity());
        UserInfoData userInfoData = UserInfoData.getUserInfo(getBaseAppCompatActivity());

        if(userInfoData == null){
            Log.w(TAG, "userInfoData ==null playHomeVideo");
            if (homeSigninActivity!=null) {
                homeSigninActivity.playHomeVideo();
            }
            return;
        }

        // Both credentials must be non-null and the token must not have failed. The form is set to
        // GONE while the request runs, and onTaskFailed makes it visible again.
        if (userInfoData.getAccount()!=null &&userInfoData.getPassword()!=null&&!isTokenFailed) {
            doLogin(userInfoData.getAccount(), userInfoData.getPassword());

            signinFragmentView.setVisibility(View.GONE);

        } else {
            Log.w(TAG, "userInfoData.getAccount()!=null " +
                    "&&userInfoData.getPassword()!=null" +
                    "&&!isTokenFailed playHomeVideo");
            if (homeSigninActivity!=null) {
                homeSigninActivity.playHomeVideo();
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure. An empty account, an account that is not
     * an email address and an empty password all show the same message at level 1.
     */
    private boolean checkInput() {
        if (accountEditText.getText().length() == 0) {
            setLevel(1, R.string.A01Msg01);
            return false;
        } else {
            if(!isValidEmailAddress(accountEditText.getText().toString())) {
                setLevel(1, R.string.A01Msg01);
                return false;
            }
        }

        if (passwordEditText.getText().length() == 0) {
            setLevel(1, R.string.A01Msg01);
            return false;
        }
        return true;
    }

    public boolean isValidEmailAddress(String email) {
        String ePattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        java.util.regex.Pattern p = java.util.regex.Pattern.compile(ePattern);
        java.util.regex.Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * The request is asynchronous, and its outcome arrives in onTaskSuccess or onTaskFailed. The
     * progress indicator is dismissed by startMainActivity, or by the task-10 failure branch for
     * codes other than 90003 and 100101.
     */
    public void doLogin(String account, String password){
        Log.d(TAG, "do login task");
        MobileApi.getInstance(getActivity()).login(this, account, password);
        getBaseAppCompatActivity().showProgress();
    }

    // onclick

    @Override
    public void onClick(View view) {
        // Hides the keyboard before any branch, including the guest and sign-up paths.
        hideKeyBroad();

        if (view.getId() == R.id.signinButton) {
            if (checkInput()) {
                doLogin(accountEditText.getText().toString(), passwordEditText.getText().toString());
            } else {
                // A validation failure shows both the inline message set by checkInput and a modal
                // alert.
                getBaseAppCompatActivity().showAlertDialog(R.drawable.learning_icon_tips, getString(R.string.alertTitle), getString(R.string.accountAndPasswd), getString(R.string.iknown));
            }

        } else if (view.getId() == R.id.guestButton) {

            // The guest path opens the main activity straight away, with no login request.
            getBaseAppCompatActivity().startMainActivity();
            getBaseAppCompatActivity().dismissProgress();

        } else if (view.getId() == signupTextView.getId()) { //註冊 連接到網頁裡頭
            // The dialog's confirm listener first dismisses the dialog and then opens the
            // registration page in a browser.
            getBaseAppCompatActivity().showAlertDialog(R.drawable.learning_icon_tips, getBaseAppCompatActivity().getString(R.string.alertTitle), getBaseAppCompatActivity().getString(R.string.A01Msg02), getBaseAppCompatActivity().getString(R.string.iknown), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getBaseAppCompatActivity().dismissAlertDialog();
                    registerLin(getBaseAppCompatActivity());
                }
            }, false);
        }
    }

    // 以瀏覽器開啟註冊網頁
    public static void registerLin(final Context context) {
        String url = "http://register.example/?utm_campaign=padregister&utm_medium=pad&utm_source=pad";
        // ACTION_VIEW lets the system pick a browser. startActivity throws
        // ActivityNotFoundException if no installed app can handle the URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    @Override
    public void onTaskSuccess(int taskId, Object result, StatusCode code) {
        Log.d(TAG, "onTaskSuccess taskId:" + taskId);
        if (taskId == 10) {
            // Two requests go out together, and each of their results comes back through this same
            // callback.
            MobileApi.getInstance(getActivity()).getContractInfo(this);
            MobileApi.getInstance(getActivity()).getCustomerAnalysis(this);
        } else if (31 == taskId) {
            ContractInfoSingleton contractSingleton = ContractInfoSingleton.getSingleton();
            EffectiveContractData effectiveContractData = (EffectiveContractData) result;

            TutorSetting tutorSetting = TutorSetting.getInstance(getActivity());
            UserInfoData userInfoData = UserInfoData.getUserInfo(getActivity());
            // Reloads the stored user info, overwrites its three session fields from the result
            // and persists it before AppSetting is updated.
            userInfoData.setPowerSession(effectiveContractData.isPowerSession());
            userInfoData.setAvailableSessionType(effectiveContractData.getAvailableSessionType());
            userInfoData.setEffectiveSessionType(effectiveContractData.getEffectiveSessionType());
            tutorSetting.setUserInfo(userInfoData);
            tutorSetting.saveData();
            AppSetting appSetting = AppSetting.getInstance(getActivity());
            appSetting.setContractInService(contractSingleton.isContractInService());
            appSetting.setHaveFutureContract(contractSingleton.isHaveFutureContract());
            appSetting.saveData();
            // With no contract in service, an invitee triggers one more request and navigation
            // waits for task 54. Every other case opens the main activity now.
            if (!AppSetting.getInstance(getActivity()).isContractInService()) {//沒有合約
                if (TutorSetting.getInstance(getActivity()).getUserInfo().isInvitee()) {
                    MobileApi.getInstance(getActivity()).getMGMInviteeClassList(this);
                } else {
                    startMainActivity();
                }
            } else {
                startMainActivity();
            }

            //ZhugeSDK
            if (effectiveContractData!=null&&effectiveContractData.getEffectiveContract()!=null) {
                List<ContractInfoData> datas = effectiveContractData.getEffectiveContract();
                if (datas != null && datas.size() > 0) {
                    TrackUtils.TRACK_MAP.put("合约类型", datas.get(0).getProductName());
                    TrackUtils.TRACK_MAP.put("client_sn", String.valueOf(datas.get(0).getClientSn()));
                    ZhugeSDK.getInstance().identify(getContext(), TrackUtils.TRACK_MAP.get("client_sn").toString(), new JSONObject(TrackUtils.TRACK_MAP));
                }
            }
        } else if (38 == taskId) {
            ArrayList<NextSessionData> nextSessionDataList = (ArrayList<NextSessionData>) result;
            // Saves only the first entry; an empty list saves nothing.
            if (nextSessionDataList.size() > 0) {
                nextSessionDataList.get(0).save(getBaseAppCompatActivity());
            }

        } else if (54 == taskId) {
            // The list is stored and persisted before navigating, so the main activity can read
            // it.
            ArrayList<InviteeSessionInfoData> inviteeSessionInfoDatas = (ArrayList<InviteeSessionInfoData>) result;
            AppSetting.getInstance(getActivity()).setInviteeSessionInfoDatas(inviteeSessionInfoDatas);
            AppSetting.getInstance(getActivity()).saveData();

            startMainActivity();
        } else if (55 == taskId) {
            CustomerTestData data = (CustomerTestData) result;
            setDCGSSuccess(data);
        }

    }

    /**
     * Copies three completion flags from the result into AppSetting, saves them and then marks the
     * check as finished.
     */
    private void setDCGSSuccess(CustomerTestData data) {
        AppSetting appSetting = AppSetting.getInstance(getActivity());
        appSetting.setDCGSTestComplete(data.isDCGSTestComplete());
        appSetting.setLevelTestComplete(data.isLevelTestComplete());
        appSetting.setFirstTestComplete(data.isFirstTestComplete());

        appSetting.saveData();
        appSetting.setFinishCheckDCGS(true);
    }

    private void startMainActivity() {
        // Skips navigation when no activity is returned, so a reply that arrives late is ignored.
        if (getBaseAppCompatActivity() != null) {
            getBaseAppCompatActivity().startMainActivity();
            getBaseAppCompatActivity().dismissProgress();
        }
    }


    @Override
    public void onTaskFailed(int taskId, StatusCode code) {
        Log.d(TAG, "onTaskFailed:" + code.msg);

        // A task-55 failure only updates AppSetting flags and leaves the form as it is. Every
        // other failure first undoes the GONE set by auto-login.
        if (55 == taskId) {
            setDCGSFailed(code);
        } else {
            if (signinFragmentView.getVisibility() == View.GONE) {
                signinFragmentView.setVisibility(View.VISIBLE);
            }

            getView().setVisibility(View.VISIBLE);
            if (taskId == 10) {
                if (homeSigninActivity!=null) {
                    homeSigninActivity.playHomeVideo();
                }
                // For task 10, any code other than 90003 and 100101 shows the inline message and
                // dismisses progress. Those two codes go to the activity's doErrorHandle instead.
                if (90003 != code.code && 100101 != code.code) {
                    setLevel(1, R.string.A01Msg01);
                    getBaseAppCompatActivity().dismissProgress();
                } else {
                    getBaseAppCompatActivity().doErrorHandle(code);
                }
            } else {
                getBaseAppCompatActivity().doErrorHandle(code);
            }
        }
    }

    /**
     * Maps three codes to a pair of flags; for example, 100209 sets level to false and DCGS to
     * true. Any other code returns before the check is marked finished and before anything is
     * saved.
     */
    private void setDCGSFailed(StatusCode code) {
        AppSetting appSetting = AppSetting.getInstance(getActivity());
        switch (code.code) {
            case 100208:
                appSetting.setDCGSTestComplete(false);
                appSetting.setLevelTestComplete(true);
                break;
            case 100209:
                appSetting.setLevelTestComplete(false);
                appSetting.setDCGSTestComplete(true);
                break;
            case 100210:
                appSetting.setDCGSTestComplete(false);
                appSetting.setLevelTestComplete(false);
                break;
            default:
                return;
        }

        appSetting.setFinishCheckDCGS(true);
        appSetting.saveData();
    }

    private void setLevel(int level, int strId) {
        // A Drawable's level picks a state in a level-list background. Level 1 is the only value
        // passed here.
        accountEditText.getBackground().setLevel(level);
        passwordEditText.getBackground().setLevel(level);
        signinStateTextView.setText(getString(strId));
        signinStateTextView.setVisibility(View.VISIBLE);
    }

    private void hideKeyBroad() {
        // Uses the window token of whichever view has focus. If nothing has focus, the keyboard is
        // left alone.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onSecondTouch(View v, MotionEvent event) {
        v.requestLayout();

        // After a second touch, the keyboard is no longer forced hidden, so it can stay open while
        // the user edits.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
    }

}
