/*
 * Builds a vertical list of Mp3ItemView rows from a list of items and keeps only the tapped row
 * highlighted. Each row reports taps to one shared inner listener. That listener forwards the item
 * to the listener set from outside and then resets every other row.
 */
package com.selmelia.renronex_android.sessioninfo.materialMp3;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.selmelia.renronex_android.R;
import com.obleno.common.data.projectup.MaterialMp3Data;
import com.ralbevo.androidcore.utils.TraceLog;

import java.util.List;

public class Mp3PopupListView extends LinearLayout {
    private LinearLayout layoutList;
    private List<MaterialMp3Data.MaterialMp3Item> entities;
    private OnPlayItemListener mOnPlayItemListener;

    public Mp3PopupListView(Context context) {
        super(context);
        initUI();
    }

    public Mp3PopupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public Mp3PopupListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    private void initUI(){
        TraceLog.i();
        LayoutInflater.from(getContext()).inflate(R.layout.material_mp3_list,this);
        layoutList=(LinearLayout)findViewById(R.id.layoutList);
    }

    public void setData(List<MaterialMp3Data.MaterialMp3Item> data){
        TraceLog.i();
        entities=data;
        // Old rows are dropped on each call. A null list leaves the list empty, and getData then
        // returns null.
        layoutList.removeAllViews();
        if(entities!=null){
        for(MaterialMp3Data.MaterialMp3Item entity:entities){
            TraceLog.i();
            Mp3ItemView view=new Mp3ItemView(this.getContext());
            view.setMp3Data(entity);
            // Every row shares the inner listener below rather than the outer one, so highlight
            // handling stays in this class.
            view.setOnPlayItemListener(onPlayItemListener);

            // -1 is MATCH_PARENT for both width and height.
            layoutList.addView(view,new LinearLayoutCompat.LayoutParams(-1,-1));
        }
        }
    }

    public List<MaterialMp3Data.MaterialMp3Item> getData(){
        return entities;
    }

    private OnPlayItemListener onPlayItemListener=new OnPlayItemListener() {
        @Override
        public void onPlay(MaterialMp3Data.MaterialMp3Item entity) {
            TraceLog.i();
            if(mOnPlayItemListener!=null){
                mOnPlayItemListener.onPlay(entity);
            }
            int count=layoutList.getChildCount();
            for(int i=0;i<count;i++){
                // The cast assumes every child of layoutList is an Mp3ItemView, which holds while
                // only setData adds children.
                Mp3ItemView view=(Mp3ItemView) layoutList.getChildAt(i);
                // Rows are compared with equals on their items, so rows whose item equals the
                // tapped one are left as they are.
                if(!entity.equals(view.getMp3Data())){
                    view.setStatus(false);
                }
            }
        }
    };

    public void setOnPlayItemListener(OnPlayItemListener onPlayItemListener) {
        TraceLog.i();
        mOnPlayItemListener=onPlayItemListener;
    }
}
