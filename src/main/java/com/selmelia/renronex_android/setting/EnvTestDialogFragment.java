/*
 * Runs a four-page audio check inside a locked ViewPager. Page 0 warns when the ringer is not in
 * normal mode, page 1 records a voice sample into a cache file, page 2 plays it back with a volume
 * slider and asks whether it was heard, and page 3 shows the result. The buttons on each page move
 * the pager with setCurrentItem. The pass or fail answer is kept in the adapter's isSucceed flag,
 * saved as the device test status, broadcast with the action TEST_STATUS_ACTION and reported to
 * MobileApi. Pages are found later by the Integer tag each one gets when built, so volume-key
 * presses and page changes can refresh their views in place.
 */
package com.selmelia.renronex_android.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.AppSetting;
import com.selmelia.renronex_android.utils.MediaRecorderUtils;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.obleno.MobileApi;
import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;
import com.view.PhotoViewPager;
import com.ralbevo.androidcore.utils.TraceLog;
import com.selvilia.mvp.BaseMVPFragment;

import java.io.File;

/**
 * Step-by-step audio test: checks silent mode, records a voice sample, plays it back and reports the result.
 */
public class EnvTestDialogFragment extends
                                                 BaseMVPFragment implements
                                                                                 View.OnClickListener, ViewPager.OnPageChangeListener, MediaRecorderUtils.CalculateVolumeListener, DialogInterface.OnKeyListener, TaskListener {
    public static final String TAG = "EnvTestDialogFragment";
    /**
     * Resource
     */
    private static final String TEST_RECORD_NAME = "TEST_RECORD_NAME";
    private AudioManager audioManager;
    /**
     * Shared by page 1, which records, and page 2, which plays back, and stopped in
     * setUserVisibleHint when the fragment is hidden.
     */
    private MediaRecorderUtils mediaRecorderUtils;
    private Handler animHandler;
    private MobileApi mobileApi;
    private AppSetting appSetting;


    /**
     * Views
     */
    private EnvTestPagerAdapter envTestPagerAdapter;

    private TextView textTitle;
    private Button buttonClose;

    private PhotoViewPager viewPager;
    /**
     * Last microphone level from onCalculateVolume, scaled by ten and truncated, and sent with
     * testPass. For example, 3.47 becomes 34.
     */
    private int micVol;

    public static EnvTestDialogFragment newInstance() {
        EnvTestDialogFragment fragment = new EnvTestDialogFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The recorder writes to the cache file built here and reports levels back through this
        // fragment's onCalculateVolume.
        mediaRecorderUtils = new MediaRecorderUtils(getActivity(), this, getActivity().getCacheDir().getAbsolutePath() + File.separator + TEST_RECORD_NAME, 100);
        mobileApi = MobileApi.getInstance(getActivity());
        appSetting = AppSetting.getInstance(getActivity());
        animHandler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.dialogfragment_env_test, container, false);

        /** 
         * Views 
         */
        textTitle = (TextView) parentView.findViewById(R.id.textTitle);
        buttonClose = (Button) parentView.findViewById( R.id.buttonClose );
        
        viewPager = (PhotoViewPager) parentView.findViewById(R.id.viewPager);

        /**
         * Setup listeners
         */

        buttonClose.setOnClickListener( this );

        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created here, after the views exist. Until this runs envTestPagerAdapter
        // is null, and the tag lookups below check for that before touching any page.
        envTestPagerAdapter = new EnvTestPagerAdapter(getActivity());
        viewPager.setAdapter(envTestPagerAdapter);
        viewPager.setLocked(true);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TraceLog.i();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        TraceLog.i(String.valueOf(isVisibleToUser));
        if (!isVisibleToUser) {
            // the fragment is no longer visible: stop any running recording or playback
            if (mediaRecorderUtils != null && mediaRecorderUtils.isLooping) {
                mediaRecorderUtils.stopRecording();
                mediaRecorderUtils.stopPlaying();
            }
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only the result page needs work when selected. ViewPager also builds the page next to
        // the current one, so page 3 is usually built while page 2 is showing, before the user
        // answers. It may then carry an old isSucceed value, so its texts, image and buttons are
        // rewritten from the current flag here. For example, a pass on page 2 sets isSucceed to
        // true, but page 3 was built earlier as a failure, and this repaints it as a success.
        switch (position) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                if (envTestPagerAdapter != null) {
                    // This works because instantiateItem tags each page with its boxed position.
                    // If page 3 has not been built, the lookup returns null and nothing changes.
                    View itemView = viewPager.findViewWithTag( position );
                    if ( itemView != null ) {
                        TextView textSubject = (TextView) itemView.findViewById(R.id.textSubject);
                        TextView textSecSubject = (TextView) itemView.findViewById(R.id.textSecSubject);
                        ImageView imageStepIllustration = (ImageView) itemView.findViewById(R.id.imageStepIllustration);
                        Button buttonNext = (Button) itemView.findViewById(R.id.buttonNext);

                        textSubject.setText(getString(envTestPagerAdapter.isSucceed ? R.string.congrats : R.string.checkEarphone));
                        textSecSubject.setText(getString(envTestPagerAdapter.isSucceed ? R.string.testPassed : R.string.contactService));
                        imageStepIllustration.setImageResource(envTestPagerAdapter.isSucceed ? R.drawable.icon_set_testsound_porgress_step4 : R.drawable.icon_set_testsound_porgress_step4a);
                        buttonNext.setText(getString(envTestPagerAdapter.isSucceed ? R.string.excellent : R.string.tryAgain));
                        // On success both the retry button and the outer close button are hidden,
                        // and close is disabled. On failure both stay visible, so the user can
                        // retry or leave.
                        buttonNext.setVisibility(envTestPagerAdapter.isSucceed ? View.INVISIBLE : View.VISIBLE);
                        buttonClose.setVisibility(envTestPagerAdapter.isSucceed ? View.INVISIBLE : View.VISIBLE);
                        buttonClose.setClickable(!envTestPagerAdapter.isSucceed);
                        buttonClose.setEnabled(!envTestPagerAdapter.isSucceed);

                    }
                }
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Moves page 2's slider to the current music stream volume after a hardware volume key. It
     * does nothing if the adapter or page 2 does not exist. setProgress fires the slider's
     * onProgressChanged, which writes the same value back to the stream.
     */
    private void updateSeekBar() {

        int currentVol;
        if (envTestPagerAdapter != null) {
            View itemView = viewPager.findViewWithTag( 2 );
            if ( itemView != null ) {
                SeekBar seekBar = (SeekBar) itemView.findViewById(R.id.seekBar);
                currentVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                seekBar.setProgress(currentVol);
            }
        }
    }

    /**
     * Checks the ringer mode again for page 0 after a volume key. The warning shows for any mode
     * other than RINGER_MODE_NORMAL, the same rule used when the page is first built.
     */
    private void updateSilentMode() {
        if (envTestPagerAdapter != null) {
            View itemView = viewPager.findViewWithTag( 0 );
            if ( itemView != null ) {
                TextView textSilent = (TextView) itemView.findViewById(R.id.textSilent);
                textSilent.setVisibility( ( audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL ) ? View.INVISIBLE : View.VISIBLE );
            }
        }
    }

    /**
     * Keeps only the latest level the recorder reports. The int cast truncates toward zero, so
     * 2.56 becomes 25.
     */
    @Override
    public void onCalculateVolume(double volume) {
        Log.i(TAG, "Volume: " + volume);
        micVol = (int) (volume * 10);
    }

    /**
     * Consumes Back and returns false for every other key, so those keys are not consumed by this
     * listener.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // consume the back key so the test cannot be left this way
                result = true;
                break;
            default:
                // Only key releases on page 0 or page 2 lead to a refresh. These are the pages
                // whose views show a ringer or volume state.
                if (event.getAction() == KeyEvent.ACTION_UP && (viewPager.getCurrentItem() == 2 || viewPager.getCurrentItem() == 0)) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_VOLUME_UP:
                            if (viewPager.getCurrentItem() == 2) {
                                updateSeekBar();
                            } else if (viewPager.getCurrentItem() == 0) {
                                updateSilentMode();
                            }
                            break;
                        case KeyEvent.KEYCODE_VOLUME_DOWN:
                            if (viewPager.getCurrentItem() == 2) {
                                updateSeekBar();
                            } else if (viewPager.getCurrentItem() == 0) {
                                updateSilentMode();
                            }
                            break;
                        // Mute is recognised but triggers no refresh.
                        case KeyEvent.KEYCODE_VOLUME_MUTE:
                            break;
                    }
                }
                break;
        }
        return result;
    }

    /**
     * Calls made with this fragment as the task listener, testPass and testErrReason, have their
     * results ignored here and in onTaskFailed.
     */
    @Override
    public void onTaskSuccess(int taskId, Object result, StatusCode statusCode) {

    }

    @Override
    public void onTaskFailed(int taskId, StatusCode statusCode) {

    }
    
    @Override
    public void onClick( View v ) {
        switch ( v.getId() ) {
            case R.id.buttonClose:
                break;
            case R.id.closeImage:
                break;
        }
    }

    /**
     * Builds each of the four pages on demand from two layouts and tags every page with its
     * position. Its isSucceed flag is written by page 2's buttons and read by page 3 and
     * onPageSelected.
     */
    private class EnvTestPagerAdapter extends PagerAdapter {

        public boolean isSucceed;
        private Context context;
        private LayoutInflater layoutInflater;
        private Handler animHandler;

        public EnvTestPagerAdapter(Context context) {
            this.context = context;
            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            isSucceed = false;
            animHandler = new Handler();
        }

        /**
         * POSITION_NONE makes ViewPager treat every page as stale whenever the data set changes,
         * so all pages are rebuilt instead of reused.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // The four steps are the silent check, recording, playback and result, at positions 0
            // to 3. These positions are also the tags the lookups use.
            return 4;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = null;
            switch (position) {
                case 0:
                    itemView = layoutInflater.inflate(R.layout.page_env_test, container, false);
                    ImageView imageStep = (ImageView) itemView.findViewById(R.id.imageStep);
                    ImageView imageStepIllustration = (ImageView) itemView.findViewById(R.id.imageStepIllustration);
                    TextView textSubject = (TextView) itemView.findViewById(R.id.textSubject);
                    TextView textSecSubject = (TextView) itemView.findViewById(R.id.textSecSubject);
                    TextView textSilent = (TextView) itemView.findViewById(R.id.textSilent);
                    Button buttonNext = (Button) itemView.findViewById(R.id.buttonNext);

                    imageStep.setImageResource(R.drawable.img_set_testsound_porgress_step1);
                    imageStepIllustration.setImageResource(R.drawable.icon_set_testsound_porgress_step1);
                    textSubject.setText(getString(R.string.step1Msg));
                    buttonNext.setText(getString(R.string.startTest));
                    buttonNext.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick( View view ) {
                            viewPager.setCurrentItem( 1 );
                        }
                    } );

                    // Sets the initial warning state when the page is built. updateSilentMode
                    // keeps it current after volume keys.
                    textSilent.setVisibility( ( audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL ) ? View.INVISIBLE : View.VISIBLE );

                    textSecSubject.setVisibility( View.GONE );
                    // The Integer tag is what onPageSelected, updateSeekBar and updateSilentMode
                    // search for with findViewWithTag.
                    itemView.setTag( position );
                    break;
                case 1:
                    itemView = layoutInflater.inflate(R.layout.page_env_test, container, false);
                    imageStep = (ImageView) itemView.findViewById(R.id.imageStep);
                    imageStepIllustration = (ImageView) itemView.findViewById(R.id.imageStepIllustration);
                    final ImageView imageSoundRippleFinal = (ImageView) itemView.findViewById( R.id.imageSoundRipple );

                    textSubject = (TextView) itemView.findViewById( R.id.textSubject );
                    textSecSubject = (TextView) itemView.findViewById(R.id.textSecSubject);
                    final Button buttonNextFinal = (Button) itemView.findViewById(R.id.buttonNext);
                    imageStep.setImageResource(R.drawable.img_set_testsound_porgress_step2);
                    imageStepIllustration.setImageResource(R.drawable.icon_set_testsound_porgress_step2);

                    textSubject.setText(getString(R.string.step2Msg1));
                    textSecSubject.setText(getString(R.string.step2Msg2));
                    buttonNextFinal.setText(getString(R.string.recordVoice));
                    buttonNextFinal.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick( View view ) {
                            // The button's label also holds the recording state. The first tap
                            // starts recording and changes the label. The next tap stops
                            // recording, starts playback of the sample, clears the ripple
                            // background and moves to page 2.
                            if ( buttonNextFinal.getText().toString().equals( getString( R.string.recordVoice ) ) ) {
                                mediaRecorderUtils.startRecording();
                                buttonNextFinal.setText( getString( R.string.stopRecordVoice ) );
                            } else {
                                mediaRecorderUtils.stopRecording();
                                mediaRecorderUtils.startPlaying();
                                imageSoundRippleFinal.setBackgroundDrawable(null);
                                viewPager.setCurrentItem( 2 );
                            }
                        }
                    } );

                    Handler handler = new Handler();
                    handler.postDelayed( new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 200 );

                    
                    itemView.setTag( position );
                    break;
                case 2:
                    itemView = layoutInflater.inflate(R.layout.page_env_test_play, container, false);
                    final ImageView imageSoundRipplePlayFinal = (ImageView) itemView.findViewById( R.id.imageSoundRipple );

                    textSubject = (TextView) itemView.findViewById( R.id.textSubject );
                    SeekBar seekBar = (SeekBar) itemView.findViewById(R.id.seekBar);
                    final Button buttonFail = (Button) itemView.findViewById(R.id.buttonFail);
                    final Button buttonSuccess = (Button) itemView.findViewById(R.id.buttonSuccess);

                    textSubject    .setText( getString( R.string.playing ) );
                    // The slider runs from 0 to the music stream's maximum index and starts at the
                    // current index. Moving it sets the stream volume with flags 0, so the system
                    // volume UI is not shown.
                    seekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                    seekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });
                    // Handles failure: it stores status 2 and broadcasts the change, reports the
                    // failure, stops playback, deletes the sample file and shows the result page.
                    buttonFail.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick( View view ) {
                            isSucceed = false;
                            appSetting.setDeviceTestStatus(2);
                            appSetting.saveData();
                            Intent intent = new Intent("TEST_STATUS_ACTION");
                            getActivity().sendBroadcast(intent);
                            mobileApi.testErrReason(EnvTestDialogFragment.this, 2, 2, 2, RenroNexUtils.getAppVersion(getActivity()));
                            mediaRecorderUtils.stopPlaying();
                            mediaRecorderUtils.deleteTestFile();
                            imageSoundRipplePlayFinal.setBackgroundDrawable(null);
                            // isSucceed is assigned before this call, so the onPageSelected this
                            // triggers repaints page 3 with the answer just given. Reordering
                            // these steps would show a stale result.
                            viewPager.setCurrentItem( 3 );
                        }   
                    } );
                    buttonSuccess.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick( View view ) {
                            isSucceed = true;
                            // Success is stored as 1, where the fail handler stores 2. The status
                            // is saved before the broadcast goes out.
                            appSetting.setDeviceTestStatus(1);
                            appSetting.saveData();
                            Intent intent = new Intent("TEST_STATUS_ACTION");
                            getActivity().sendBroadcast(intent);
                            // Reports the current music volume together with micVol, the last
                            // level from the recording, plus the app version.
                            mobileApi.testPass(EnvTestDialogFragment.this, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), micVol, RenroNexUtils.getAppVersion(getActivity()));
                            mediaRecorderUtils.stopPlaying();
                            mediaRecorderUtils.deleteTestFile();
                            imageSoundRipplePlayFinal.setBackgroundDrawable(null);
                            viewPager.setCurrentItem( 3 );
                        }   
                    } );

                    itemView.setTag( position );
                    break;
                case 3:
                    itemView = layoutInflater.inflate(R.layout.page_env_test, container, false);
                    imageStep = (ImageView) itemView.findViewById(R.id.imageStep);
                    imageStepIllustration = (ImageView) itemView.findViewById(R.id.imageStepIllustration);

                    textSubject = (TextView) itemView.findViewById(R.id.textSubject);
                    textSecSubject = (TextView) itemView.findViewById(R.id.textSecSubject);
                    buttonNext = (Button) itemView.findViewById(R.id.buttonNext);
                    textSecSubject.setTextColor( textSubject.getCurrentTextColor() );
                    imageStep.setImageResource(R.drawable.img_set_testsound_porgress_step4);
                    // Reads isSucceed as it stands when the page is built, which may be before the
                    // user answers. onPageSelected corrects this when the page is shown.
                    imageStepIllustration.setImageResource(isSucceed ? R.drawable.icon_set_testsound_porgress_step4 : R.drawable.icon_set_testsound_porgress_step4a);

                    textSubject.setText(getString(isSucceed ? R.string.congrats : R.string.checkEarphone));
                    textSecSubject.setText(getString(isSucceed ? R.string.testPassed : R.string.contactService));
                    buttonNext.setText(getString(isSucceed ? R.string.excellent : R.string.tryAgain));
                    if (isSucceed) {
                        buttonNext.setVisibility(View.GONE);
                    }
                    buttonNext.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick( View view ) {
                            // Retry sends the user back to the recording page. The button does
                            // nothing once the test has passed.
                            if ( !isSucceed ) {
                                viewPager.setCurrentItem( 1 );
                            }
                        }
                    } );

                    // This also changes the fragment's own close button, outside this page.
                    if ( isSucceed ) {
                        buttonClose.setVisibility( View.INVISIBLE );
                    }
                    
                    itemView.setTag( position );
                    break;
            }
            container.addView(itemView);
            return itemView;
        }

        /**
         * Page views are expected to have RelativeLayout roots. Any exception while removing a
         * page is printed and ignored.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Log.i("EnvTestDialogFragment", "destroy " + position);
            try {
                container.removeView((RelativeLayout) object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * instantiateItem returns the page view itself as the key, so identity comparison is
         * enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (RelativeLayout) object;
        }
    }
}
