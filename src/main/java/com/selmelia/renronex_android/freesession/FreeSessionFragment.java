/*
 * Shows free video categories as a grid under a header that holds a banner image, a title and
 * login and register buttons. onCreate picks the column count from the screen, onCreateView builds
 * the header and an empty grid, and onActivityCreated shows a progress indicator and requests the
 * categories. The fragment listens for the result itself: on success it sizes the header from the
 * fragment view's measured size, loads the banner and installs CategoryGridAdapter, whose position
 * 0 is the header spanning every column. Each category click is queued on a single-thread executor
 * that opens a detail dialog and then pauses, so taps are handled one at a time.
 */
package com.selmelia.renronex_android.freesession;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.BaseAppCompatActivity;
import com.selmelia.renronex_android.base.BaseFragment;
import com.selmelia.renronex_android.utils.ImageTool;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.obleno.MobileApi;
import com.obleno.common.data.FreeVideoCategoryData;
import com.obleno.common.data.FreeVideoCategoryInfoData;
import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;
import com.view.EdgeChanger;
import com.selvilia.view.login.LoginActivity;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves as the API callback target (TaskListener) and as the click handler for the header
 * buttons, so both kinds of event arrive here.
 */
public class FreeSessionFragment extends BaseFragment implements TaskListener, View.OnClickListener {
    private final String TAG = "FreeSessionFragment";
    private BaseAppCompatActivity mainActivity;
    private MobileApi mobileApi;
    private ImageTool imageTool;
    /**
     * Last category response, kept so the banner URL and category list come from the same reply.
     */
    private FreeVideoCategoryData freeVideoCategoryData;
    /**
     * Kept between clicks so a second detail dialog is not created while the current one is still
     * added.
     */
    private FreeSessionDetailFragment freeSessionDetailFragment;
    private RecyclerView recyclerGrid;
    private GridLayoutManager gridLayoutManager;
    /**
     * Taken from the response; grid positions are one higher than indexes in this list because the
     * header takes position 0.
     */
    private ArrayList<FreeVideoCategoryInfoData> categoryList;
    /**
     * Inflated once in initHeader and handed to the adapter, which shows this same view at
     * position 0.
     */
    private View headerView;
    private ImageView bgImage;
    private TextView enTitleText;
    private Button loginButton, registerButton;
    /**
     * Single worker thread, so submitted click tasks run strictly one after another in submit
     * order.
     */
    private ExecutorService executorService;
    private LinearLayout titleLinear;
    /**
     * Either 4 or 5, set in onCreate before onCreateView reads it; it is both the grid span count
     * and the key for the adapter's margin rules.
     */
    private int column;
    private boolean isShowDetail;

    /**
     * Attaches an empty arguments bundle; no state is passed in.
     */
    public static FreeSessionFragment newInstance() {
        FreeSessionFragment fragment = new FreeSessionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public FreeSessionFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps the host only when it is a BaseAppCompatActivity; other hosts leave mainActivity null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof BaseAppCompatActivity) {
            this.mainActivity = (BaseAppCompatActivity) activity;
        }
    }

    /**
     * Runs before onCreateView, so column is ready when the grid layout manager is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mobileApi = MobileApi.getInstance(getActivity());
        imageTool = ImageTool.getInstance(getActivity());
        executorService = Executors.newSingleThreadExecutor();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;

        // Five columns only for an extra-large tablet wider than 2400 px; for example, a 2560 px
        // wide tablet gets 5, and a 1920 px tablet or any phone gets 4.
        if (RenroNexUtils.isXlargeTabletDevice(getActivity()) && screenWidth > 2400)
            column = 5;
        else
            column = 4;
    }

    /**
     * The header is built before the grid, because the adapter created later in onTaskSuccess
     * needs headerView and its child views to be ready.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_freesession_main, container, false);
        initHeader(inflater);
        recyclerGrid = (RecyclerView) parentView.findViewById(R.id.recyclerGrid);
        // Span count equals column, so the span lookup set in onTaskSuccess can give the header
        // the full row by returning getSpanCount().
        gridLayoutManager = new GridLayoutManager(getActivity(), column);
        recyclerGrid.setHasFixedSize(true);
        recyclerGrid.setLayoutManager(gridLayoutManager);
        // Tints the overscroll glow of the grid with the theme color.
        EdgeChanger.setEdgeGlowColor(recyclerGrid, this.getResources().getColor(R.color.theme_color));
        return parentView;
    }

    /**
     * Needs mobileApi from onCreate; the views found here are resized and filled later in
     * onTaskSuccess.
     */
    private void initHeader(LayoutInflater inflater) {
        headerView = inflater.inflate(R.layout.item_free_session_header, recyclerGrid, false);
        titleLinear = (LinearLayout) headerView.findViewById(R.id.titleLinear);
        enTitleText = (TextView) headerView.findViewById(R.id.enTitleText);
        enTitleText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Light.otf"));
        loginButton = (Button) headerView.findViewById(R.id.loginButton);
        registerButton = (Button) headerView.findViewById(R.id.registerButton);
        bgImage = (ImageView) headerView.findViewById(R.id.bgImage);

        // A logged-in user sees neither button; the listeners are still attached, but hidden views
        // get no taps.
        if (mobileApi.isLogin()) {
            loginButton.setVisibility(View.GONE);
            registerButton.setVisibility(View.GONE);
        }

        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    /**
     * The progress shown here is dismissed only in the success path of onTaskSuccess; on failure,
     * doErrorHandle receives the status instead.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBaseAppCompatActivity().showProgress();
        // The reply comes back through onTaskSuccess or onTaskFailed of this fragment.
        mobileApi.getFreeVideoCategory(this, 4);
    }

    @Override
    public void onResume() {
        super.onResume();
        isShowDetail = false;
    }

    /**
     * Only apiCode 19 is handled; other codes are just logged.
     */
    @Override
    public void onTaskSuccess(int apiCode, Object result, StatusCode statusCode) {
        Log.d(TAG, "onTaskSuccess:" + statusCode.msg);

        if (apiCode == 19) {
            // Skips all view work once the fragment is detached; in that case the progress
            // indicator is not dismissed here.
            if (isAdded()) {
                freeVideoCategoryData = (FreeVideoCategoryData) result;
                categoryList = freeVideoCategoryData.getCategoryInfo();
                // The banner is full width with a height of view width / 3.9; for example, a 1560
                // px wide view gives a 400 px tall banner.
                RelativeLayout.LayoutParams headParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (this.getView().getWidth() / 3.9));
                bgImage.setLayoutParams(headParam);
                RelativeLayout.LayoutParams mParam = new RelativeLayout.LayoutParams(titleLinear.getLayoutParams());
                // Title block offset: left 5.8% of view width, top 13.5% of view height; for
                // example, a 1600x1000 view gives 92 px left and 135 px top.
                mParam.setMargins((int) (this.getView().getWidth() * 0.058), (int) (this.getView().getHeight() * 0.135), 0, 0);
                titleLinear.setLayoutParams(mParam);
                // Banner is cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel)
                // and not downscaled beyond what NONE_SAFE requires.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.NONE_SAFE)
                        .build();
                imageTool.displayImage(freeVideoCategoryData.getSessionBannerUrl(), bgImage, options);
                // The fragment view's measured width and height are passed in as the base for
                // every cell margin the adapter computes.
                final CategoryGridAdapter categoryGridAdapter = new CategoryGridAdapter(getActivity(), headerView, categoryList, column, this.getView().getWidth(), this.getView().getHeight());
                recyclerGrid.setAdapter(categoryGridAdapter);
                // The header takes all columns, so each row after it holds exactly column cells.
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return (categoryGridAdapter.isHeader(position)) ? gridLayoutManager.getSpanCount() : 1;
                    }
                });
                categoryGridAdapter.setOnItemClickListener(new CategoryGridAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        // Clicks are funneled through the single-thread executor, so bursts of
                        // taps are checked in order rather than together.
                        executorService.submit(new Runnable() {
                            @Override
                            public void run() {
                                // Opens a new dialog only when none exists or the previous one is
                                // no longer added; position - 1 converts the grid position to a
                                // list index.
                                if (freeSessionDetailFragment == null || !freeSessionDetailFragment.isAdded()) {
                                    freeSessionDetailFragment = FreeSessionDetailFragment.newInstance(categoryList.get(position - 1));
                                    getBaseAppCompatActivity().showDialogFragment("FreeSessionDetailFragment", freeSessionDetailFragment);
                                    try {
                                        // Holds the only worker for one second after showing, so
                                        // queued taps are checked only after that pause, when the
                                        // isAdded test above can see the open dialog.
                                        Thread.sleep(1000);
                                    } catch (InterruptedException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                });
                getBaseAppCompatActivity().dismissProgress();
            }
        }
    }

    /**
     * Handles every apiCode the same way: it logs the status and passes it to the activity's error
     * handling.
     */
    @Override
    public void onTaskFailed(int apiCode, StatusCode statusCode) {
        Log.d(TAG, "onTaskFailed:" + statusCode.msg);
        getBaseAppCompatActivity().doErrorHandle(statusCode);
    }

    @Override
    public void onClick(View view) {
        // The login button logs out the current session before opening the login screen.
        if (view == loginButton) {
            mobileApi.logout();
            LoginActivity.goToLogin(getBaseAppCompatActivity());
        } else if (view == registerButton) {
            RenroNexUtils.registerIntent(getActivity());
        }
    }

    /**
     * Grid adapter with one header at position 0 and categories at positions 1..n, where position
     * p shows categoryList.get(p - 1).
     */
    public static class CategoryGridAdapter extends RecyclerView.Adapter<CategoryGridAdapter.CategoryViewHolder> {
        private static final int ITEM_VIEW_TYPE_HEADER = 0;
        private static final int ITEM_VIEW_TYPE_ITEM = 1;

        private Context context;
        private View headerView;
        private ArrayList<FreeVideoCategoryInfoData> categoryList;
        private ImageTool imageTool;
        /**
         * width and height are the fragment view's size; all margins are fractions of them.
         */
        private int column, width, height;
        private OnItemClickListener onItemClickListener;
        private FreeSessionDetailFragment freeSessionDetailFragment;
        private String[] freeSessionCategory;

        public CategoryGridAdapter(Context context, View headerView, ArrayList<FreeVideoCategoryInfoData> categoryList, int column, int width, int height) {
            this.context = context;
            this.headerView = headerView;
            this.categoryList = categoryList;
            this.column = column;
            this.width = width;
            this.height = height;
            freeSessionCategory = context.getResources().getStringArray(R.array.freeSessionCategory);
            imageTool = ImageTool.getInstance(context);
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        /**
         * A header holder leaves all fields null and has no click listener; only item holders
         * respond to taps.
         */
        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout contentRelative;
            public ImageView imageThumb;
            public TextView textTitle, textEngTitle;
            private View itemView;

            public CategoryViewHolder(View v, int Type) {
                super(v);
                this.itemView = v;
                if (Type == ITEM_VIEW_TYPE_ITEM) {
                    contentRelative = (RelativeLayout) v.findViewById(R.id.contentRelative);
                    imageThumb = (ImageView) v.findViewById(R.id.imageThumb);
                    textTitle = (TextView) v.findViewById(R.id.textTitle);
                    textEngTitle = (TextView) v.findViewById(R.id.textEngTitle);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemClickListener != null) {
                                // getLayoutPosition counts the header, so listeners receive grid
                                // positions and must subtract 1 to index categoryList.
                                onItemClickListener.onItemClick(v, getLayoutPosition());
                            }
                        }
                    });
                }
            }
        }

        public boolean isHeader(int position) {
            return position == 0;
        }

        @Override
        public int getItemViewType(int position) {
            return isHeader(position) ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_ITEM;
        }

        @Override
        public int getItemCount() {
            // The extra 1 is the header; an empty category list still yields one row holding just
            // the header.
            return categoryList.size() + 1;
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CategoryViewHolder vh;
            // There is only one header position, so the single shared headerView is wrapped in
            // only one holder.
            if (viewType == ITEM_VIEW_TYPE_HEADER) {
                vh = new CategoryViewHolder(headerView, viewType);
            } else {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_free_session_grid, parent, false);
                vh = new CategoryViewHolder(v, viewType);
            }
            return vh;
        }

        /**
         * The header position binds nothing; its content is set by the fragment.
         */
        @Override
        public void onBindViewHolder(final CategoryViewHolder holder, final int position) {
            if (!isHeader(position)) {
                FreeVideoCategoryInfoData freeVideoCategoryInfoData = categoryList.get(position - 1);
                holder.textTitle.setText(freeVideoCategoryInfoData.getTitle());
                // Color.parseColor throws IllegalArgumentException when the color code is not a
                // parseable color string.
                holder.textTitle.setTextColor(Color.parseColor(freeVideoCategoryInfoData.getTextColorCode()));
                holder.textEngTitle.setTextColor(Color.parseColor(freeVideoCategoryInfoData.getTextColorCode()));
                holder.textEngTitle.setText(freeVideoCategoryInfoData.getTitleEn());
                // The typeface is loaded from assets on every bind, not cached.
                holder.textEngTitle.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Light.otf"));
                imageTool.displayImage(freeVideoCategoryInfoData.getIconUrl(), holder.imageThumb);

                // Row = (position - 1) / column and column index = (position - 1) % column. With 4
                // columns, indexes 0 to 3 each match a branch, so the 2%/2% default below is
                // always replaced: index 0 gets left 5.8% and right 0, index 1 gets 4%/2%, index 2
                // gets 2%/4%, and index 3 gets 0/5.8%.
                if (column == 4) { //小
                    // First row: no top margin, bottom 2.4% of height. When the whole list fits in
                    // one row, this branch wins and the last-row bottom margin is never applied.
                    if ((position - 1) / column == 0) { //第一層
                        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(holder.contentRelative.getLayoutParams());
                        mParams.setMargins((int) (width * 0.02), 0, (int) (width * 0.02), (int) (height * 0.024));
                        if ((position - 1) % column == 0)
                            mParams.setMargins((int) (width * 0.058), 0, 0, (int) (height * 0.024));
                        else if ((position - 1) % column == 1)
                            mParams.setMargins((int) (width * 0.04), 0, (int) (width * 0.02), (int) (height * 0.024));
                        else if ((position - 1) % column == column - 2)
                            mParams.setMargins((int) (width * 0.02), 0, (int) (width * 0.04), (int) (height * 0.024));
                        else if ((position - 1) % column == column - 1)
                            mParams.setMargins(0, 0, (int) (width * 0.058), (int) (height * 0.024));
                        holder.contentRelative.setLayoutParams(mParams);
                    } else if ((position - 1) / column == (categoryList.size() - 1) / column) { //最後一層
                        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(holder.contentRelative.getLayoutParams());
                        mParams.setMargins((int) (width * 0.02), (int) (height * 0.024), (int) (width * 0.02), (int) (height * 0.048));
                        if ((position - 1) % column == 0)
                            mParams.setMargins((int) (width * 0.058), (int) (height * 0.024), 0, (int) (height * 0.048));
                        else if ((position - 1) % column == 1)
                            mParams.setMargins((int) (width * 0.04), (int) (height * 0.024), (int) (width * 0.02), (int) (height * 0.048));
                        else if ((position - 1) % column == column - 2)
                            mParams.setMargins((int) (width * 0.02), (int) (height * 0.024), (int) (width * 0.04), (int) (height * 0.048));
                        else if ((position - 1) % column == column - 1)
                            mParams.setMargins(0, (int) (height * 0.024), (int) (width * 0.058), (int) (height * 0.048));
                        holder.contentRelative.setLayoutParams(mParams);
                    } else { //其他層
                        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(holder.contentRelative.getLayoutParams());
                        mParams.setMargins((int) (width * 0.02), (int) (height * 0.024), (int) (width * 0.02), (int) (height * 0.024));
                        if ((position - 1) % column == 0)
                            mParams.setMargins((int) (width * 0.058), (int) (height * 0.024), 0, (int) (height * 0.024));
                        else if ((position - 1) % column == 1)
                            mParams.setMargins((int) (width * 0.04), (int) (height * 0.024), (int) (width * 0.02), (int) (height * 0.024));
                        else if ((position - 1) % column == column - 2)
                            mParams.setMargins((int) (width * 0.02), (int) (height * 0.024), (int) (width * 0.04), (int) (height * 0.024));
                        else if ((position - 1) % column == column - 1)
                            mParams.setMargins(0, (int) (height * 0.024), (int) (width * 0.058), (int) (height * 0.024));
                        holder.contentRelative.setLayoutParams(mParams);
                    }
                } else { //大
                    if ((position - 1) / column == 0) { //第一層
                        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(holder.contentRelative.getLayoutParams());
                        mParams.setMargins((int) (width * 0.02), 0, (int) (width * 0.02), (int) (height * 0.024));
                        if ((position - 1) % column == 0)
                            mParams.setMargins((int) (width * 0.058), 0, 0, (int) (height * 0.024));
                        else if ((position - 1) % column == 1)
                            mParams.setMargins((int) (width * 0.04), 0, (int) (width * 0.014), (int) (height * 0.024));
                        else if ((position - 1) % column == column - 2)
                            mParams.setMargins((int) (width * 0.014), 0, (int) (width * 0.04), (int) (height * 0.024));
                        else if ((position - 1) % column == column - 1)
                            mParams.setMargins(0, 0, (int) (width * 0.058), (int) (height * 0.024));
                        else if ((position - 1) % column == 2) {
                            mParams.setMargins((int) (width * 0.022), 0, (int) (width * 0.022), (int) (height * 0.024));
                        }
                        holder.contentRelative.setLayoutParams(mParams);
                    } else if ((position - 1) / column == (categoryList.size() - 1) / column) { //最後一層
                        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(holder.contentRelative.getLayoutParams());
                        mParams.setMargins((int) (width * 0.02), (int) (height * 0.024), (int) (width * 0.02), (int) (height * 0.048));
                        if ((position - 1) % column == 0)
                            mParams.setMargins((int) (width * 0.058), (int) (height * 0.024), 0, (int) (height * 0.048));
                        else if ((position - 1) % column == 1)
                            mParams.setMargins((int) (width * 0.04), (int) (height * 0.024), (int) (width * 0.014), (int) (height * 0.048));
                        else if ((position - 1) % column == column - 2)
                            mParams.setMargins((int) (width * 0.014), (int) (height * 0.024), (int) (width * 0.04), (int) (height * 0.048));
                        else if ((position - 1) % column == column - 1)
                            mParams.setMargins(0, (int) (height * 0.024), (int) (width * 0.058), (int) (height * 0.048));
                        else if ((position - 1) % column == 2) {
                            mParams.setMargins((int) (width * 0.022), (int) (height * 0.024), (int) (width * 0.022), (int) (height * 0.048));
                        }
                        holder.contentRelative.setLayoutParams(mParams);
                    } else { //其他層
                        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(holder.contentRelative.getLayoutParams());
                        mParams.setMargins((int) (width * 0.02), (int) (height * 0.024), (int) (width * 0.02), (int) (height * 0.024));
                        if ((position - 1) % column == 0)
                            mParams.setMargins((int) (width * 0.058), (int) (height * 0.024), 0, (int) (height * 0.024));
                        else if ((position - 1) % column == 1)
                            mParams.setMargins((int) (width * 0.04), (int) (height * 0.024), (int) (width * 0.014), (int) (height * 0.024));
                        else if ((position - 1) % column == column - 2)
                            mParams.setMargins((int) (width * 0.014), (int) (height * 0.024), (int) (width * 0.04), (int) (height * 0.024));
                        else if ((position - 1) % column == column - 1)
                            mParams.setMargins(0, (int) (height * 0.024), (int) (width * 0.058), (int) (height * 0.024));
                        else if ((position - 1) % column == 2) {
                            mParams.setMargins((int) (width * 0.022), (int) (height * 0.024), (int) (width * 0.022), (int) (height * 0.024));
                        }
                        holder.contentRelative.setLayoutParams(mParams);
                    }
                }

                // Attaches the bound category to the cell view as its tag.
                holder.itemView.setTag(freeVideoCategoryInfoData);
            }
        }

        /**
         * The position passed in is the grid position, including the header offset.
         */
        public interface OnItemClickListener {
            public void onItemClick(View view, int position);
        }
    }
}
