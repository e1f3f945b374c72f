/*
 * Response type that adds a Data object, filled by Gson from the key Data, to the inherited
 * GreenDayEntry fields.
 */
package com.selvilia.dataBean.home.freeresources;

import com.ralbevo.androidcore.apisdk.http.GreenDayEntry;

public class FreeResourcesAll extends GreenDayEntry {


    private FreeResourcesData Data;

    public FreeResourcesData getData() {
        return Data;
    }

    public void setData(FreeResourcesData data) {
        Data = data;
    }
}
