/*
 * Shows the vocabulary of one material as a sideways-scrolling row of word cards, and lets the
 * user add each word to the word bank or remove it, and play its pronunciation. Each onResume asks
 * the mobile API for a preview, and onTaskSuccess dispatches on the task ID. An add or delete
 * result queues a toast and asks for the preview again; the preview result shows that toast,
 * updates the count and binds or refreshes the adapter. A card click shows a progress overlay and
 * blocks list touches until a preview result or a failure clears them. Each view holder owns its
 * own MediaPlayer, prepared asynchronously on bind and released on recycle.
 */
package com.selmelia.renronex_android.sessioninfo;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.AppSetting;
import com.selmelia.renronex_android.base.BaseFragment;
import com.selmelia.renronex_android.utils.ImageTool;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.selmelia.renronex_android.vocabularybank.VocabularyBankCache;
import com.obleno.MobileApi;
import com.obleno.common.data.AddVocabularyData;
import com.obleno.common.data.DeleteVocabularyData;
import com.obleno.common.data.VocabularyData;
import com.obleno.common.data.VocabularyDefineData;
import com.obleno.common.data.VocabularySentenceData;
import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;
import com.ralbevo.androidcore.utils.TraceLog;

import java.util.ArrayList;

public class VocabularyFragment extends BaseFragment implements TaskListener {

    public static final String TAG = "VocabularyFragment";

    /**
     * Argument key: newInstance stores the material serial under it and onCreate reads it back.
     */
    private static final String MATERIAL_SN = "materialSn";

    /**
     * Name of the word in the last delete request, read when the delete result arrives to update
     * the local bank cache; onCreate starts it as an empty string so the empty check skips the
     * cache.
     */
    private String deleteWord;
    private AppSetting appSetting;
    private ImageTool imageTool;
    private String materialSn;
    private MobileApi mobileApi;
    /**
     * A single shared instance, so the remove call in the result handlers takes off the same
     * listener the card click added.
     */
    private RecyclerViewDisabler recyclerViewDisabler;
    /**
     * Created on an add or delete result but shown only when the following preview result arrives,
     * so the message appears together with the refreshed list.
     */
    private Toast resultToast;

    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;

    private Handler handler;

    private VocabularyBankCache vocabularyBankCache;

    private RecyclerView vocabularyRecyclerView;
    private TextView countText;
    private ProgressWheel progressWheel;
    private RelativeLayout progressRelative;
    /**
     * Latest preview result, replaced whenever a preview succeeds.
     */
    private ArrayList<VocabularyData> vocabularyDataList;
    /**
     * Created on the first preview result and reused after that through updateDataList.
     */
    private VocabularyAdapter vocabularyAdapter;

    /**
     * Puts the material serial in the fragment arguments, which the framework keeps when it
     * recreates the fragment.
     */
    public static VocabularyFragment newInstance(String materialSn) {
        VocabularyFragment fragment = new VocabularyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(MATERIAL_SN, materialSn);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.FullScreenAppTheme);
        Bundle args = getArguments();
        // When the fragment was built without arguments, materialSn stays null and is sent to the
        // preview request as it is.
        if (args != null) {
            materialSn = args.getString(MATERIAL_SN);
        }
        deleteWord = "";
        // getActivity is non-null by onCreate, so the singletons and system service can be
        // obtained here.
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        vocabularyBankCache = VocabularyBankCache.getInstance(getActivity());
        recyclerViewDisabler = new RecyclerViewDisabler();
        handler = new Handler();
        mobileApi = MobileApi.getInstance(getActivity());
        appSetting = AppSetting.getInstance(getActivity());
        imageTool = ImageTool.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_vocabulary, container, false);
        progressRelative = (RelativeLayout) parentView.findViewById(R.id.progressRelative);
        progressWheel = (ProgressWheel) parentView.findViewById(R.id.progressWheel);
        countText = (TextView) parentView.findViewById(R.id.countText);
        vocabularyRecyclerView = (RecyclerView) parentView.findViewById(R.id.vocabularyRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Horizontal orientation makes the cards scroll sideways.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        vocabularyRecyclerView.setHasFixedSize(true);
        vocabularyRecyclerView.setLayoutManager(layoutManager);
        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A preview is requested on every resume, so the list is reloaded each time the screen
        // returns.
        mobileApi.vocabularyPreview(this, materialSn, "100");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the adapter makes the RecyclerView recycle its holders, which passes them to
        // onViewRecycled so their players are released.
        if (vocabularyRecyclerView != null) {
            vocabularyRecyclerView.setAdapter(null);
        }
        // Does nothing when no fragment-level player exists.
        releaseMediaPlayer();
    }

    @Override
    public void onTaskSuccess(int taskID, Object result, StatusCode statusCode) {
        // 43: add vocabulary, 44: delete vocabulary, 16: vocabulary preview
        if (taskID == 43) {
            // For this task the result is cast to AddVocabularyData; the server result is only
            // logged, and the success toast follows whatever its value.
            TraceLog.i(TAG, "Add vocabulary result: " + ((AddVocabularyData) result).getResult());
            // getString, getActivity and the refresh need an attached fragment; when detached,
            // neither the toast nor the refresh happens.
            if (isAdded()) {
                // Cancels an earlier toast so it does not overlap the new one.
                if (resultToast != null) {
                    resultToast.cancel();
                }
                resultToast = Toast.makeText(getActivity(), getString(R.string.addSucceed), Toast.LENGTH_SHORT);

                // Reloads the preview so the added word's card gets its new sn and switches from
                // the add icon to the check icon.
                mobileApi.vocabularyPreview(this, materialSn, "100");
            }
        } else if (taskID == 44) {
            TraceLog.i(TAG, "Delete vocabulary result: " + ((DeleteVocabularyData) result).getResult());
            // The local bank cache changes only when the server reports success and a word was
            // recorded; deleting "apple" calls deleteVocabulary with the list ["apple"].
            if (((DeleteVocabularyData) result).getResult() && !TextUtils.isEmpty(deleteWord)) {
                ArrayList<String> vocabularyList = new ArrayList<String>();
                vocabularyList.add(deleteWord);
                vocabularyBankCache.deleteVocabulary(vocabularyList);
            }
            if (isAdded()) {
                // Queued like the add toast and shown by the next preview result.
                resultToast = Toast.makeText(getActivity(), getString(R.string.deleteSucceed), Toast.LENGTH_SHORT);
                mobileApi.vocabularyPreview(this, materialSn, "100");
            }
        } else if (taskID == 16) {
            // A null result skips the list update but still falls through to hide the overlay.
            if (result != null) {
                // The preview task delivers an ArrayList of VocabularyData, so the unchecked cast
                // is used directly.
                vocabularyDataList = (ArrayList<VocabularyData>) result;
                if (isAdded()) {
                    if (resultToast != null) {
                        resultToast.show();
                    }
                    // The count is formatted into the string resource; 12 words passes 12.
                    countText.setText(getString(R.string.countVocabulary, vocabularyDataList.size()));
                    // The first result creates and attaches the adapter; later results only swap
                    // its list.
                    if (vocabularyAdapter == null) {
                        vocabularyAdapter = new VocabularyAdapter(vocabularyDataList);
                        vocabularyRecyclerView.setAdapter(vocabularyAdapter);
                    } else {
                        vocabularyAdapter.updateDataList(vocabularyDataList);
                    }
                } else {
                    // When detached, the method returns before the view and resource calls below,
                    // which need an attached fragment.
                    return;
                }
            }
            // Hides the progress, makes the overlay transparent and removes the touch blocker so
            // the list accepts touches again.
            progressWheel.setVisibility(View.GONE);
            progressRelative.setBackgroundColor(getResources().getColor(R.color.transparent));
            vocabularyRecyclerView.removeOnItemTouchListener(recyclerViewDisabler);
        }
    }

    @Override
    public void onTaskFailed(int taskID, StatusCode statusCode) {
        // The base activity handles the error status; the overlay and touch blocker are cleared
        // only when the fragment is attached.
        if (isAdded()) {
            getBaseAppCompatActivity().doErrorHandle(statusCode);
            progressWheel.setVisibility(View.GONE);
            progressRelative.setBackgroundColor(getResources().getColor(R.color.transparent));
            vocabularyRecyclerView.removeOnItemTouchListener(recyclerViewDisabler);
        }
    }

    /**
     * Stops and releases the player, then nulls the field so a later call does nothing.
     */
    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Binds one card per VocabularyData and keeps its own reference to the list it was given.
     */
    private class VocabularyAdapter extends RecyclerView.Adapter<VocabularyAdapter.VocabularyViewHolder> {

        private ArrayList<VocabularyData> vocabularyDataList;

        public VocabularyAdapter(ArrayList<VocabularyData> vocabularyDataList) {
            this.vocabularyDataList = vocabularyDataList;
        }

        /**
         * Replaces the list reference and redraws every card, without computing which items
         * changed.
         */
        public void updateDataList(ArrayList<VocabularyData> vocabularyDataList) {
            this.vocabularyDataList = vocabularyDataList;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // The list comes only from non-null preview results, so it is never null here.
            return vocabularyDataList.size();
        }

        @Override
        public VocabularyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_vocabulary_preview, viewGroup, false);
            return new VocabularyViewHolder(v);
        }

        /**
         * Releases the holder's player when its card is recycled; the next bind with an mp3
         * creates a new one.
         */
        @Override
        public void onViewRecycled(VocabularyViewHolder holder) {
            super.onViewRecycled(holder);
            holder.releaseMediaPlayer();
        }

        @Override
        public void onBindViewHolder(final VocabularyViewHolder holder, final int position) {
            final VocabularyData vocabularyData = vocabularyDataList.get(position);
            // Card width is 260dp on tablets and 200dp otherwise, at full height.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) RenroNexUtils.convertDpToPixel(
                    (RenroNexUtils.isTabletDevice(getActivity()) ? 260 : 200), getActivity()), RelativeLayout.LayoutParams.MATCH_PARENT);

            // The first card gets a wide left margin, the last a wide right one, inner cards
            // narrow margins on both sides. On a phone the first card has 15dp left and 5dp right,
            // and the next card 5dp left, leaving a 10dp gap. A single card takes the first-card
            // branch.
            if (position == 0) {
                layoutParams.setMargins((int) RenroNexUtils.convertDpToPixel(
                        (RenroNexUtils.isTabletDevice(getActivity()) ? 30 : 15), getActivity()), 0, (int) RenroNexUtils.convertDpToPixel(
                        (RenroNexUtils.isTabletDevice(getActivity()) ? 10 : 5), getActivity()), 0);
            } else if (position == vocabularyDataList.size() - 1) {
                layoutParams.setMargins((int) RenroNexUtils.convertDpToPixel(
                        (RenroNexUtils.isTabletDevice(getActivity()) ? 10 : 5), getActivity()), 0, (int) RenroNexUtils.convertDpToPixel(
                        (RenroNexUtils.isTabletDevice(getActivity()) ? 30 : 15), getActivity()), 0);
            } else {
                layoutParams.setMargins((int) RenroNexUtils.convertDpToPixel(
                        (RenroNexUtils.isTabletDevice(getActivity()) ? 10 : 5), getActivity()), 0, (int) RenroNexUtils.convertDpToPixel(
                        (RenroNexUtils.isTabletDevice(getActivity()) ? 10 : 5), getActivity()), 0);
            }

            holder.rootRelative.setLayoutParams(layoutParams);
            // Two-digit numbering from one: position 0 shows "01", position 11 shows "12".
            holder.countText.setText(String.format("%02d", position + 1));
            holder.wordText.setText(vocabularyData.name);
            // sn 0 shows the add icon and makes the click add the word; any other sn shows the
            // check icon and makes the click delete it.
            if (vocabularyData.sn == 0) {
                holder.addStatusImage.setImageResource(R.drawable.btn_vocabenery_add);
            } else {
                holder.addStatusImage.setImageResource(R.drawable.btn_vocabenery_check);
            }
            holder.addStatusImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the overlay and blocks list touches before the request; the preview
                    // result or onTaskFailed clears both.
                    progressWheel.setVisibility(View.VISIBLE);
                    progressRelative.setBackgroundColor(getResources().getColor(R.color.background_translucent));
                    vocabularyRecyclerView.addOnItemTouchListener(recyclerViewDisabler);
                    if (vocabularyData.sn == 0) {
                        ArrayList<String> vocabulary = new ArrayList<String>();
                        // Spaces become %20 only for the add request, so "ice cream" is sent as
                        // "ice%20cream"; the delete request sends the name unchanged.
                        vocabulary.add(vocabularyData.name.replace(" ", "%20"));
                        mobileApi.addVocabulary(VocabularyFragment.this, vocabulary);
                    } else {
                        // Recorded so the delete result can remove this word from the local bank
                        // cache.
                        deleteWord = vocabularyData.name;
                        ArrayList<String> vocabularyList = new ArrayList<String>();
                        vocabularyList.add(vocabularyData.name);
                        mobileApi.deleteVocabulary(VocabularyFragment.this, vocabularyList);
                    }
                }
            });

            ArrayList<VocabularyDefineData> defineDataList = vocabularyData.define;
            // Holders are reused, so the definitions from the previous bind are cleared before new
            // ones are added.
            holder.expLinear.removeAllViews();
            for (VocabularyDefineData defineData : defineDataList) {
                // Inflated without a parent, so the layout attributes on the item's root are not
                // applied.
                View expView = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.item_vocabulary_exp, null);
                TextView expText = (TextView) expView.findViewById(R.id.expText);
                TextView engExpText = (TextView) expView.findViewById(R.id.engExpText);
                // Part of speech and meaning, separated by a space.
                expText.setText(defineData.getSpeech() + " " + defineData.getName());
                engExpText.setText(defineData.getEnglishDescription());
                holder.expLinear.addView(expView);
            }

            // The sentence list must be non-null; when it is empty, both the title and the text
            // are hidden.
            if (vocabularyData.sentence.isEmpty()) {
                holder.sentenceTitleText.setVisibility(View.GONE);
                holder.sentenceText.setVisibility(View.GONE);
            } else {
                holder.sentenceTitleText.setVisibility(View.VISIBLE);
                holder.sentenceText.setVisibility(View.VISIBLE);
                String sentence = "";
                ArrayList<VocabularySentenceData> sentenceList = vocabularyData.sentence;
                for (VocabularySentenceData sentenceData : sentenceList) {
                    // Each English sentence is followed by a newline, so two sentences A and B
                    // give "A\nB\n".
                    sentence = sentence + sentenceData.getEnglish() + "\n";
                }
                holder.sentenceText.setText(sentence);
            }

            // With an mp3, the player is prepared for this URL; without one, the click listener is
            // removed and the player released, so the previous bind's audio cannot play.
            if (vocabularyData.mp3 != null) {
                holder.setMediaPlayer(vocabularyData.mp3);
                holder.soundImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Plays only after the asynchronous prepare has finished and while nothing
                        // is playing, so taps during playback are ignored.
                        if (holder.prepareListener.isPrepared && !holder.mediaPlayer.isPlaying()) {
                            // The Handler was created in onCreate, so the playback start runs on
                            // the main thread after the current click returns.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The ripple animation is started once, alongside
                                        // playback; the completion listener stops it and clears
                                        // it.
                                        holder.soundRippleImage.setBackgroundDrawable(holder.soundRippleAnim);
                                        holder.soundRippleAnim.setOneShot(true);
                                        holder.soundRippleAnim.start();
                                        holder.mediaPlayer.start();
                                        TraceLog.i(TAG, "Play mp3: " + vocabularyData.mp3.replace(" ", "%20"));
                                    } catch (Exception e) {
                                        TraceLog.e(TAG, "Play mp3 error: " + e.toString());
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                holder.soundImage.setOnClickListener(null);
                holder.releaseMediaPlayer();
            }
        }

        /**
         * Holds the card's child views plus its own player, prepare flag and ripple animation.
         */
        public class VocabularyViewHolder extends RecyclerView.ViewHolder {

            public View itemView;
            public RelativeLayout rootRelative;
            public TextView countText;
            public TextView wordText;
            public ImageView addStatusImage;
            public ImageView soundImage;
            public ImageView soundRippleImage;
            public LinearLayout expLinear;
            public TextView sentenceTitleText;
            public TextView sentenceText;

            // Media related
            public PrepareListener prepareListener;
            public MediaPlayer mediaPlayer;
            public AnimationDrawable soundRippleAnim;

            public VocabularyViewHolder(View v) {
                super(v);
                itemView = v;
                rootRelative = (RelativeLayout) v.findViewById(R.id.rootRelative);
                countText = (TextView) v.findViewById(R.id.countText);
                wordText = (TextView) v.findViewById(R.id.wordText);
                addStatusImage = (ImageView) v.findViewById(R.id.addStatusImage);
                soundImage = (ImageView) v.findViewById(R.id.soundImage);
                soundRippleImage = (ImageView) v.findViewById(R.id.soundRippleImage);
                expLinear = (LinearLayout) v.findViewById(R.id.expLinear);
                sentenceTitleText = (TextView) v.findViewById(R.id.sentenceTitleText);
                sentenceText = (TextView) v.findViewById(R.id.sentenceText);

                // One listener per holder, reused across player resets; its flag tells the sound
                // click whether the current player is ready.
                prepareListener = new PrepareListener();
                // The drawable resource must be an animation list for this cast to succeed.
                soundRippleAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.vocabulary_sound_ripple_anim);
            }

            /**
             * Reuses an existing player by stopping and resetting it, which returns it to the idle
             * state that setDataSource needs; otherwise it creates one and attaches the listeners.
             * The flag is cleared first, so taps before the new prepare finishes are ignored.
             */
            public void setMediaPlayer(String mediaUrl) {
                if (mediaPlayer != null) {
                    prepareListener.isPrepared = false;
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                } else {
                    mediaPlayer = new MediaPlayer();
                    // Audio goes to the music stream.
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setOnPreparedListener(prepareListener);
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            // Stop ripple animation
                            soundRippleAnim.stop();
                            // Rewinds the animation to its first frame and removes it from the
                            // background, hiding the ripple.
                            soundRippleAnim.selectDrawable(0);
                            soundRippleImage.setBackgroundDrawable(null);
                        }
                    });
                }
                try {
                    mediaPlayer.setDataSource(mediaUrl.replace(" ", "%20").replace("https", "http"));
                    // Prepares in the background and sets the flag through onPrepared; when
                    // setDataSource or the prepare call throws, the error is logged and the flag
                    // stays false, so the sound click does nothing.
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    TraceLog.e(TAG, "Prepare mediaPlayer error: " + e.toString());
                    e.printStackTrace();
                }
            }

            /**
             * The flag is cleared even when there is no player; after release the field is nulled
             * so the next setMediaPlayer builds a new player.
             */
            public void releaseMediaPlayer() {
                prepareListener.isPrepared = false;
                if (mediaPlayer != null) {
                    try {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    } catch (Exception e) {
                        TraceLog.e(TAG, "Release mediaPlayer error: " + e.toString());
                        e.printStackTrace();
                    }
                }
            }

            public void recycleAnimation() {
                if (soundRippleAnim != null) {
                    try {
                        soundRippleAnim.stop();
                        soundRippleImage.setBackgroundDrawable(null);
                        Drawable animDrawable;
                        for (int i = 0; i < soundRippleAnim.getNumberOfFrames(); i++) {
                            animDrawable = soundRippleAnim.getFrame(i);
                            if (animDrawable instanceof BitmapDrawable) {
                                ((BitmapDrawable) animDrawable).getBitmap().recycle();
                            }
                            animDrawable.setCallback(null);
                            soundRippleAnim.setCallback(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        /**
         * Its flag is set only by the prepared callback and cleared by the holder before a reset
         * or release.
         */
        private class PrepareListener implements MediaPlayer.OnPreparedListener {

            public boolean isPrepared;

            public PrepareListener() {
                isPrepared = false;

            }

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                isPrepared = true;
            }

        }

    }

    /**
     * Intercepts every touch and then ignores it, so while attached the list neither scrolls nor
     * passes taps to its cards.
     */
    public class RecyclerViewDisabler implements RecyclerView.OnItemTouchListener {

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            return true;
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean b) {

        }

    }

}
