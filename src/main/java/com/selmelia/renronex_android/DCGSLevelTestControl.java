/*
 * Decides whether the current user has finished the placement tests required for their class types
 * and, if not, shows a dialog naming the first missing test. One shared instance is kept, and
 * every getInstance() or build() call rebinds it to the caller's activity, which is then used for
 * dialogs and navigation. checkDcgsComplete() reads the stored user data and records in StrId
 * which message applies. showDCGSWrongMsg() reruns that check and maps StrId to a dialog. The
 * English dialogs let the user jump to the matching test, while the math ones only offer an
 * acknowledge button.
 */
package com.selmelia.renronex_android;

import android.view.View;

import com.selmelia.business.databean.login.UserDataBean;
import com.selmelia.business.module.login.UserDataUtils;
import com.selmelia.renronex_android.base.AppSetting;
import com.selmelia.renronex_android.base.BaseAppCompatActivity;
import com.ralbevo.androidcore.utils.TraceLog;
import com.selvilia.utils.ActivityJumpProxy;

/**
 * check user is or not complete DCGSLevelTest
 */

public class DCGSLevelTestControl {
    private static DCGSLevelTestControl instance;

    /**
     * Resource id of the message chosen by the last checkDcgsComplete() call, or -1 when none
     * applies (tests complete or no user data).
     */
    private int StrId = -1;
    private BaseAppCompatActivity appCompatActivity;

    public AppSetting getAppSetting() {
        return AppSetting.getInstance(appCompatActivity);
    }

    public static DCGSLevelTestControl build(BaseAppCompatActivity appCompatActivity) {
        return getInstance(appCompatActivity);
    }

    /**
     * Creation is double-checked under the class lock. The activity is reassigned on every call,
     * even when the instance already exists, so the latest caller's activity is the one used.
     */
    public static DCGSLevelTestControl getInstance(BaseAppCompatActivity appCompatActivity) {
        if (instance == null) {
            synchronized (DCGSLevelTestControl.class) {
                if (instance == null) {
                    instance = new DCGSLevelTestControl();
                }
            }
        }
        instance.appCompatActivity = appCompatActivity;
        return instance;
    }

    public boolean getDCGSComplete() {
        return checkDcgsComplete();
    }

    public void showDCGSWrongMsg() {
        // Rerunning the check here refreshes StrId from the current user data, so callers need not
        // call checkDcgsComplete() first.
        if (checkDcgsComplete()) {
            //檢查通過，不需要顯示tip
            return;
        }

        if (StrId == -1) {
            //沒有選定要顯示的提示，例如沒有用戶資料時
            return;
        }

        // Only the two English messages get a click listener that navigates to a test; an StrId
        // matching no branch shows nothing.
        if (StrId == R.string.code_error_100208) {
            appCompatActivity.showAlertDialog(R.drawable.learning_icon_tips, true, appCompatActivity.getString(R.string.alertTitle), appCompatActivity.getString(R.string.code_error_100208), appCompatActivity.getString(R.string.confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateToDCGSTest();
                }
            });
        } else if (StrId == R.string.code_error_100209) {
            appCompatActivity.showAlertDialog(R.drawable.learning_icon_tips, true, appCompatActivity.getString(R.string.alertTitle), appCompatActivity.getString(R.string.code_error_100209), appCompatActivity.getString(R.string.confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateToLevelTest();
                }
            });
        } else if (StrId == R.string.math_code_error) {
            appCompatActivity.showAlertDialog(R.drawable.learning_icon_tips, appCompatActivity.getString(R.string.alertTitle), appCompatActivity.getString(R.string.math_code_error), appCompatActivity.getString(R.string.iknown));
        } else if (StrId == R.string.math_set_dcgs_tip) {
            appCompatActivity.showAlertDialog(R.drawable.learning_icon_tips, appCompatActivity.getString(R.string.alertTitle), appCompatActivity.getString(R.string.math_set_dcgs_tip), appCompatActivity.getString(R.string.iknown));
        } else if (StrId == R.string.math_set_level_tip) {
            appCompatActivity.showAlertDialog(R.drawable.learning_icon_tips, appCompatActivity.getString(R.string.alertTitle), appCompatActivity.getString(R.string.math_set_level_tip), appCompatActivity.getString(R.string.iknown));
        }
    }


    /**
     * 提示未完成的数学DCGS和LevelTest
     */
    private void checkMathDcgs(UserDataBean.Data userData) {
        // Shows the math dialog straight from the given data without touching StrId; because of
        // the check order, the both-incomplete message takes precedence over either single
        // message.
        if (!userData.getMathDcgsTestComplete() && !userData.getMathLevelTestComplete()) {
            appCompatActivity.showAlertDialog(R.drawable.learning_icon_tips, appCompatActivity.getString(R.string.alertTitle), appCompatActivity.getString(R.string.math_code_error), appCompatActivity.getString(R.string.iknown));
        } else if (!userData.getMathDcgsTestComplete()) {
            appCompatActivity.showAlertDialog(R.drawable.learning_icon_tips, appCompatActivity.getString(R.string.alertTitle), appCompatActivity.getString(R.string.math_set_dcgs_tip), appCompatActivity.getString(R.string.iknown));
        } else if (!userData.getMathLevelTestComplete()) {
            appCompatActivity.showAlertDialog(R.drawable.learning_icon_tips, appCompatActivity.getString(R.string.alertTitle), appCompatActivity.getString(R.string.math_set_level_tip), appCompatActivity.getString(R.string.iknown));
        }
    }

    private void navigateToDCGSTest() {
        // Passes 0 to the novice area jump, where the level test below passes 1.
        ActivityJumpProxy.jumpNoviceArea(appCompatActivity, 0);
    }

    private void navigateToLevelTest() {
        ActivityJumpProxy.jumpNoviceArea(appCompatActivity, 1);
    }

    /**
     * 检测是否做完DCGS和LevelTest
     */
    public boolean checkDcgsComplete() {
        TraceLog.i();
        boolean isCompleted = false;
        // Reset first so that a message from an earlier call cannot survive an early return, such
        // as when user data is missing.
        StrId = -1;
        UserDataBean.Data userData = UserDataUtils.getUserDataBean();
        if (userData == null) {
            TraceLog.i("user is null");
            return isCompleted;
        }
        // Users in an English class (normal or Oxford) must finish the English DCGS test, then the
        // English level test; only users also in the normal math class are then checked on math.
        // Example: English DCGS done but English level not done gives code_error_100209 and false,
        // whatever the math state.
        if (userData.getNormalEnglishClassType() || userData.getOxfordEnglishClassType()) {
            if (!userData.getEnglishDcgsTestComplete()) {
                StrId = R.string.code_error_100208;
                TraceLog.i("StrId=code_error_100208");
            } else if (!userData.getEnglishLevelTestComplete()) {
                StrId = R.string.code_error_100209;
                TraceLog.i("StrId=code_error_100209");
            } else if (userData.getNormalMathClassType()) {
                StrId = -1;
                if (!userData.getMathDcgsTestComplete() && !userData.getMathLevelTestComplete()) {
                    StrId = R.string.math_code_error;
                    TraceLog.i("StrId=math_code_error");
                } else if (!userData.getMathDcgsTestComplete() && userData.getMathLevelTestComplete()) {
                    StrId = R.string.math_set_dcgs_tip;
                    TraceLog.i("StrId=math_set_dcgs_tip");
                } else if (userData.getMathDcgsTestComplete() && !userData.getMathLevelTestComplete()) {
                    StrId = R.string.math_set_level_tip;
                    TraceLog.i("StrId=math_set_level_tip");
                } else {
                    isCompleted = true;
                }
            } else {
                isCompleted = true;
            }
        } else {
            // Users in neither English class are judged on math alone: both tests missing gives
            // math_code_error, exactly one missing gives the tip for that test, and both done
            // returns true.
            StrId = -1;
            if (!userData.getMathDcgsTestComplete() && !userData.getMathLevelTestComplete()) {
                StrId = R.string.math_code_error;
                TraceLog.i("StrId=math_code_error");
            } else if (!userData.getMathDcgsTestComplete() && userData.getMathLevelTestComplete()) {
                StrId = R.string.math_set_dcgs_tip;
                TraceLog.i("StrId=math_set_dcgs_tip");
            } else if (userData.getMathDcgsTestComplete() && !userData.getMathLevelTestComplete()) {
                StrId = R.string.math_set_level_tip;
                TraceLog.i("StrId=math_set_level_tip");
            } else {
                isCompleted = true;
            }
        }
        TraceLog.i("isCompleted=p" + isCompleted);
        return isCompleted;
    }
}
