/*
 * Maps an integer id to a new fragment. Tab view ids from R.id select the tab pages, small numeric
 * session codes select special or regular session pages, SESSIONTABLEID selects the session table,
 * and any other id falls back to the junior home page. getInstance lazily creates one shared
 * factory, checking the field again inside the class lock so that two threads do not both create
 * one. The factory holds no state of its own.
 */
package com.selmelia.renronex_android;

import android.support.v4.app.Fragment;

import com.selmelia.renronex_android.base.BaseFragment;
import com.selmelia.renronex_android.demo.DemoHomeFragment;
import com.selmelia.renronex_android.freesession.FreeSessionFragment;
import com.selmelia.renronex_android.myclass.MyClassFragment;
import com.selmelia.renronex_android.schedule.ScheduleFragment;
import com.selmelia.renronex_android.tutorabcjr.HomePageJrFragment;
import com.selmelia.renronex_android.tutorabcjr.RegularSessionFragment;
import com.selmelia.renronex_android.tutorabcjr.SessionTableFragment;
import com.selmelia.renronex_android.tutorabcjr.SpecialSessionFragment;
import com.selmelia.renronex_android.vocabularybank.VocabularyBankFragment;

public class FragmentFractory {

    /**
     * 101 lies outside the numeric session codes handled below (1 to 4, 6, 10, 20, 80, 99), so it
     * can only mean the session table.
     */
    public static final int SESSIONTABLEID = 101;

    private static FragmentFractory instance = null;

    public static FragmentFractory getInstance() {
        if (instance == null) {
            synchronized (FragmentFractory.class) {
                if (instance == null) {
                    instance = new FragmentFractory();
                }
            }
        }
        return instance;
    }

    /**
     * Each call builds a new fragment; nothing is cached between calls.
     */
    public Fragment getFragment(int Rid) {

        BaseFragment fragment;

        switch (Rid) {

            case R.id.tabVocabularyText:
                fragment = VocabularyBankFragment.newInstance();
                break;

            case R.id.tabScheduleText:
                fragment = ScheduleFragment.newInstance();
                break;

            case R.id.tabDemoText:
                fragment = new DemoHomeFragment();
                break;

            case R.id.tabFreeSessionText:
                fragment = new FreeSessionFragment();
                break;

            case R.id.tabHomePageJr:
                fragment = HomePageJrFragment.newInstance();
                break;

            case R.id.tabMyClass:
                fragment = MyClassFragment.newInstance();
                break;
            // Session codes 20, 10 and 99 share the special-session page.
            case 20:
            case 10:
            case 99:
                fragment = new SpecialSessionFragment();
                break;
            // Session codes 1 to 4, 6 and 80 share the regular-session page.
            case 6:
            case 80:
            case 1:
            case 2:
            case 3:
            case 4:
                fragment = new RegularSessionFragment();
                break;

            case SESSIONTABLEID:
                fragment = new SessionTableFragment();
                break;

            // Unknown ids, including 0, get the home page instead of null.
            default:
                fragment =HomePageJrFragment.newInstance();
                break;

        }
        return fragment;
    }
}
