/*
 * Shows a compact MP3 bar for the current page. The bar has an item count and an expand control,
 * plus a title, time and progress bar that appear while audio is active. setData stores all items.
 * changePage filters them by page into a popup list, resets playback, and hides the bar when the
 * page has none. Picking an item in the popup starts MediaPlayerWidget on its page URL, and the
 * player's progress callbacks drive the time text and progress bar.
 */
package com.selmelia.renronex_android.sessioninfo.materialMp3;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmelia.renronex_android.R;
import com.obleno.common.data.projectup.MaterialMp3Data;
import com.ralbevo.androidcore.utils.TraceLog;

import java.util.ArrayList;
import java.util.List;

public class Mp3Widget extends LinearLayout {

    /**
     * One player per widget, released only through destory.
     */
    private  MediaPlayerWidget mediaPlayerWidget;

    private Mp3PopupListView mp3PopupListWidget;

    private TextView txtName;
    private TextView txtTime;
    private TextView txtCount;

    private View layExpand;
    private ProgressBar progressBar;

    private PopupWindow popupWindow;

    private MaterialMp3Data.MaterialMp3Item currentItem;

    private List<MaterialMp3Data.MaterialMp3Item> data;

    private int currentPage;

    public Mp3Widget(Context context) {
        super(context);
        initUI();
    }

    public Mp3Widget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public Mp3Widget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    /**
     * 銷毀播放器
     */
    public void destory(){
        if(mediaPlayerWidget!=null)
        mediaPlayerWidget.destory();
    }

    /**
     * 初始化控制項
     */
    private void initUI(){
        TraceLog.i();
        LayoutInflater.from(this.getContext())
                .inflate(R.layout.material_mp3_widget,this);

        txtName=(TextView)findViewById(R.id.txtName);
        txtTime=(TextView)findViewById(R.id.txtTime);
        layExpand=findViewById(R.id.layExpand);
        txtCount=(TextView)findViewById(R.id.txtCount);
        mp3PopupListWidget =new Mp3PopupListView(getContext());
        progressBar=(ProgressBar)findViewById(R.id.progressBar);


        mp3PopupListWidget.setOnPlayItemListener(onPlayItemListener);

        // The popup is focusable and touchable outside, so a touch outside it dismisses it and
        // runs the dismiss listener set when it is shown.
        popupWindow=new PopupWindow(mp3PopupListWidget
                ,getResources().getDimensionPixelOffset(R.dimen.mp3_popup_width)
                ,getResources().getDimensionPixelOffset(R.dimen.mp3_popup_height),true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        mediaPlayerWidget =new MediaPlayerWidget();

        layExpand.setOnClickListener(onExpandClickListener);
    }


    public void changePage(int page){
        TraceLog.i(String.valueOf(page));
        currentPage=page;
        // findDataByPage never returns null. An unmatched page yields an empty list, the count
        // shows 0 and the widget hides.
        List<MaterialMp3Data.MaterialMp3Item> entities=findDataByPage(page);

        mp3PopupListWidget.setData(entities);

        txtCount.setText(String.valueOf(entities.size()));
        // Resetting stops any item from the previous page and its progress polling before the new
        // list appears.
        mediaPlayerWidget.reset();
        setMp3Status(false);

        if(entities==null||entities.size()==0){
            TraceLog.i("GONE");
            this.setVisibility(GONE);
        }else{
            TraceLog.i("VISIBLE");
            this.setVisibility(VISIBLE);
        }
    }

    /**
     * Only stores the list; nothing is displayed until changePage runs.
     */
    public void setData(List<MaterialMp3Data.MaterialMp3Item> data){
        TraceLog.i();
        this.data=data;
    }

    private List<MaterialMp3Data.MaterialMp3Item> findDataByPage(int page){
        TraceLog.i(String.valueOf(page));
        List<MaterialMp3Data.MaterialMp3Item> entites=new ArrayList<>();

        if(data!=null){
            for(MaterialMp3Data.MaterialMp3Item item:data){
                // Items match by exact page number and keep their source order.
                if(page==item.getPage()){
                    entites.add(item);
                }
            }
        }
        return entites;
    }

    /**
     *   是否撥放MP3Item
     * @param isShow
     */
    private void setMp3Status(boolean isShow){
        TraceLog.i(String.valueOf(isShow));
        if(isShow){
            txtName.setVisibility(VISIBLE);
            txtTime.setVisibility(VISIBLE);
            progressBar.setVisibility(VISIBLE);
        }else{
            txtName.setVisibility(GONE);
            txtTime.setVisibility(GONE);
            progressBar.setVisibility(GONE);
        }
    }

    /**
     * 展開MP3清單
     */
    private OnClickListener onExpandClickListener=new OnClickListener() {
        @Override
        public void onClick(View v) {
            TraceLog.i();
            // With no items for the page, the click does nothing.
            if(mp3PopupListWidget.getData()==null||mp3PopupListWidget.getData().size()==0){
                TraceLog.i(" mp3 list sie is 0");
                return;
            }

            // The playback row is shown and the bar is zeroed before the popup opens.
            setMp3Status(true);
            progressBar.setProgress(0);
            requestLayout();

            Handler handler=new Handler();
            // The popup opens 400 ms later, anchored under this widget with a 10-pixel vertical
            // offset.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.mp3_list_popup));
                    popupWindow.showAsDropDown(Mp3Widget.this,0,10);

                    popupWindow.update();
                    // Set on each opening. Closing the popup hides the playback row only if
                    // nothing is playing, so a chosen item keeps its title and progress visible.
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            TraceLog.i();
                            if(!mediaPlayerWidget.isPlaying()){
                                setMp3Status(false);
                            }

                        }
                    });

                }
            },400);

        }
    };

    private OnPlayItemListener onPlayItemListener=new OnPlayItemListener() {
        @Override
        public void onPlay(MaterialMp3Data.MaterialMp3Item entity) {
            TraceLog.i();
            currentItem=entity;
            txtName.setText(currentItem.getTitle());
            // The player's start resets the previous item, so picking another row switches tracks.
            mediaPlayerWidget.start(entity.getPageUrl());
            TraceLog.i(entity.getPageUrl());
            // The listener is attached after start; its callbacks come later, from the
            // asynchronous preparation and polling.
            mediaPlayerWidget.setOnCompletionListener(onMp3PlayListener);
        }
    };

    private MediaPlayerWidget.OnMp3PlayListener onMp3PlayListener=new MediaPlayerWidget.OnMp3PlayListener() {
        @Override
        public void onCompletion() {
            TraceLog.i();
            // While the popup is open the row stays visible, and its dismiss listener hides the
            // row later if nothing is playing.
            if(!popupWindow.isShowing()&&!mediaPlayerWidget.isPlaying()) {
                setMp3Status(false);
            }
        }

        @Override
        public void onPlayDurtion(int msec, int duration) {
            TraceLog.i("currentPosition = "+String.valueOf(msec) +" duration= "+duration);

            txtTime.setText(TimeHelper.convertSecToTime(msec));

            // The max changes only when the duration differs. Both values are in milliseconds, so
            // msec 30000 of a duration of 120000 fills a quarter of the bar.
            if(progressBar.getMax()!=duration){
                progressBar.setMax(duration);
            }

            progressBar.setProgress(msec);
        }
    };
}
