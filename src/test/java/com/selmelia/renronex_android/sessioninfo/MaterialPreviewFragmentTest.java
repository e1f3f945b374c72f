package com.selmelia.renronex_android.sessioninfo;

import static com.selmelia.renronex_android.ClassScreens.api;
import static com.selmelia.renronex_android.ClassScreens.await;
import static com.selmelia.renronex_android.ClassScreens.call;
import static com.selmelia.renronex_android.ClassScreens.history;
import static com.selmelia.renronex_android.ClassScreens.host;
import static com.selmelia.renronex_android.ClassScreens.shown;
import static com.selmelia.renronex_android.ClassScreens.signIn;
import static com.selmelia.renronex_android.ClassScreens.signOut;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import backend.BookingArea;
import com.obleno.common.data.SessionInfoBySessionSnData;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.BaseAppCompatActivity;
import com.selvilia.view.preview.MaterialWordData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaterialPreviewFragmentTest {

    @After
    public void tearDown() {
        signOut();
    }

    @Test
    public void theMaterialsPagesAndEachPagesRecordingsArePreviewed() throws Exception {
        signIn();
        BookingArea.Booking s = history.get(0);
        BaseAppCompatActivity activity = host();
        SessionInfoBySessionSnData info = (SessionInfoBySessionSnData) call(t -> api().getSessionInfo(t, s.sessionSn, false));
        MaterialWordData word = new MaterialWordData(); // as the session info page fills it in
        word.setMaterialSn(info.getMaterialSn());
        word.setSessionPeriod(info.getSessionPeriod());
        word.setSessionType(info.getSessionTypeSn());
        activity.showDialogFragment(MaterialPreviewFragment.TAG, MaterialPreviewFragment.newInstance(word));

        View preview = shown(activity, MaterialPreviewFragment.class).getView();
        TextView pageNumber = preview.findViewById(R.id.pageNumberText);
        TextView recordings = preview.findViewById(R.id.txtCount);
        await(() -> pageNumber.getVisibility() == View.VISIBLE && "1".equals(recordings.getText().toString()));
        assertEquals("01 of 03", pageNumber.getText().toString());
        assertEquals(3, ((RecyclerView) preview.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        ImageView page = ((ViewPager) preview.findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.photoView);
        await(() -> page.getDrawable() != null); // the page's picture, watermarked

        ((ViewPager) preview.findViewById(R.id.viewPager)).setCurrentItem(2);
        await(() -> "03 of 03".equals(pageNumber.getText().toString()));
        assertEquals("page 3 has no recordings", View.GONE, preview.findViewById(R.id.mp3Widget).getVisibility());
    }
}
