/*
 * Singleton that maps a tab view id, or a numeric session category, to a new Fragment instance.
 */
package com.selmelia.renronex_android;

import android.support.v4.app.Fragment;

import com.selmelia.renronex_android.demo.DemoHomeFragment;
import com.selmelia.renronex_android.freesession.FreeSessionFragment;
import com.selmelia.renronex_android.myclass.MyClassFragment;
import com.selmelia.renronex_android.schedule.ScheduleFragment;
import com.selmelia.renronex_android.tutorabcjr.RegularSessionFragment;
import com.selmelia.renronex_android.tutorabcjr.SpecialSessionFragment;
import com.selmelia.renronex_android.vocabularybank.VocabularyBankFragment;

public class FragmentFactory {

    /**
     * Created lazily by getInstance with a double-checked lock on the class.
     */
    private static FragmentFactory instance = null;

    private FragmentFactory() {}

    public static FragmentFactory getInstance() {
        if (instance == null) {
            synchronized (FragmentFactory.class) {
                if (instance == null) {
                    instance = new FragmentFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Resource ids of the five tabs are tested first. Then the codes 1, 2, 3, 4, 6, 77 and 80 give
     * RegularSessionFragment. Any other value, for example 5, falls through to
     * SpecialSessionFragment, so the method never returns null.
     */
    public Fragment getFragment(int Rid) {
        return  Rid == R.id.tabScheduleText ? ScheduleFragment.newInstance() :
                Rid == R.id.tabVocabularyText ? VocabularyBankFragment.newInstance() :
                Rid == R.id.tabFreeSessionText ? new FreeSessionFragment() :
                Rid == R.id.tabMyClass ? MyClassFragment.newInstance() :
                Rid == R.id.tabDemoText ? new DemoHomeFragment() :
                ( Rid == 1 || Rid == 2 || Rid == 3 || Rid == 4 || Rid == 6 || Rid == 80 || Rid == 77) ? new RegularSessionFragment() : new SpecialSessionFragment();
    }


}
