/*
 * Shows a vertical, divider-separated list of languages and passes the one the user taps on to a
 * listener supplied from outside. onCreateView finds the list, then builds and attaches the
 * adapter, then registers this fragment as the adapter's tap callback. That order matters because
 * initListener uses the adapter that initRecycler creates.
 */
package com.selmelia.renronex_android.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.setting.adapter.LanguageAdapter;
import com.selmelia.renronex_android.setting.dao.OnUserSelectLanguageInterface;
import com.view.DividerItemDecoration;

public class ChangeLanguageFragment extends Fragment implements LanguageAdapter.onCountryListener {

    /**
     * Interface.
     */
    private OnUserSelectLanguageInterface mLanguageInterface;

    /**
     * View
     */
    private RecyclerView languageListRV;

    /**
     * Must be set before the user can tap a row, because onTouch calls the listener without a null
     * check.
     */
    public void setLanguageListener(OnUserSelectLanguageInterface mLanguageInterface){
        this.mLanguageInterface = mLanguageInterface;
    }

    private LanguageAdapter mLanguageAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_setting_language, container, false);
        initView(v);
        initRecycler();
        initListener();
        return v;
    }

    private void initRecycler() {
        languageListRV.setLayoutManager(new LinearLayoutManager(getContext()));
        languageListRV.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        mLanguageAdapter = new LanguageAdapter(getContext());
        languageListRV.setAdapter(mLanguageAdapter);
        languageListRV.setFocusable(false);
    }


    /**
     * Runs after initRecycler, since mLanguageAdapter is still null before it.
     */
    private void initListener() {
        mLanguageAdapter.setOnCountryListener(this);
    }

    private void initView(View v) {
        languageListRV = (RecyclerView) v.findViewById(R.id.rv_LanguageList);
    }

    /**
     * The adapter calls this with the tapped country string, which is handed unchanged to the
     * outside listener.
     */
    @Override
    public void onTouch(String country) {
        mLanguageInterface.complete(country);
    }

}
