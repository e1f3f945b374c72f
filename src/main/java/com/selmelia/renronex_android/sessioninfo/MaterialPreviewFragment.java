/*
 * Shows a session's teaching material as a swipeable, zoomable page viewer with a horizontal strip
 * of thumbnails and an audio widget kept on the same page. Each resume asks MobileApi for the
 * material pages, and the result callback builds both adapters and then asks for the material's
 * audio. Page changes flow from the ViewPager into the thumbnail highlight, the "NN of NN" counter
 * and the widget's 1-based page. Taps on a thumbnail move the ViewPager in turn. Every loaded page
 * image is copied with a centred watermark before display.
 */
package com.selmelia.renronex_android.sessioninfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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

import com.ToxicBakery.viewpager.transforms.DepthPageTransformer;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.BaseFragment;
import com.selmelia.renronex_android.sessioninfo.materialMp3.Mp3DownLoader;
import com.selmelia.renronex_android.sessioninfo.materialMp3.Mp3Widget;
import com.selmelia.renronex_android.utils.ImageTool;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.obleno.MobileApi;
import com.obleno.common.data.MaterialData;
import com.obleno.common.data.projectup.MaterialMp3Data;
import com.obleno.common.data.projectup.MaterialMp3Post;
import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;
import com.view.PhotoViewPager;
import com.ralbevo.androidcore.utils.TraceLog;
import com.selvilia.view.preview.MaterialWordData;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class MaterialPreviewFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, TaskListener {
    public final static String TAG = MaterialPreviewFragment.class.getSimpleName();
    /**
     * Bundle key under which newInstance stores the session data and onCreate reads it back.
     */
    private final static String MATERIAL_WORD = "materialWordData";
    //view
    private ProgressWheel progressWheel;
    private TextView pageNumText;
    private PhotoViewPager viewPager;
    private RecyclerView recyclerView;
    /**
     * Read from the arguments in onCreate and used for both requests, so it stays null if the
     * fragment was built without newInstance.
     */
    private MaterialWordData materialWordData;
    //mp3
    private Mp3Widget mp3Widget;
    /**
     * Set only by the task callback whose result is cast to MaterialData; the page and thumbnail
     * adapters each keep their own reference to it.
     */
    private MaterialData materialData;
    private ImageTool imageTool;
    private MobileApi mobileApi;

    private MaterialThumbAdapter materialThumbAdapter;

    /**
     * Passes the session data through the arguments Bundle rather than a field, so the platform
     * restores it when it recreates the fragment.
     */
    public static MaterialPreviewFragment newInstance(MaterialWordData materialWordData) {
        MaterialPreviewFragment fragment = new MaterialPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(MATERIAL_WORD, materialWordData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before anything else here so the audio downloader is ready before the widget can
        // receive data.
        Mp3DownLoader.init();
        Bundle bundle = getArguments();
        if (bundle != null) {
            materialWordData = (MaterialWordData) bundle.getSerializable(MATERIAL_WORD);
        }
        imageTool = ImageTool.getInstance(getActivity());
        mobileApi = MobileApi.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_material_preview, container, false);
        progressWheel = (ProgressWheel) parentView.findViewById(R.id.progressWheel);
        pageNumText = (TextView) parentView.findViewById(R.id.pageNumberText);
        viewPager = (PhotoViewPager) parentView.findViewById(R.id.viewPager);
        recyclerView = (RecyclerView) parentView.findViewById(R.id.recyclerView);
        mp3Widget = (Mp3Widget) parentView.findViewById(R.id.mp3Widget);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // The thumbnail strip scrolls sideways, so setSelectedItem's scrollToPosition moves it
        // left or right.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        return parentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the screen fetches the materials again and
        // rebuilds both adapters in onTaskSuccess.
        if (materialWordData != null) {
            boolean isPreview = RenroNexUtils.isAoShuSessionType(materialWordData.getSessionType());
            mobileApi.getMaterials(this, materialWordData.getMaterialSn(), materialWordData.getSessionPeriod(),isPreview);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the audio widget whenever the fragment leaves the foreground.
        mp3Widget.destory();
    }

    @Override
    public void onTaskSuccess(int taskId, Object result, StatusCode statusCode) {
        switch (taskId) {
            // The result here is treated as MaterialData; a null result skips the adapters but
            // still hides the wheel and goes on to request the audio.
            case 13:
                if (result != null) {
                    materialData = (MaterialData) result;
                    // The response can arrive after the fragment is detached; the data is still
                    // kept, but no views are touched and the audio request is skipped.
                    if (!isAdded()) {
                        break;
                    }
                    MaterialPagerAdapter pagerAdapter = new MaterialPagerAdapter(getActivity(), materialData);
                    viewPager.setAdapter(pagerAdapter);
                    viewPager.setPageTransformer(true, new DepthPageTransformer());
                    viewPager.addOnPageChangeListener(this);
                    if (!isAdded()) {
                        break;
                    }
                    materialThumbAdapter = new MaterialThumbAdapter(materialData);
                    recyclerView.setAdapter(materialThumbAdapter);
                    // The counter starts on the first page; with 12 pages it reads "01 of 12".
                    pageNumText.setText(String.format("%02d of %02d", 1, materialThumbAdapter.getItemCount()));
                    pageNumText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                progressWheel.setVisibility(View.GONE);
                // Request the audio files of the material
                MaterialMp3Post materialMp3Post = new MaterialMp3Post();
                materialMp3Post.setMaterialId(materialWordData.getMaterialSn());
                materialMp3Post.setSessionPeriod(materialWordData.getSessionPeriod());
                // The audio request needs the session data, so it is only issued once the material
                // response has been handled.
                mobileApi.getMaterialMp3(this,materialMp3Post);
                // falls through to the mp3 case

            case 71:
                TraceLog.i(" TASK_MATERIAL_MP3");
                if (result instanceof MaterialMp3Data) {
                    MaterialMp3Data materialMp3Data = (MaterialMp3Data) result;
                    // An empty or missing list still resets the widget with null, and both
                    // branches show page 1 to match the ViewPager's first page.
                    if (materialMp3Data.getData() != null && materialMp3Data.getData().size() > 0) {
                        TraceLog.i(" bind data");
                        mp3Widget.setData(materialMp3Data.getData());
                        mp3Widget.changePage(1);
                    } else {
                        TraceLog.i(" debug init data");
                        mp3Widget.setData(null);
                        mp3Widget.changePage(1);
                    }
                }
                progressWheel.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onTaskFailed(int taskId, StatusCode statusCode) {
        // Errors are shown only while attached, since the handling goes through the host activity.
        if (isAdded()) {
            getBaseAppCompatActivity().doErrorHandle(statusCode);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        TraceLog.i();
        if (materialThumbAdapter != null) {
            materialThumbAdapter.setSelectedItem(position);

            // Position is 0-based but the counter is 1-based, so position 2 of 12 shows "03 of
            // 12".
            pageNumText.setText(String.format("%02d of %02d", (position + 1), materialThumbAdapter.getItemCount()));
        }
        // The widget counts pages from 1, matching the changePage(1) calls in onTaskSuccess.
        mp3Widget.changePage(position + 1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (mp3Widget != null) {
                mp3Widget.destory();
            }
        }
        TraceLog.i("setUserVisibleHint = " + isVisibleToUser);
    }

    /**
     * Builds one zoomable page per material image, with the page count and image URLs both taken
     * from the same MaterialData.
     */
    private class MaterialPagerAdapter extends PagerAdapter {
        private Context context;
        private LayoutInflater layoutInflater;
        private MaterialData materialData;

        public MaterialPagerAdapter(Context context, MaterialData materialData) {
            this.materialData = materialData;
            this.context = context;
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Must not exceed the size of getMaterialUrl(), since instantiateItem indexes that
            // list by position.
            return materialData.getMaterialNum();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = layoutInflater.inflate(R.layout.item_material_preview, container, false);
            final PhotoView photoView = (PhotoView) itemView.findViewById(R.id.photoView);
            // The loader shows the plain image first; the watermarked copy replaces it once
            // loading completes.
            imageTool.displayImage(materialData.getMaterialUrl().get(position), photoView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The watermark step calls getResources(), which needs the fragment attached,
                    // so late callbacks are dropped.
                    if (isAdded()) {
                        photoView.setImageBitmap(applyWatermarkColorFilter(loadedImage));
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // A tap toggles the strip: if the thumbnails are visible they are hidden,
                    // otherwise they are shown again.
                    if (recyclerView.isShown()) {
                        if (getBaseAppCompatActivity() != null) {
                            expandContent(true);
                        }

                    } else {
                        if (getBaseAppCompatActivity() != null) {
                            expandContent(false);
                        }
                    }
                }
            });
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Both casts rely on the root of the page item layout being a RelativeLayout.
            container.removeView((RelativeLayout) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((RelativeLayout) object);
        }
    }

    /**
     * True hides the thumbnail strip to give the page more room; false shows it.
     */
    public void expandContent(boolean isExpand) {
        if (getBaseAppCompatActivity() != null) {
            recyclerView.setVisibility(isExpand ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Returns a new ARGB_8888 copy of the page with the watermark drawn over its centre, leaving
     * the loaded bitmap unchanged. For an 800x600 page and a 200x100 mark the mark's top-left
     * corner is (300, 250); a mark larger than the page gets negative offsets and is clipped at
     * the edges.
     */
    public Bitmap applyWatermarkColorFilter(Bitmap sentBitmap) {
        Bitmap bmOverlay = Bitmap.createBitmap(sentBitmap.getWidth(), sentBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(sentBitmap, 0, 0, null);
        // The watermark resource is decoded again on every call, once per page image.
        Bitmap bmWatermark = BitmapFactory.decodeResource(getResources(), R.drawable.img_textbook_wartermark);
        canvas.drawBitmap(bmWatermark,
                sentBitmap.getWidth() / 2 - bmWatermark.getWidth() / 2,
                sentBitmap.getHeight() / 2 - bmWatermark.getHeight() / 2, null);
        return bmOverlay;
    }

    /**
     * Thumbnail strip that highlights one item, focusedItem, and keeps that highlight in step with
     * the ViewPager.
     */
    private class MaterialThumbAdapter extends RecyclerView.Adapter<MaterialThumbAdapter.MaterialViewHolder> {
        private MaterialData materialData;
        private RecyclerView recyclerView;
        /**
         * Index of the highlighted thumbnail; every change notifies both the old and the new index
         * so that only those two rows rebind.
         */
        private int focusedItem = 0;

        public class MaterialViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public ImageView imageViewThumb;
            public RelativeLayout highlightRelative;

            public MaterialViewHolder(View v) {
                super(v);
                itemView = v;
                imageViewThumb = (ImageView) v.findViewById(R.id.imageViewThumb);
                highlightRelative = (RelativeLayout) v.findViewById(R.id.highlightRelative);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Recompute the old and the new positions and update the highlights
                        notifyItemChanged(focusedItem);
                        // The layout position is the row the user actually tapped.
                        focusedItem = getLayoutPosition();
                        notifyItemChanged(focusedItem);
                        // Moving the ViewPager calls onPageSelected when the page changes, which
                        // also updates the counter and the audio page.
                        viewPager.setCurrentItem(focusedItem);
                    }
                });
            }
        }

        public MaterialThumbAdapter(MaterialData materialData) {
            this.materialData = materialData;
        }

        public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // Kept so that setSelectedItem can scroll the strip; setSelectedItem relies on the
            // adapter having been attached first.
            this.recyclerView = recyclerView;
            recyclerView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            // Down moves the highlight forward and up moves it back; a key is
                            // consumed only if the move stays inside the list.
                            return tryMoveSelection(lm, 1);
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            return tryMoveSelection(lm, -1);
                        }
                    }
                    return false;
                }
            });
        }

        /**
         * Called from onPageSelected to follow the ViewPager, so it does not move the pager
         * itself.
         */
        public void setSelectedItem(int position) {
            notifyItemChanged(focusedItem);
            focusedItem = position;
            notifyItemChanged(focusedItem);
            // Scroll thumbnail in the list
            recyclerView.getLayoutManager().scrollToPosition(focusedItem);
        }

        private boolean tryMoveSelection(RecyclerView.LayoutManager lm, int direction) {
            // From item 0, direction -1 gives -1, which is out of bounds, so nothing changes and
            // false lets the key event go on to other handlers.
            int tryFocusItem = focusedItem + direction;
            // If still within valid bounds, move the selection, notify to redraw, and scroll
            if (tryFocusItem >= 0 && tryFocusItem < getItemCount()) {
                notifyItemChanged(focusedItem);
                focusedItem = tryFocusItem;
                notifyItemChanged(focusedItem);
                lm.scrollToPosition(focusedItem);
                return true;
            }
            return false;
        }

        @Override
        public int getItemCount() {
            return materialData.getMaterialNum();
        }

        @Override
        public MaterialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_material_thumb, parent, false);
            MaterialViewHolder vh = new MaterialViewHolder(layoutView);
            return vh;
        }

        @Override
        public void onBindViewHolder(MaterialViewHolder holder, int position) {
            // Thumbnails use the same URL list as the full pages, so position n shows the image of
            // page n.
            imageTool.displayImage(materialData.getMaterialUrl().get(position), holder.imageViewThumb);
            // Each bind sets visibility explicitly because recycled holders may still show the
            // highlight of another row.
            holder.highlightRelative.setVisibility(focusedItem == position ?
                    View.VISIBLE : View.INVISIBLE);
            // The first branch wins for a single-item list, so that item gets the first-item
            // margins.
            if (position == 0) {
                // first thumbnail
                LinearLayout.LayoutParams layoutParams_image = new LinearLayout.LayoutParams((int) RenroNexUtils.convertDpToPixel(RenroNexUtils.isTabletDevice(getActivity()) ? 120 : 67, getActivity()), (int) RenroNexUtils.convertDpToPixel(RenroNexUtils.isTabletDevice(getActivity()) ? 90 : 50, getActivity()));
                layoutParams_image.setMargins((int) RenroNexUtils.convertDpToPixel(9, getActivity()), (int) RenroNexUtils.convertDpToPixel(RenroNexUtils.isTabletDevice(getActivity()) ? 10 : 5, getActivity()), (int) RenroNexUtils.convertDpToPixel(6, getActivity()), 0);
                holder.imageViewThumb.setLayoutParams(layoutParams_image);

                // The highlight bar matches the thumbnail's width and side margins, so it lines up
                // with the image, and is 3 dp tall.
                LinearLayout.LayoutParams layoutParams_relative = new LinearLayout.LayoutParams((int) RenroNexUtils.convertDpToPixel(RenroNexUtils.isTabletDevice(getActivity()) ? 120 : 67, getActivity()), (int) RenroNexUtils.convertDpToPixel(3, getActivity()));
                layoutParams_relative.setMargins((int) RenroNexUtils.convertDpToPixel(9, getActivity()), 0, (int) RenroNexUtils.convertDpToPixel(6, getActivity()), (int) RenroNexUtils.convertDpToPixel(RenroNexUtils.isTabletDevice(getActivity()) ? 7 : 2, getActivity()));
                holder.highlightRelative.setLayoutParams(layoutParams_relative);
            } else if (position == getItemCount() - 1) {
                //last thumbnail
                LinearLayout.LayoutParams layoutParams_image = new LinearLayout.LayoutParams((int) RenroNexUtils.convertDpToPixel(RenroNexUtils.isTabletDevice(getActivity()) ? 120 : 67, getActivity()), (int) RenroNexUtils.convertDpToPixel(RenroNexUtils.isTabletDevice(getActivity()) ? 90 : 50, getActivity()));
                // Mirrors the first item: 6 dp on the inner left, 9 dp on the outer right edge.
                layoutParams_image.setMargins((int) RenroNexUtils.convertDpToPixel(6, getActivity()), (int) RenroNexUtils.convertDpToPixel(RenroNexUtils.isTabletDevice(getActivity()) ? 10 : 5, getActivity()), (int) RenroNexUtils.convertDpToPixel(9, getActivity()), 0);
                holder.imageViewThumb.setLayoutParams(layoutParams_image);

                LinearLayout.LayoutParams layoutParams_relative = new LinearLayout.LayoutParams((int) RenroNexUtils.convertDpToPixel(RenroNexUtils.isTabletDevice(getActivity()) ? 120 : 67, getActivity()), (int) RenroNexUtils.convertDpToPixel(3, getActivity()));
                layoutParams_relative.setMargins((int) RenroNexUtils.convertDpToPixel(6, getActivity()), 0, (int) RenroNexUtils.convertDpToPixel(9, getActivity()), (int) RenroNexUtils.convertDpToPixel(RenroNexUtils.isTabletDevice(getActivity()) ? 7 : 2, getActivity()));
                holder.highlightRelative.setLayoutParams(layoutParams_relative);
            } else {
                LinearLayout.LayoutParams layoutParams_image = new LinearLayout.LayoutParams((int) RenroNexUtils.convertDpToPixel(RenroNexUtils.isTabletDevice(getActivity()) ? 120 : 67, getActivity()), (int) RenroNexUtils.convertDpToPixel(RenroNexUtils.isTabletDevice(getActivity()) ? 90 : 50, getActivity()));
                // Middle items use 5 dp on both sides, so two middle thumbnails are 10 dp apart,
                // while the gap next to the first or last one is 11 dp.
                layoutParams_image.setMargins((int) RenroNexUtils.convertDpToPixel(5, getActivity()), (int) RenroNexUtils.convertDpToPixel(RenroNexUtils.isTabletDevice(getActivity()) ? 10 : 5, getActivity()), (int) RenroNexUtils.convertDpToPixel(5, getActivity()), 0);
                holder.imageViewThumb.setLayoutParams(layoutParams_image);

                LinearLayout.LayoutParams layoutParams_relative = new LinearLayout.LayoutParams((int) RenroNexUtils.convertDpToPixel(RenroNexUtils.isTabletDevice(getActivity()) ? 120 : 67, getActivity()), (int) RenroNexUtils.convertDpToPixel(3, getActivity()));
                // The bottom margin is 7 dp on tablets and 2 dp otherwise in all three branches,
                // so the strip's height is the same for every item.
                layoutParams_relative.setMargins((int) RenroNexUtils.convertDpToPixel(5, getActivity()), 0, (int) RenroNexUtils.convertDpToPixel(5, getActivity()), (int) RenroNexUtils.convertDpToPixel(RenroNexUtils.isTabletDevice(getActivity()) ? 7 : 2, getActivity()));
                holder.highlightRelative.setLayoutParams(layoutParams_relative);
            }
        }
    }
}
