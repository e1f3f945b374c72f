/*
 * Shows a selectable list of app languages, each row pairing a display label with a language code,
 * and marks one row with a check icon. The checked row starts at the language stored for the
 * current brand and moves when a row is tapped. A tap redraws every row and then passes that row's
 * code to the registered listener.
 */
package com.selmelia.renronex_android.setting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.TutorApp;
import com.selmelia.renronex_android.utils.NoDoubleClickUtils;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.obleno.common.TutorSetting;
import com.ralbevo.core.common.LangSetting;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {
    /**
     * Parallel to countryList: the label at index i belongs to the code at the same index, so both
     * arrays must keep the same order and length.
     */
    private String [] languageList = null;
    private String [] countryList = null;
    private Context con;
    private onCountryListener listener;
    /**
     * Index of the row that shows the check icon; onBindViewHolder compares each position against
     * it.
     */
    private int clickPosition;

    public LanguageAdapter(Context con){
        this.con = con;
        languageList = new String[]{
                con.getString(R.string.setting_language_china),
                con.getString(R.string.setting_language_japan),
        };
        countryList = new String[]{
                "zh-cn",
                "ja",
        };
        // Integer.valueOf throws NumberFormatException if the stored brand id is not a decimal
        // number.
        int brandId = Integer.valueOf(TutorSetting.getInstance(TutorApp.getInstance()).getBrandId());
        // If the stored language is not in countryList, getIndex returns 0, so the first row is
        // checked.
        clickPosition = getIndex(countryList, LangSetting.getLang(brandId));
    }

    public interface onCountryListener {
        void onTouch(String click);
    }

    public void setOnCountryListener (onCountryListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_language_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String country = countryList[position];
        holder.country = country;
        holder.titleView.setText(languageList[position]);

        // Each bind sets the icon both ways because recycled holders may still carry the previous
        // row's visibility.
        if(position == clickPosition){
            holder.checkedView.setVisibility(View.VISIBLE);
        }else{
            holder.checkedView.setVisibility(View.GONE);
        }
        // The position is stored in the tag so the click handler knows which row was tapped
        // without asking the adapter.
        holder.titleView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return languageList.length;
    }
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        ImageView checkedView;
        String country;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.tv_country);
            checkedView = (ImageView)itemView.findViewById(R.id.iv_checked);
            RenroNexUtils.setMaterialRippleLayout(titleView);
            titleView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A repeat tap inside the double-click window is dropped before the selection changes.
            if (NoDoubleClickUtils.isDoubleClick()) {
                return;
            }
            // The selection is updated first so that the full redraw below moves the check icon
            // before the listener is told; a listener must be set before any row can be tapped.
            clickPosition = (int)v.getTag();
            notifyDataSetChanged();
            listener.onTouch(country);
        }
    }

    /**
     * Linear search that returns the first index whose entry equals temp; a missing or null temp
     * gives 0, for example "en" against {"zh-cn","ja"} returns 0.
     */
    public static int getIndex(String[] list, String temp) {
        for (int i = 0; i < list.length; i++) {
            if (list[i].equals(temp)) {
                return i;
            }
        }
        return 0;
    }
}
