/*
 * Single-method callback that receives two ints, num and index, from whatever invokes it.
 */
package com.selmelia.sessionroomlibrary.view.mask.facade;

public interface MaskItemClickListener {
    public void onMaskClick(int num, int index);
}
