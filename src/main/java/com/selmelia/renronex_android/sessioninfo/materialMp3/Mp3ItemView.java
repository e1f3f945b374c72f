/*
 * Renders one MP3 row with a title, a time and a play icon, and turns a tap on the row into an
 * OnPlayItemListener call followed by highlighting itself. The row never clears its own highlight;
 * the parent list switches the other rows back to the idle look. Its item is kept both in a field
 * and as the view tag.
 */
package com.selmelia.renronex_android.sessioninfo.materialMp3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmelia.renronex_android.R;
import com.obleno.common.data.projectup.MaterialMp3Data;
import com.ralbevo.androidcore.utils.TraceLog;

public class Mp3ItemView extends LinearLayout {

    private TextView txtName;
    private TextView txtTime;
    private ImageView imgPlay;
    private OnPlayItemListener onPlayItemListener;
    private MaterialMp3Data.MaterialMp3Item mp3Data;

    public Mp3ItemView(Context context) {
        super(context);
        initUI();
    }

    public Mp3ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public Mp3ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    private void initUI(){
        // Inflates into this view itself, so the layout's children are found directly on this
        // object.
        LayoutInflater.from(getContext()).inflate(R.layout.material_mp3_item,this);
        txtName=(TextView)findViewById(R.id.txtName);
        txtTime=(TextView)findViewById(R.id.txtTime);
        imgPlay=(ImageView)findViewById(R.id.imgPlay);

        findViewById(R.id.layoutRoot)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onPlayItemListener!=null){
                            // The listener runs before the highlight, so a parent that
                            // un-highlights the other rows leaves this one highlighted.
                            onPlayItemListener.onPlay(getMp3Data());
                        }
                        setStatus(true);
                    }
                });

    }

    /**
     * true paints the text in the playing color with the pink icon; false restores white text and
     * the white icon.
     */
    public void setStatus(boolean isPlaying){
        TraceLog.i();
       if(isPlaying) {
           txtName.setTextColor(getResources().getColor(R.color.material_mp3_text_playing));
           txtTime.setTextColor(getResources().getColor(R.color.material_mp3_text_playing));
           imgPlay.setImageResource(R.drawable.play_pink);
       }else{
           txtName.setTextColor(getResources().getColor(R.color.white));
           txtTime.setTextColor(getResources().getColor(R.color.white));
           imgPlay.setImageResource(R.drawable.play_white);
       }
    }

    public void setMp3Data(MaterialMp3Data.MaterialMp3Item data){
        TraceLog.i();
        this.mp3Data=data;
        // Storing the item as the tag as well lets getMp3Data recover it when the field is null.
        setTag(data);
        // data must not be null, since its title and time are read at once.
        txtName.setText(data.getTitle());
        txtTime.setText(data.getTime());
    }

    public void setOnPlayItemListener(OnPlayItemListener onPlayItemListener) {
        this.onPlayItemListener = onPlayItemListener;
    }

    public MaterialMp3Data.MaterialMp3Item getMp3Data(){
        TraceLog.i();
        // Falls back to the tag only when the field is unset and the tag holds an item. Otherwise
        // it can return null.
        if(mp3Data==null && getTag() instanceof MaterialMp3Data.MaterialMp3Item){
            mp3Data=(MaterialMp3Data.MaterialMp3Item)getTag();
        }
        return mp3Data;
    }
}
