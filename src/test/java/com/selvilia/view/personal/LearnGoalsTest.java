package com.selvilia.view.personal;

import static com.selmelia.renronex_android.ClassScreens.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import backend.Backend;
import backend.LearnArea;
import backend.UserArea;
import com.ralbevo.androidcore.apisdk.http.Entry;
import com.ralbevo.androidcore.utils.CoreManager;
import com.selmelia.business.module.login.UserDataUtils;
import com.selmelia.renronex_android.R;
import com.selvilia.dataBean.learn.LWeekTargetModifyResult;
import com.selvilia.dataBean.learn.LWeekTargetSaveBody;
import com.selvilia.view.login.LoginActivity;
import com.selvilia.view.personal.learn.GetDataCallBack;
import com.selvilia.view.personal.learn.LearnGoalsModule;
import com.selvilia.view.personal.learn.LearnViewWrap;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The personal tab's weekly learning goal: shown, set for next week, cleared again (LearnTarget calls). */
@RunWith(RobolectricTestRunner.class)
public class LearnGoalsTest {
    private Activity activity;

    @Before
    public void signIn() throws Exception {
        Backend.start();
        UserDataUtils.clear();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((TextView) login.findViewById(R.id.accountEditText)).setText(UserArea.KNOWN_ACCOUNT);
        ((TextView) login.findViewById(R.id.passwordEditText)).setText(UserArea.KNOWN_PASSWORD);
        login.findViewById(R.id.loginButton).performClick();
        await(() -> UserDataUtils.Companion.isLogin());
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void signOut() {
        UserDataUtils.clear();
        CoreManager.clearUserData();
    }

    private LearnViewWrap shown() throws Exception {
        LearnViewWrap wrap = new LearnViewWrap(activity, null);
        await(() -> wrap.getChildCount() > 0);
        return wrap;
    }

    private Object answer(java.util.function.Consumer<LearnGoalsModule> call) throws Exception {
        Object[] answer = new Object[1];
        call.accept(new LearnGoalsModule(new GetDataCallBack() {
            @Override
            public void onOk(Object data) {
                answer[0] = data;
            }

            @Override
            public void fail(Entry.Status status) {
                answer[0] = status;
            }
        }));
        return await(() -> answer[0]);
    }

    @Test
    public void aGoalSetForNextWeekIsShownAndCanBeClearedAgain() throws Exception {
        LearnViewWrap wrap = shown();
        assertEquals(View.VISIBLE, wrap.getVisibility());
        assertEquals("no goal yet: the recommended one", 0, wrap.getShowStatus());

        LWeekTargetSaveBody.InfosBean english = new LWeekTargetSaveBody.InfosBean();
        english.setTargetCount(4);
        english.setType(1);
        LWeekTargetModifyResult saved = (LWeekTargetModifyResult) answer(m -> m.getSaveLearnTarget(Collections.singletonList(english)));
        assertEquals(true, saved.getData());
        assertEquals("in force from next Monday", LearnArea.monday(System.currentTimeMillis()) + 7 * 24 * 3600 * 1000L, saved.getTimeStamp());
        wrap = shown();
        assertEquals("only next week's goal", 1, wrap.getShowStatus());
        assertEquals(String.format(activity.getString(R.string.l_sele_num), 4),
                ((TextView) wrap.findViewById(R.id.lesson_num)).getText().toString());

        LWeekTargetModifyResult cleared = (LWeekTargetModifyResult) answer(m -> m.getClearLearnTarget(1));
        assertEquals(true, cleared.getData());
        assertEquals(0, shown().getShowStatus());
        Entry.Status again = (Entry.Status) answer(m -> m.getClearLearnTarget(1));
        assertEquals("nothing left to clear", LearnArea.CODE_NO_GOAL, again.getCode());
    }
}
