/*
 * One software entry whose name alone is its sameness key, whatever its version or status.
 */
package com.ralbevo.track.flat.data.event.data;

public class TSWInfo extends BaseData implements ISameElement {
    public String name;
    public String ver;
    public boolean status;

    @Override public String getSameElement() {
        return name;
    }
}
