package com.selmelia.renronex_android.tutorabcjr.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 固定課表(SessionTableFragment)：12天，每天一列，每格的狀態由 status 依序排列
 */
public class SessionTableAdapter extends FlexibleSessionTableAdapter {

    public SessionTableAdapter(Context context) {
    }

    @Override
    public void setStatus(ArrayList<Integer> status) {
        super.setStatus(status);
        setAvailableCount(status.size() / getItemCount());
    }

    public void setPreservedSessionType(ArrayList<Integer> preservedSessionType) {
        setReservedSessionType(preservedSessionType);
    }
}
