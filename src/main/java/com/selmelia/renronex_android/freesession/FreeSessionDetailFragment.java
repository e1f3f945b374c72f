/*
 * A full-screen dialog fragment shows one free-video category: a banner image, local and English
 * titles, and a scrolling list of the category's videos. onCreateView installs an adapter over an
 * empty video list, so at first only the header row appears. onActivityCreated then requests page
 * 1 of the category's videos, and onTaskSuccess swaps in an adapter built from the response and
 * hides the progress wheel. onScrollChanged moves the banner, back button and title block at
 * different rates as the list scrolls, with each movement clamped. The back key and the back image
 * both close the dialog, and they call shutdownNow on the API client first if the wheel is still
 * visible.
 */
package com.selmelia.renronex_android.freesession;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.SessionRoomControl;
import com.selmelia.renronex_android.base.BaseFragment;
import com.selmelia.renronex_android.utils.ImageTool;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.obleno.MobileApi;
import com.obleno.common.data.FreeVideoCategoryInfoData;
import com.obleno.common.data.FreeVideoCategoryListData;
import com.obleno.common.data.FreeVideoData;
import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;
import com.view.DividerItemDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

/**
 * Receives API results through TaskListener, the dialog's key events through OnKeyListener, and
 * list scroll positions through the scroll callbacks.
 */
public class FreeSessionDetailFragment extends BaseFragment implements TaskListener, DialogInterface.OnKeyListener, ObservableScrollViewCallbacks {

    public static final String TAG = "FreeSessionDetailFragment";

    /**
     * Shared client instance obtained in onCreate; it is used both to request the list and to shut
     * requests down on close.
     */
    private MobileApi mobileApi;
    private ImageTool imageTool;
    private FreeVideoCategoryInfoData freeVideoCategoryInfoData;
    /**
     * Starts as an empty placeholder in onCreateView and is replaced by the response object in
     * onTaskSuccess.
     */
    private FreeVideoCategoryListData freeVideoCategoryListData;

    private ProgressWheel progressWheel;
    private ObservableRecyclerView recyclerList;
    private ImageView bgImage;
    private ImageView backImage;
    private View headerView;
    private TextView textTitle;
    private TextView textEngTitle;
    private LinearLayout titleLinear;

    /**
     * Banner area height in pixels (140dp on phones, 200dp on tablets); it sizes the list's header
     * row and is the base for the scroll math.
     */
    private int flexibleSpaceImageHeight;
    private int actionBarSize;

    /**
     * The category is stored under "CATEGORY", and onCreate reads it back with no null check, so a
     * fragment created without these arguments fails in onCreate.
     */
    public static FreeSessionDetailFragment newInstance(FreeVideoCategoryInfoData freeVideoCategoryInfoData) {
        FreeSessionDetailFragment fragment = new FreeSessionDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("CATEGORY", freeVideoCategoryInfoData);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them; the
     * data travels in the arguments bundle instead.
     */
    public FreeSessionDetailFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen dialog with no frame; getDialog and dismiss elsewhere rely on this fragment
        // being shown as a dialog.
        setStyle(STYLE_NO_FRAME, R.style.FullScreenAppTheme);

        freeVideoCategoryInfoData = (FreeVideoCategoryInfoData)getArguments().getSerializable("CATEGORY");
        mobileApi = MobileApi.getInstance(getActivity());
        imageTool = ImageTool.getInstance(getActivity());
        flexibleSpaceImageHeight = (int)RenroNexUtils.convertDpToPixel(RenroNexUtils.isTabletDevice(getActivity()) ? 200 : 140, getActivity());
        // Used in onScrollChanged as the part of the banner that stays visible when fully
        // scrolled.
        actionBarSize = getBaseAppCompatActivity().getActionBarSize();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_free_session_detail, container, false);
        progressWheel = (ProgressWheel)parentView.findViewById(R.id.progressWheel);
        bgImage = (ImageView)parentView.findViewById(R.id.bgImage);

        // Inflated with no parent, so it has no layout params yet; its size is set later in the
        // posted runnable.
        headerView = inflater.inflate(R.layout.header_free_session_detail, null);
        // The back image and title views come from the fragment layout, not from the header row,
        // so they sit over the list and move only through onScrollChanged.
        backImage = (ImageView)parentView.findViewById(R.id.backImage);
        titleLinear = (LinearLayout)parentView.findViewById(R.id.titleLinear);
        textTitle = (TextView)parentView.findViewById(R.id.textTitle);
        textEngTitle = (TextView)parentView.findViewById(R.id.textEngTitle);
        recyclerList = (ObservableRecyclerView)parentView.findViewById(R.id.recyclerList);

        textTitle.setText(freeVideoCategoryInfoData.getTitleLocal());
        textEngTitle.setText(freeVideoCategoryInfoData.getTitleEn());
        // Color.parseColor throws IllegalArgumentException if the category's color code is
        // malformed.
        textTitle.setTextColor(Color.parseColor(freeVideoCategoryInfoData.getTextColorCode()));
        textEngTitle.setTextColor(Color.parseColor(freeVideoCategoryInfoData.getTextColorCode()));

        Typeface mFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Hairline.otf");
        textEngTitle.setTypeface(mFont);

        // Runs after the next layout pass, when the fragment's view has a measured width to copy
        // into the header row.
        headerView.post(new Runnable() {
            @Override
            public void run() {
                headerView.getLayoutParams().height = flexibleSpaceImageHeight;
                headerView.getLayoutParams().width = getView().getWidth();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerList.setHasFixedSize(true);
        recyclerList.setLayoutManager(linearLayoutManager);

        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), 1);
        // Draws a 1px grey line between rows.
        recyclerList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).size(1).color(Color.parseColor("#d7d7d7")).build());

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelLoading();
            }
        });

        // Banner options cache in memory and on disk, decode to RGB_565 (2 bytes per pixel), and
        // use the NONE_SAFE scale type.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .build();

        imageTool.displayImage(freeVideoCategoryInfoData.getBannerUrl(), bgImage, options);

        // An empty video list makes getItemCount return 1, so the header row reserves the banner
        // space before any data arrives.
        freeVideoCategoryListData = new FreeVideoCategoryListData();
        freeVideoCategoryListData.setVideos(new ArrayList<FreeVideoData>());

        CategoryListAdapter categoryListAdapter = new CategoryListAdapter(freeVideoCategoryListData, headerView);
        recyclerList.setAdapter(categoryListAdapter);
        recyclerList.setScrollViewCallbacks(this);

        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog exists by this point in the lifecycle, so the window animation and key
        // listener are attached here.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        getDialog().setOnKeyListener(this);

        // Requests page 1 for this category's index; the response reaches onTaskSuccess and a
        // failure reaches onTaskFailed.
        mobileApi.getFreeVideoList(this, freeVideoCategoryInfoData.getIndex(),1);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onTaskSuccess(int taskId, Object result, StatusCode statusCode) {
        // Only task id 20 replaces the list, and any other successful task just hides the wheel.
        if(taskId == 20){
            freeVideoCategoryListData = (FreeVideoCategoryListData)result;

            // If the fragment has been detached, it returns before touching views, so the new data
            // is stored but never shown.
            if(!isAdded()){
                return;
            }

            // A fresh adapter replaces the whole list rather than notifying the old one, and it
            // also creates a new SessionRoomControl.
            CategoryListAdapter categoryListAdapter = new CategoryListAdapter(freeVideoCategoryListData, headerView);
            recyclerList.setAdapter(categoryListAdapter);
        }
        progressWheel.setVisibility(View.GONE);
    }

    @Override
    public void onTaskFailed(int taskId, StatusCode statusCode) {
        if(getBaseAppCompatActivity() != null){
            getBaseAppCompatActivity().doErrorHandle(statusCode);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the back key is consumed; other keys return false and get the dialog's default
        // handling.
        boolean mResult = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                cancelLoading();
                mResult = true;
                break;
        }
        return mResult;
    }

    /**
     * The wheel's visibility serves as the signal that the list request has not yet succeeded.
     */
    private void cancelLoading(){
        if(progressWheel.isShown()){
            mobileApi.shutdownNow();
        }
        dismiss();
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    /*
        RecyclerView adapter for the category's videos, with a header row on top
     */
    private class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.CategoryViewHolder> {

        /**
         * Position 0 is always the header, and every later position is a video.
         */
        private static final int VIEW_TYPE_HEADER = 0;
        private static final int VIEW_TYPE_ITEM = 1;

        private FreeVideoCategoryListData freeVideoCategoryListData;
        private View headerView;
        private SessionRoomControl sessionRoomControl;

        public CategoryListAdapter(FreeVideoCategoryListData freeVideoCategoryListData, View headerView){
            this.freeVideoCategoryListData = freeVideoCategoryListData;
            this.headerView = headerView;
            sessionRoomControl = new SessionRoomControl(getBaseAppCompatActivity());
        }

        @Override
        public int getItemCount() {
            // The extra slot is the header, so adapter position p shows video p - 1; with 3 videos
            // the count is 4 and position 3 binds video index 2.
            return freeVideoCategoryListData.getVideos().size() + 1;
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CategoryViewHolder holder;
            View v;
            if(viewType == VIEW_TYPE_HEADER){
                // Reuses the single header view passed in, which works because only position 0 has
                // the header type.
                holder = new CategoryViewHolder(headerView, viewType);
            }else{
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_free_session_list, parent, false);
                holder = new CategoryViewHolder(v, viewType);
            }

            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, final int position) {
            if(getItemViewType(position) != VIEW_TYPE_HEADER){
                holder.textTitle.setText(freeVideoCategoryListData.getVideos().get(position - 1).getTitleLocal());
                holder.textEngTitle.setText(freeVideoCategoryListData.getVideos().get(position - 1).getTitleEn());
                holder.textConsultant.setText(freeVideoCategoryListData.getVideos().get(position - 1).getConsultName());

                // Options are rebuilt on each bind and show the default thumbnail while the image
                // loads.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .showImageOnLoading(getResources().getDrawable(R.drawable.freesession_default))
                        .build();
                imageTool.displayImage(freeVideoCategoryListData.getVideos().get(position - 1).getThumbnail(), holder.imageThumb, options);

                holder.rootRelative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the recorded session room for the tapped video.
                        sessionRoomControl.startSessionRoomRecorded(freeVideoCategoryListData.getVideos().get(position - 1));
                    }
                });

            }
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder{

            private View itemView;
            public RelativeLayout rootRelative;
            public ImageView imageThumb;
            public TextView textTitle;
            public TextView textEngTitle;
            public TextView textConsultant;

            public CategoryViewHolder(View itemView, int viewType) {
                super(itemView);
                this.itemView = itemView;

                // Header holders leave every view field null, which is fine because
                // onBindViewHolder never binds the header.
                if(viewType != VIEW_TYPE_HEADER){
                    this.rootRelative = (RelativeLayout)itemView.findViewById(R.id.rootRelative);
                    this.imageThumb = (ImageView)itemView.findViewById(R.id.imageThumb);
                    this.textTitle = (TextView)itemView.findViewById(R.id.textTitle);
                    this.textEngTitle = (TextView)itemView.findViewById(R.id.textEngTitle);
                    this.textConsultant = (TextView)itemView.findViewById(R.id.textConsultant);

                    getBaseAppCompatActivity().setMaterialRippleLayout(rootRelative);
                }
            }
        }

    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // baseColor holds the banner height despite its name.
        int baseColor = flexibleSpaceImageHeight;
        // Example: a 100px back image with spacing that converts to 20px gives a headerHeight of
        // 140.
        float headerHeight = backImage.getHeight() + (int)(RenroNexUtils.convertDpToPixel((RenroNexUtils.isTabletDevice(getActivity()) ? 17 : 9), getActivity())*2); // backImage height + twice the spacing (9dp, 17dp on tablets)
        // Scroll distance before the back image starts moving; with a 280px banner and
        // headerHeight 140, this is 140.
        float minHeaderTranslationY = baseColor - headerHeight;

        // The banner moves at half the scroll speed (integer division, so scrollY 101 gives -50),
        // clamped so at least actionBarSize of it stays visible.
        ViewHelper.setTranslationY(bgImage, ScrollUtils.getFloat(-scrollY/2, actionBarSize - bgImage.getHeight(), 0));
        // Zero until scrollY passes minHeaderTranslationY, then it follows the scroll one to one
        // down to -headerHeight; with the numbers above, scrollY 200 gives -60 and scrollY 400
        // clamps to -140.
        float headerTranslationY = ScrollUtils.getFloat(-(scrollY - minHeaderTranslationY), -headerHeight, 0);
        // Cancels any running animation so it cannot overwrite the translation set next.
        ViewPropertyAnimator.animate(backImage).cancel();
        ViewHelper.setTranslationY(backImage, headerTranslationY);

        int minTop = 0;
        // Example: a 280px banner and a 60px title block give maxTop 170.
        int maxTop = baseColor / 2 + titleLinear.getHeight()/2;

        // The title rises at half speed, clamped to [-maxTop, 0], and gains half of the back
        // image's offset once that starts moving; at scrollY 200 this is -100 + -30 = -130, and
        // the sum is not clamped again.
        float top = ScrollUtils.getFloat(-(scrollY/2), -maxTop, minTop);
        if(headerTranslationY < 0){
            top += headerTranslationY / 2;
        }
        ViewHelper.setTranslationY(titleLinear, top);
    }
}
