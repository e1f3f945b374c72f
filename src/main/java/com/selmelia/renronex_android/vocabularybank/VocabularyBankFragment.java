/*
 * Shows the saved vocabulary as a sideways-scrolling RecyclerView of word cards, with two tabs, an
 * A–Z touch strip for jumping, per-word audio and a multi-select delete mode. Each request it
 * makes passes this fragment as the TaskListener, and each onTaskSuccess branch, picked by task id
 * and cast result, either sends the next request or builds the list and dismisses the progress
 * indicator. The all tab downloads the whole bank in pages of ALL_ONCE_INTERVAL_NUMBER. When
 * VocabularyBankCache holds a list and AppSetting a nonzero sync time, it instead fetches the time
 * and then only the words added and removed since the last sync, and stores the sorted result in
 * both. vocabularyDataList, vocabularyCount, pageIndex and getVocabularyDiffListData carry state
 * between these callbacks, so the order of replies matters, and the inner VocabularyAdapter owns
 * the shown list, the delete selection and the letter map the strip reads.
 */
package com.selmelia.renronex_android.vocabularybank;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.AppSetting;
import com.selmelia.renronex_android.base.BaseFragment;
import com.selmelia.renronex_android.tutorabcjr.ReserveFragment;
import com.selmelia.renronex_android.utils.MultiCouseUtils;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.obleno.MobileApi;
import com.obleno.common.data.DeleteVocabularyData;
import com.obleno.common.data.GetVocabularyCountData;
import com.obleno.common.data.GetVocabularyDiffData;
import com.obleno.common.data.GetVocabularyDiffListData;
import com.obleno.common.data.TimeData;
import com.obleno.common.data.VocabularyData;
import com.obleno.common.data.VocabularyDefineData;
import com.obleno.common.data.VocabularySentenceData;
import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;
import com.view.SegmentedGroup;
import com.ralbevo.androidcore.utils.TraceLog;
import com.selvilia.view.main.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;

import jp.wasabeef.recyclerview.animators.SlideInDownAnimator;

public class VocabularyBankFragment extends BaseFragment implements TaskListener{
    private final String TAG = "VocabularyBankFragment";

    /**
     * Passed as the count argument of getVocabularyBank for the new tab and for a single all-tab
     * request when the bank holds at most ALL_ONCE_INTERVAL_NUMBER words.
     */
    public static final int NEW_ADD_DEFAULT_NUMBER = 0;
    /**
     * Page size for the all tab: a bank or diff with more than this many words is fetched page by
     * page, each request asking for this many.
     */
    public static final int ALL_ONCE_INTERVAL_NUMBER = 100;

    /**
     * Stays null unless the host is a MainActivity, yet onCreateView calls it without a check, so
     * this fragment needs a MainActivity host.
     */
    private MainActivity mainActivity;

    /**
     * Next page number to request while paging; set to 0 when one request covers everything.
     */
    private int pageIndex;
    /**
     * Words still expected beyond the pages already requested; each received page subtracts
     * ALL_ONCE_INTERVAL_NUMBER, so it can go below zero, and paging stops once it is zero or less.
     */
    private int vocabularyCount;

    private Handler handler;

    private VocabularyBankCache vocabularyBankCache;

    private MobileApi mobileApi;
    private AppSetting appSetting;

    private SegmentedGroup segmentedGroup;
    private RadioButton newRadioButton;
    private RadioButton allRadioButton;
    private TextView countText;

    private RecyclerView vocabularyRecyclerView;
    private RelativeLayout indexRelative;
    /**
     * Letters "A" to "Z", used both as the strip labels and as the view tags that findViewWithTag
     * looks up.
     */
    private ArrayList<String> indexList;
    private LinearLayout indexLinear;
    private RelativeLayout zoomIndexRelative;
    private TextView zoomIndexText;

    private TextView editButtonText;
    private LinearLayout editLinear;
    private TextView deleteButtonText;
    private TextView cancelButtonText;
    private RelativeLayout emptyRelative;
    private Button bookSessionScheduleButton;

    /**
     * List being built or shown; paging and diff callbacks add to it or remove from it, and after
     * a delete it is pointed at the adapter's trimmed list.
     */
    private ArrayList<VocabularyData> vocabularyDataList;

    private GetVocabularyCountData getVocabularyCountData;
    /**
     * Non-null while words added since the last sync are being fetched; the list-result branch of
     * onTaskSuccess checks it to finish instead of asking for the time again.
     */
    private GetVocabularyDiffListData getVocabularyDiffListData;

    private VocabularyAdapter vocabularyAdapter;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Kept so that a repeated tap can cancel the previous toast, and so that onPause can cancel
     * it.
     */
    private Toast deleteEmptyToast;

    public static VocabularyBankFragment newInstance() {
        VocabularyBankFragment fragment = new VocabularyBankFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public VocabularyBankFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if(activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }

        vocabularyCount = 0;
        pageIndex = 0;
        handler = new Handler();

        // Shared instances; the cache and AppSetting keep the downloaded bank and the sync time
        // between visits.
        mobileApi = MobileApi.getInstance(getActivity());
        appSetting = AppSetting.getInstance(getActivity());
        vocabularyBankCache = VocabularyBankCache.getInstance(getActivity());
        // Alphabet index "A" to "Z"
        indexList = new ArrayList<>();
        for(int i = 0; i < 26; ++i) {
            indexList.add(Character.toString((char)(i+65)));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_vocabulary_bank, container, false);

        segmentedGroup = (SegmentedGroup) parentView.findViewById(R.id.segmentedGroup);
        newRadioButton = (RadioButton) parentView.findViewById(R.id.newRadioButton);
        allRadioButton = (RadioButton) parentView.findViewById(R.id.allRadioButton);
        countText = (TextView) parentView.findViewById(R.id.countText);

        vocabularyRecyclerView = (RecyclerView) parentView.findViewById(R.id.vocabularyRecyclerView);
        indexRelative = (RelativeLayout) parentView.findViewById(R.id.indexRelative);
        indexLinear = (LinearLayout) parentView.findViewById(R.id.indexLinear);

        zoomIndexRelative = (RelativeLayout) parentView.findViewById(R.id.zoomIndexRelative);
        zoomIndexText = (TextView) parentView.findViewById(R.id.zoomIndexText);

        editButtonText = (TextView) parentView.findViewById(R.id.editButtonText);
        editLinear = (LinearLayout) parentView.findViewById(R.id.editLinear);
        deleteButtonText = (TextView) parentView.findViewById(R.id.deleteButtonText);
        cancelButtonText = (TextView) parentView.findViewById(R.id.cancelButtonText);
        emptyRelative = (RelativeLayout) parentView.findViewById(R.id.emptyRelative);
        bookSessionScheduleButton = (Button) parentView.findViewById(R.id.bookSessionScheduleButton);

        mainActivity.setMaterialRippleLayout(editButtonText);
        mainActivity.setMaterialRippleLayout(deleteButtonText);
        mainActivity.setMaterialRippleLayout(cancelButtonText);

        // Builds the 26 letter views and the strip's touch handling once, before any adapter
        // exists; the handler reads the adapter only when a touch arrives.
        displayIndex();

        linearLayoutManager = new LinearLayoutManager(getActivity());
        // Cards scroll sideways; scrollToPositionWithOffset in the index handler and
        // findFirstVisibleItemPosition in the scroll listener both rely on this
        // LinearLayoutManager.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        vocabularyRecyclerView.setHasFixedSize(true);
        vocabularyRecyclerView.setLayoutManager(linearLayoutManager);
        vocabularyRecyclerView.setItemAnimator(new SlideInDownAnimator());
        // 500 ms add and remove animations; finishDeleteList waits 600 ms before leaving edit
        // mode, so its full rebind comes after the remove animation.
        vocabularyRecyclerView.getItemAnimator().setAddDuration(500);
        vocabularyRecyclerView.getItemAnimator().setRemoveDuration(500);

        editButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode swaps the edit button for the delete and cancel bar and makes the
                // adapter show a checkbox on every card.
                editLinear.setVisibility(View.VISIBLE);
                editButtonText.setVisibility(View.GONE);
                if(vocabularyAdapter != null)
                    vocabularyAdapter.setEdit(true);
            }
        });

        cancelButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editLinear.setVisibility(View.GONE);
                editButtonText.setVisibility(View.VISIBLE);
                // Selections are cleared before edit mode ends, so the rebind shows every box
                // unchecked and a later delete sends nothing left over.
                if(vocabularyAdapter != null) {
                    vocabularyAdapter.initDeleteList();
                    vocabularyAdapter.setEdit(false);
                }
            }
        });

        deleteButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty selection goes to the server; the DeleteVocabularyData branch
                // of onTaskSuccess handles the reply and dismisses the progress.
                if(vocabularyAdapter != null && vocabularyAdapter.getDeleteList().size() > 0) {
                    getBaseAppCompatActivity().showProgress();
                    mobileApi.deleteVocabulary(VocabularyBankFragment.this, vocabularyAdapter.getDeleteList());
                } else {
                    // Cancelling the previous toast keeps repeated taps from queueing several of
                    // them.
                    if(deleteEmptyToast != null)
                        deleteEmptyToast.cancel();

                    if(isAdded()) {
                        deleteEmptyToast = Toast.makeText(getActivity(), getString(R.string.selectDeleteVocabulary), Toast.LENGTH_SHORT);
                        deleteEmptyToast.show();
                    }
                }
            }
        });

        bookSessionScheduleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MultiCouseUtils decides whether onAction runs; when it does, ReserveFragment
                // opens as a full-screen dialog with a light device theme that has no action bar.
                MultiCouseUtils.actionSelmeLiaJrSubscribeClass(getBaseAppCompatActivity(), new MultiCouseUtils.OnCallBack() {
                    @Override
                    public void onAction() {
                        ReserveFragment reserveFragment = new ReserveFragment();
                        reserveFragment.setStyle(0, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
                        getBaseAppCompatActivity().showDialogFragment(ReserveFragment.class.getName(), reserveFragment);

                    }
                });
            }
        });

        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The new tab hides the letter strip, since setupVocabularyRecyclerView shows it
                // only for the all tab, and sends the same request as onActivityCreated.
                if(checkedId == R.id.newRadioButton){
                    getBaseAppCompatActivity().showProgress();
                    indexRelative.setVisibility(View.INVISIBLE);
                    mobileApi.getVocabularyBank(VocabularyBankFragment.this, NEW_ADD_DEFAULT_NUMBER, 1, 2);
                } else if(checkedId == R.id.allRadioButton){
                    getBaseAppCompatActivity().showProgress();

                    // With no cached bank, or with a stored sync time of 0, the whole bank is
                    // downloaded, starting with its word count; otherwise the cached list becomes
                    // the base and the time reply leads to a diff against it.
                    if(vocabularyBankCache.getVocabularyBankData() == null){
                        mobileApi.getVocabularyCount(VocabularyBankFragment.this);
                    } else{
                        if(appSetting.getVocabularyBankTime() == 0){
                            mobileApi.getVocabularyCount(VocabularyBankFragment.this);
                        } else {
                            vocabularyDataList = vocabularyBankCache.getVocabularyBankData();
                            mobileApi.getTime(VocabularyBankFragment.this);
                        }
                    }
                }
            }
        });

        // On tablets the index strip takes a tenth of the screen height and the list gets a bottom
        // margin of the same size; a 1920 px tall screen gives 192 px.
        if(RenroNexUtils.isTabletDevice(getActivity())) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            TraceLog.i(TAG, "height: " + dm.heightPixels);

            RelativeLayout.LayoutParams paramsRecycler = (RelativeLayout.LayoutParams) vocabularyRecyclerView.getLayoutParams();
            paramsRecycler.setMargins(0, 0, 0, dm.heightPixels / 10);
            vocabularyRecyclerView.setLayoutParams(paramsRecycler);

            RelativeLayout.LayoutParams paramsIndex = (RelativeLayout.LayoutParams) indexRelative.getLayoutParams();
            paramsIndex.height = dm.heightPixels / 10;
            indexRelative.setLayoutParams(paramsIndex);
        }

        return parentView;
    }

    /**
     * Each letter view gets weight 1 in indexLinear, so the 26 letters share the strip width
     * equally; the touch handler relies on this to turn an X position into a letter.
     */
    private void displayIndex() {
        int indexWidth = indexLinear.getWidth();

        for(int i = 0; i < indexList.size(); ++i) {
            final String index = indexList.get(i);
            View indexView = LayoutInflater.from(getActivity()).inflate(R.layout.item_alphabet_text, null);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            indexView.setLayoutParams(params);

            TextView alphabetText = (TextView) indexView.findViewById(R.id.alphabetText);
            View pointer = indexView.findViewById(R.id.pointer);

            alphabetText.setText(index);
            // The tag is the letter itself, which is how updateIndex and the touch handler find
            // this view again.
            indexView.setTag(index);

            indexLinear.addView(indexView);

            TraceLog.i(TAG, "text width: " + alphabetText.getWidth());
        }

        indexRelative.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Letter from the finger's X: with letters 30 px wide, X = 95 gives 95 /
                        // 30 = 3, which is "D"; positions past the 26th letter fail the range
                        // check and are ignored.
                        View firstIndexView = indexLinear.findViewWithTag(indexList.get(0));
                        int touchIndex = (int) (event.getX() / firstIndexView.getWidth());
                        if(touchIndex >= 0 && touchIndex < indexList.size()) {
                            // The condition comes down to X > 0, so the magnified bubble is
                            // centred on the finger only for a positive X, while the Y line puts
                            // it just above the strip.
                            if(event.getX() - zoomIndexRelative.getWidth() / 2 > -(zoomIndexRelative.getWidth() / 2)) {
                                zoomIndexRelative.setX(event.getX() - zoomIndexRelative.getWidth() / 2);
                            }

                            zoomIndexRelative.setY(indexRelative.getY() - zoomIndexRelative.getHeight());
                            zoomIndexText.setText(indexList.get(touchIndex));
                            zoomIndexRelative.setVisibility(View.VISIBLE);

                            TraceLog.i(TAG, "X: " + (event.getX() - zoomIndexRelative.getWidth() / 2) + "; " + indexLinear.getHeight() + "; " + zoomIndexRelative.getWidth() / 2);
                            // Moves the pointer marker to the touched letter even when no word
                            // starts with it.
                            updateIndex(indexList.get(touchIndex));

                            // Scrolls so the first word starting with the letter sits at the left
                            // edge; otherwise it falls back to the nearest earlier letter that has
                            // words, so "D" with no D words but some C words jumps to the first C
                            // word, and with no earlier letter the list does not move.
                            if(((AlphabetInterface) vocabularyRecyclerView.getAdapter()).getMapIndex().containsKey(indexList.get(touchIndex))) {
                                int position = ((AlphabetInterface) vocabularyRecyclerView.getAdapter()).getMapIndex().get(indexList.get(touchIndex));
                                ((LinearLayoutManager) vocabularyRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                                vocabularyRecyclerView.invalidate();
                            } else {
                                for(int i = touchIndex - 1; i >= 0; --i) {
                                    if (((AlphabetInterface) vocabularyRecyclerView.getAdapter()).getMapIndex().containsKey(indexList.get(i))) {
                                        int position = ((AlphabetInterface) vocabularyRecyclerView.getAdapter()).getMapIndex().get(indexList.get(i));
                                        ((LinearLayoutManager) vocabularyRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                                        vocabularyRecyclerView.invalidate();
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                    // Only lifting the finger hides the bubble; a move outside the letter range
                    // leaves it showing.
                    case MotionEvent.ACTION_UP:
                        zoomIndexRelative.setVisibility(View.GONE);
                        break;
                }

                // Consuming every event, ACTION_DOWN included, keeps the later ACTION_MOVE and
                // ACTION_UP events coming to this listener.
                return true;
            }
        });
    }

    /**
     * Shows the pointer under the given letter and hides it under the other 25; a string with no
     * matching tag, such as a word starting with a digit, leaves every pointer as it was.
     */
    private void updateIndex(String indexChara) {
        View indexView = indexLinear.findViewWithTag(indexChara);

        if(indexView != null) {
            View pointer = indexView.findViewById(R.id.pointer);
            pointer.setVisibility(View.VISIBLE);

            for(int i = 0; i < indexList.size(); ++i) {
                if(i != indexList.indexOf(indexChara)) {
                    View nonIndexView = indexLinear.findViewWithTag(indexList.get(i));
                    View nonPointer = nonIndexView.findViewById(R.id.pointer);
                    nonPointer.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Creates a new adapter from vocabularyDataList and resets the edit controls, or shows the
     * empty view when there are no words; the load paths that end with a list all finish here.
     */
    private void setupVocabularyRecyclerView() {
        editLinear.setVisibility(View.GONE);
        editButtonText.setVisibility(View.VISIBLE);

        if(vocabularyDataList.isEmpty()) {
            emptyRelative.setVisibility(View.VISIBLE);
        } else {
            emptyRelative.setVisibility(View.GONE);
            countText.setText(Integer.toString(vocabularyDataList.size()));

            vocabularyAdapter = new VocabularyAdapter(vocabularyDataList);
            vocabularyRecyclerView.setAdapter(vocabularyAdapter);
            // After each scroll the pointer follows the upper-cased first letter of the leftmost
            // visible word; -1, returned when no item is visible, is skipped.
            vocabularyRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if(((LinearLayoutManager) vocabularyRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() >= 0) {
                        updateIndex(vocabularyDataList.get((((LinearLayoutManager) vocabularyRecyclerView.getLayoutManager()).findFirstVisibleItemPosition())).name.substring(0, 1).toUpperCase());
                    }
                }
            });

            // The letter strip appears only on the all tab.
            if(allRadioButton.isChecked()) {
                indexRelative.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds one card per word and keeps, in step with its list, a flag per position for the delete
     * selection, the selected names, and the first position of each initial letter for the index
     * strip.
     */
    private class VocabularyAdapter extends RecyclerView.Adapter<VocabularyAdapter.VocabularyViewHolder> implements AlphabetInterface{
        /**
         * Holds one card's views plus a MediaPlayer and a one-shot ripple animation that belong to
         * this holder and are reset or released as it is rebound or recycled.
         */
        public class VocabularyViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public RelativeLayout rootRelative;
            public TextView wordText;
            public ImageView addStatusImage;
            public ImageView soundImage;
            public ImageView soundRippleImage;
            public MediaPlayer mediaPlayer;
            public PrepareListener prepareListener;
            public AnimationDrawable soundRippleAnim;
            public LinearLayout expLinear;
            public TextView sentenceTitleText;
            public TextView sentenceText;

            public VocabularyViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                rootRelative = (RelativeLayout) itemView.findViewById(R.id.rootRelative);
                wordText = (TextView) itemView.findViewById(R.id.wordText);
                addStatusImage = (ImageView) itemView.findViewById(R.id.addStatusImage);
                soundImage = (ImageView) itemView.findViewById(R.id.soundImage);
                soundRippleImage = (ImageView) itemView.findViewById(R.id.soundRippleImage);
                expLinear = (LinearLayout) itemView.findViewById(R.id.expLinear);
                sentenceTitleText = (TextView) itemView.findViewById(R.id.sentenceTitleText);
                sentenceText = (TextView) itemView.findViewById(R.id.sentenceText);

                prepareListener = new PrepareListener();
                soundRippleAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.vocabulary_sound_ripple_anim);
            }

            /**
             * An existing player is stopped and reset so it can take a new source; otherwise one
             * is created with the prepared and completion listeners. Preparation runs
             * asynchronously, and isPrepared blocks playback until onPrepared has run.
             */
            public void setMediaPlayer(String url) {
                if(mediaPlayer != null) {
                    prepareListener.isPrepared = false;
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }else {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setOnPreparedListener(prepareListener);
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Returns the ripple to its first frame and removes it from the image
                            // once playback ends.
                            soundRippleAnim.stop();
                            soundRippleAnim.selectDrawable(0);
                            soundRippleImage.setBackgroundDrawable(null);
                        }
                    });
                }

                try{
                    // Spaces are encoded as %20 before the URL is used; a failure here is only
                    // logged and leaves isPrepared false, so taps on the sound icon do nothing.
                    mediaPlayer.setDataSource(url.replace(" ", "%20"));
                    mediaPlayer.prepareAsync();
                } catch(Exception e) {
                    TraceLog.e(TAG, "Prepare mediaPlayer error: " + e.toString());
                    e.printStackTrace();
                }
            }

            /**
             * The flag is cleared first, so the sound click's isPrepared check stops before
             * touching a released player; nulling mediaPlayer makes the next setMediaPlayer create
             * a new one.
             */
            public void releaseMediaPlayer() {
                prepareListener.isPrepared = false;
                if(mediaPlayer != null) {
                    try {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }catch(Exception e){
                        TraceLog.e(TAG, "Release mediaPlayer error: " + e.toString());
                        e.printStackTrace();
                    }
                }
            }

            public void recycleAnimation() {
                if(soundRippleAnim != null) {
                    try {
                        soundRippleAnim.stop();

                        soundRippleImage.setBackgroundDrawable(null);
                        for(int i=0; i<soundRippleAnim.getNumberOfFrames(); ++i){
                            Drawable frame = soundRippleAnim.getFrame(i);
                            if (frame instanceof BitmapDrawable) {
                                ((BitmapDrawable)frame).getBitmap().recycle();
                            }
                            frame.setCallback(null);
                            soundRippleAnim.setCallback(null);
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Only records that preparation finished; the sound click checks the flag before starting
         * playback.
         */
        private class PrepareListener implements MediaPlayer.OnPreparedListener {
            public boolean isPrepared = false;

            public PrepareListener() {
            }

            @Override
            public void onPrepared(MediaPlayer mp) {
                isPrepared = true;
            }
        }

        private ArrayList<VocabularyData> vocabularyDataList;
        /**
         * Parallel to vocabularyDataList: entry i is true when card i is checked for deletion.
         */
        private ArrayList<Boolean> deleteBooleanList;
        /**
         * Names of the checked words, sent to the server and then to
         * VocabularyBankCache.deleteVocabulary.
         */
        private ArrayList<String> deleteList;
        /**
         * Upper-cased first letter mapped to the position of the first word that starts with it.
         */
        private HashMap<String, Integer> mapIndex;
        private boolean isEdit;

        private Handler handler;

        public VocabularyAdapter(ArrayList<VocabularyData> vocabularyDataList) {
            this.vocabularyDataList = vocabularyDataList;
            initDeleteList();
            calculateIndexesForName();

            handler = new Handler();
            isEdit = false;
        }

        /**
         * Keeps only the first position seen for each letter, so ["apple", "Ant", "bee"] gives A→0
         * and B→2; it marks the start of each letter's run only when the list is ordered by name.
         */
        private void calculateIndexesForName(){
            mapIndex = new LinkedHashMap<>();
            for (int i = 0; i < vocabularyDataList.size(); i++) {
                String index = vocabularyDataList.get(i).name.substring(0, 1);
                index = index.toUpperCase();
                if (!mapIndex.containsKey(index)) {
                    mapIndex.put(index, i);
                }
            }
        }

        /**
         * A full rebind, so every card shows or hides its checkbox.
         */
        public void setEdit(boolean isEdit) {
            this.isEdit = isEdit;
            notifyDataSetChanged();
        }

        /**
         * Restarts the selection with one false per word and an empty name list; it must run
         * whenever the list changes size, since onBindViewHolder reads one flag per position.
         */
        public void initDeleteList() {
            deleteBooleanList = new ArrayList<>();
            deleteList = new ArrayList<>();
            for(int i = 0; i < vocabularyDataList.size(); ++i)
                deleteBooleanList.add(false);
        }

        /**
         * Drops each checked word from both parallel lists and steps i back after a removal, so
         * the element that moved into slot i is checked too: flags [F, T, T, F] remove index 1,
         * then the new index 1, leaving two words. The letter map and selection are then rebuilt
         * and the cache drops the deleted names.
         */
        public void finishDeleteList() {
            for(int i = 0; i < deleteBooleanList.size() && i < deleteBooleanList.size(); ++i) {
                if(deleteBooleanList.get(i)) {
                    deleteBooleanList.remove(i);
                    vocabularyDataList.remove(i);
                    notifyItemRemoved(i);
                    i--;
                }
            }

            calculateIndexesForName();
            vocabularyBankCache.deleteVocabulary(deleteList);
            initDeleteList();

            // onTaskSuccess then caches the fragment's vocabularyDataList, so it must already
            // point at this trimmed list.
            VocabularyBankFragment.this.vocabularyDataList = vocabularyDataList;
            // 600 ms is longer than the 500 ms remove animation, so the full rebind from setEdit
            // comes after the cards have slid out.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setEdit(false);
                }
            }, 600);
        }

        public ArrayList<String> getDeleteList() {
            return deleteList;
        }

        public void updateDataList(ArrayList<VocabularyData> vocabularyDataList) {
            this.vocabularyDataList = vocabularyDataList;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return vocabularyDataList.size();
        }

        /**
         * A recycled card frees its player; the next bind prepares a new one if the word has
         * audio.
         */
        @Override
        public void onViewRecycled(VocabularyAdapter.VocabularyViewHolder holder) {
            super.onViewRecycled(holder);
            holder.releaseMediaPlayer();
        }

        @Override
        public VocabularyAdapter.VocabularyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vocabulary_bank, parent, false);
            VocabularyViewHolder vh = new VocabularyViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(final VocabularyAdapter.VocabularyViewHolder holder, final int position) {
            final VocabularyData vocabularyData = vocabularyDataList.get(position);

            // Cards are 260 dp wide on tablets and 200 dp on phones. On phones the first card gets
            // 15 dp on its left and 5 dp on its right, the last card the reverse, and the rest 5
            // dp on each side, so neighbours sit 10 dp apart and the end cards 15 dp from the
            // edges; tablets use 30 and 10 dp.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) RenroNexUtils.convertDpToPixel(RenroNexUtils.isTabletDevice(getActivity()) ? 260 : 200, getActivity()), RelativeLayout.LayoutParams.MATCH_PARENT);
            if(position == 0) {
                params.setMargins((int) RenroNexUtils.convertDpToPixel(RenroNexUtils.isTabletDevice(getActivity()) ? 30 : 15, getActivity()), 0, (int) RenroNexUtils.convertDpToPixel(RenroNexUtils.isTabletDevice(getActivity()) ? 10 : 5, getActivity()), 0);
            } else if(position == vocabularyDataList.size() - 1) {
                params.setMargins((int) RenroNexUtils.convertDpToPixel(RenroNexUtils.isTabletDevice(getActivity()) ? 10 : 5, getActivity()), 0, (int) RenroNexUtils.convertDpToPixel(RenroNexUtils.isTabletDevice(getActivity()) ? 30 : 15, getActivity()), 0);
            } else {
                params.setMargins((int) RenroNexUtils.convertDpToPixel(RenroNexUtils.isTabletDevice(getActivity()) ? 10 : 5, getActivity()), 0, (int) RenroNexUtils.convertDpToPixel(RenroNexUtils.isTabletDevice(getActivity()) ? 10 : 5, getActivity()), 0);
            }
            holder.rootRelative.setLayoutParams(params);

            holder.wordText.setText(vocabularyData.name);

            // Checkboxes appear only in edit mode, and the icon follows the stored flag, so a
            // reused holder shows the right state.
            holder.addStatusImage.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            holder.addStatusImage.setImageResource(deleteBooleanList.get(position) ? R.drawable.btn_evaluation_checkbox_activity : R.drawable.bank_edit_uncheck);
            // A tap flips the flag at this position and either adds the name to deleteList or
            // removes its first occurrence.
            holder.addStatusImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteBooleanList.set(position, !deleteBooleanList.get(position));
                    holder.addStatusImage.setImageResource(deleteBooleanList.get(position) ? R.drawable.btn_evaluation_checkbox_activity : R.drawable.bank_edit_uncheck);

                    if(!deleteBooleanList.get(position)) {
                        for(int i = 0; i < deleteList.size(); ++i) {
                            if(deleteList.get(i).equals(vocabularyData.name)) {
                                deleteList.remove(i);
                                break;
                            }
                        }
                    } else {
                        deleteList.add(vocabularyData.name);
                    }
                }
            });

            ArrayList<VocabularyDefineData> defines = vocabularyData.define;
            // The rows are cleared first because a reused holder still holds the previous word's
            // definitions; each row shows the speech and name, with the English description below.
            holder.expLinear.removeAllViews();

            for(VocabularyDefineData defineData : defines) {
                View expView = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.item_vocabulary_exp, null);
                TextView expText = (TextView) expView.findViewById(R.id.expText);
                TextView engExpText = (TextView) expView.findViewById(R.id.engExpText);
                expText.setText(defineData.getSpeech() + " " + defineData.getName());
                engExpText.setText(defineData.getEnglishDescription());
                holder.expLinear.addView(expView);
            }

            // Without sentences the title is hidden; otherwise each English sentence is followed
            // by a newline.
            if(vocabularyData.sentence.isEmpty()) {
                holder.sentenceTitleText.setVisibility(View.GONE);
                holder.sentenceText.setText("");
            } else {
                holder.sentenceTitleText.setVisibility(View.VISIBLE);

                String sentence = "";
                for(VocabularySentenceData sentenceData : vocabularyData.sentence) {
                    sentence += sentenceData.getEnglish() + "\n";
                }
                holder.sentenceText.setText(sentence);
            }

            // A word with audio gets its player prepared at bind time; without audio, both the
            // click handler and any player left from the previous word are dropped.
            if(vocabularyData.mp3 != null) {
                holder.setMediaPlayer(vocabularyData.mp3);
                holder.soundImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps are ignored until preparation ends and while the word is playing;
                        // the ripple and playback are then started through the adapter's handler.
                        if(holder.prepareListener.isPrepared && !holder.mediaPlayer.isPlaying()) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        holder.soundRippleImage.setBackgroundDrawable(holder.soundRippleAnim);
                                        holder.soundRippleAnim.setOneShot(true);
                                        holder.soundRippleAnim.start();
                                        holder.mediaPlayer.start();
                                        TraceLog.i(TAG, "Play mp3: " + vocabularyData.mp3.replace(" ", "%20"));
                                    } catch(Exception e) {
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
         * Read by the index strip through AlphabetInterface each time a touch moves.
         */
        @Override
        public HashMap<String, Integer> getMapIndex() {
            return mapIndex;
        }
    }

    /**
     * The first load sends the same request as the new tab.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mobileApi.getVocabularyBank(this, NEW_ADD_DEFAULT_NUMBER, 1, 2);
    }

    /**
     * Cancels any pending empty-selection toast so it does not stay on screen after the fragment
     * pauses.
     */
    @Override
    public void onPause() {
        super.onPause();

        if(deleteEmptyToast != null)
            deleteEmptyToast.cancel();
    }

    /**
     * Detaching the adapter recycles the bound holders, which releases their MediaPlayers through
     * onViewRecycled.
     */
    @Override
    public void onDestroyView() {
        if(vocabularyRecyclerView != null)
            vocabularyRecyclerView.setAdapter(null);
        super.onDestroyView();
    }

    /**
     * Each branch is chosen by task id and casts the result to the type that id carries; the
     * branches pass control to one another through new requests, so one all-tab load can go
     * through several of them before the progress is dismissed.
     */
    @Override
    public void onTaskSuccess(int taskId, Object result, StatusCode statusCode) {
        switch (taskId) {
            case 37:
                // With a stored sync time of 0, the current list is cached and shown as it is;
                // otherwise the words changed between the stored time and now are requested. In
                // both cases the stored time becomes now, so the next sync starts from this
                // moment.
                TimeData timeData = (TimeData) result;

                if(appSetting.getVocabularyBankTime() == 0) {
                    vocabularyBankCache.setVocabularyBankData(vocabularyDataList);
                    setupVocabularyRecyclerView();

                    if(getBaseAppCompatActivity() != null) {
                        getBaseAppCompatActivity().dismissProgress();
                    }
                }else {
                    mobileApi.getVocabularyDiff(this, appSetting.getVocabularyBankTime(), timeData.getNow());
                }

                appSetting.setVocabularyBankTime(timeData.getNow());
                appSetting.saveData();
                break;
            case 45:
                // Chooses how to download the whole bank: nothing for 0 words, paging above 100,
                // one request otherwise. For 250 words vocabularyCount becomes 150 and page 1 is
                // requested; the list branch then requests pages 2 and 3 and stops after the
                // third, when the count has reached -50.
                getVocabularyCountData = (GetVocabularyCountData) result;

                TraceLog.i(TAG, "Vocabulary count: " + getVocabularyCountData.getCount());

                if(isAdded()) {
                    // The empty view is shown without building an adapter.
                    if(getVocabularyCountData.getCount() == 0) {
                        emptyRelative.setVisibility(View.VISIBLE);

                        if(getBaseAppCompatActivity() != null) {
                            getBaseAppCompatActivity().dismissProgress();
                        }
                    }else if (getVocabularyCountData.getCount() > ALL_ONCE_INTERVAL_NUMBER) {
                        vocabularyCount = getVocabularyCountData.getCount() - ALL_ONCE_INTERVAL_NUMBER;
                        pageIndex = 1;

                        mobileApi.getVocabularyBank(this, ALL_ONCE_INTERVAL_NUMBER, pageIndex, 0);
                    } else {
                        vocabularyCount = 0;
                        pageIndex = 0;

                        mobileApi.getVocabularyBank(this, NEW_ADD_DEFAULT_NUMBER, 1, 0);
                    }
                }
                break;
            case 46:
                // On the new tab the reply replaces the list. On the all tab it is merged into
                // vocabularyDataList, and while vocabularyCount is positive the count drops by a
                // page and pageIndex advances before the next page is requested.
                ArrayList<VocabularyData> newVocabularyDataList = (ArrayList<VocabularyData>) result;

                if(isAdded()) {
                    editLinear.setVisibility(View.GONE);
                    editButtonText.setVisibility(View.VISIBLE);

                    if(newRadioButton.isChecked()) {
                        vocabularyDataList = newVocabularyDataList;
                        setupVocabularyRecyclerView();

                        if(getBaseAppCompatActivity() != null) {
                            getBaseAppCompatActivity().dismissProgress();
                        }
                    } else {
                        if(vocabularyCount > 0) {
                            vocabularyCount -= ALL_ONCE_INTERVAL_NUMBER;
                            pageIndex++;

                            addedVocabularyWithCheckExist(newVocabularyDataList);

                            if(vocabularyBankCache.getVocabularyBankData() == null) {
                                mobileApi.getVocabularyBank(this, ALL_ONCE_INTERVAL_NUMBER, pageIndex, 0);
                            }else{
                                mobileApi.getVocabularyBank(this, ALL_ONCE_INTERVAL_NUMBER, pageIndex, 2);
                            }
                        } else {
                            addedVocabularyWithCheckExist(newVocabularyDataList);

                            // At the end of a download, if a cached bank exists and no diff is in
                            // progress, the merged list still lacks the changes since the last
                            // sync, so the time is requested. Otherwise, after a first full
                            // download or at the end of a diff, the list is sorted by name
                            // ignoring case, cached, saved and shown.
                            if(getVocabularyDiffListData == null && vocabularyBankCache.getVocabularyBankData() != null){
                                mobileApi.getTime(this);
                            }else {
                                getVocabularyDiffListData = null;

                                Collections.sort(vocabularyDataList, new Comparator<VocabularyData>() {
                                    @Override
                                    public int compare(VocabularyData v1, VocabularyData v2) {
                                        return v1.name.compareToIgnoreCase(v2.name);
                                    }
                                });
                                vocabularyBankCache.setVocabularyBankData(vocabularyDataList);
                                vocabularyBankCache.saveVocabularyBank();
                                appSetting.saveData();

                                setupVocabularyRecyclerView();
                                if(getBaseAppCompatActivity() != null) {
                                    getBaseAppCompatActivity().dismissProgress();
                                }
                            }
                        }
                    }
                }
                break;
            case 47:
                // Each removed name deletes its first match from the list. The added words are
                // then fetched like a full download: none means finish now, more than 100 means
                // paging, and otherwise one request for exactly that many, so 30 added words ask
                // for 30 words on page 1. The field stays set while they are fetched.
                getVocabularyDiffListData = (GetVocabularyDiffListData) result;

                ArrayList<GetVocabularyDiffData> removeList = getVocabularyDiffListData.getRemoveList();
                for(int i = 0; i < removeList.size(); ++i) {
                    for(int j = 0; j < vocabularyDataList.size(); ++j) {
                        if(removeList.get(i).getName().equals(vocabularyDataList.get(j).name)) {
                            vocabularyDataList.remove(j);
                            break;
                        }
                    }
                }

                if(getVocabularyDiffListData.getAddList().isEmpty()) {
                    getVocabularyDiffListData = null;

                    Collections.sort(vocabularyDataList, new Comparator<VocabularyData>() {
                        @Override
                        public int compare(VocabularyData v1, VocabularyData v2) {
                            return v1.name.compareToIgnoreCase(v2.name);
                        }
                    });
                    vocabularyBankCache.setVocabularyBankData(vocabularyDataList);
                    vocabularyBankCache.saveVocabularyBank();
                    appSetting.saveData();

                    setupVocabularyRecyclerView();
                    if(getBaseAppCompatActivity() != null) {
                        getBaseAppCompatActivity().dismissProgress();
                    }
                } else if(getVocabularyDiffListData.getAddList().size() > ALL_ONCE_INTERVAL_NUMBER) {
                    vocabularyCount = getVocabularyDiffListData.getAddList().size() - ALL_ONCE_INTERVAL_NUMBER;
                    pageIndex = 1;

                    mobileApi.getVocabularyBank(this, ALL_ONCE_INTERVAL_NUMBER, pageIndex, 2);
                } else {
                    vocabularyCount = 0;
                    pageIndex = 0;

                    mobileApi.getVocabularyBank(this, getVocabularyDiffListData.getAddList().size(), 1, 2);
                }
                break;
            case 44:
                // After a confirmed delete the adapter trims its list; the new tab is then
                // reloaded, while the all tab updates the count and empty view and saves
                // vocabularyDataList, which finishDeleteList has already pointed at the trimmed
                // list. A failed result, or one arriving while detached, only dismisses the
                // progress.
                DeleteVocabularyData deleteVocabularyData = (DeleteVocabularyData) result;

                if(isAdded() && deleteVocabularyData.getResult()) {
                    editLinear.setVisibility(View.GONE);
                    editButtonText.setVisibility(View.VISIBLE);
                    vocabularyAdapter.finishDeleteList();

                    if(newRadioButton.isChecked()) {
                        mobileApi.getVocabularyBank(this, NEW_ADD_DEFAULT_NUMBER, 1, 2);
                    } else {
                        countText.setText(Integer.toString(vocabularyAdapter.vocabularyDataList.size()));
                        if(vocabularyAdapter.vocabularyDataList.isEmpty()) {
                            emptyRelative.setVisibility(View.VISIBLE);
                        }

                        vocabularyBankCache.setVocabularyBankData(vocabularyDataList);
                        vocabularyBankCache.saveVocabularyBank();
                        appSetting.saveData();

                        if(getBaseAppCompatActivity() != null) {
                            getBaseAppCompatActivity().dismissProgress();
                        }
                    }
                } else if(getBaseAppCompatActivity() != null) {
                    getBaseAppCompatActivity().dismissProgress();
                }
                break;
        }
    }

    /**
     * Appends each new word whose name, compared case-sensitively, is not yet in
     * vocabularyDataList, and creates the list if needed. A name repeated within the batch is
     * added once, because earlier additions are checked too; each word costs a linear scan.
     */
    private void addedVocabularyWithCheckExist(ArrayList<VocabularyData> newVocabularyDataList) {
        if(vocabularyDataList == null)
            vocabularyDataList = new ArrayList<>();

        for(int i = 0; i < newVocabularyDataList.size(); ++i) {
            boolean isExist = false;
            for(int j = 0; j < vocabularyDataList.size(); ++j) {
                if(newVocabularyDataList.get(i).name.equals(vocabularyDataList.get(j).name)) {
                    isExist = true;
                    break;
                }
            }

            if(!isExist) {
                vocabularyDataList.add(newVocabularyDataList.get(i));
            }
        }
    }

    /**
     * A failed task goes to the activity's error handling, but only while the fragment is
     * attached.
     */
    @Override
    public void onTaskFailed(int taskId, StatusCode statusCode) {
        if(isAdded())
            getBaseAppCompatActivity().doErrorHandle(statusCode);
    }
}
