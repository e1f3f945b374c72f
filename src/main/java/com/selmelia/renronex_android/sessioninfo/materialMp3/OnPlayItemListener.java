/*
 * Callback that carries the MP3 item a user chose to play.
 */
package com.selmelia.renronex_android.sessioninfo.materialMp3;

import com.obleno.common.data.projectup.MaterialMp3Data;

public interface OnPlayItemListener {

    void onPlay(MaterialMp3Data.MaterialMp3Item entity);
}
