/*
 * Flexible table that, right after view setup, moves to its initial scroll position and shows its
 * content.
 */
package com.selmelia.renronex_android.tutorabcjr;

import android.view.View;

public class QuickSessionTableFragment extends FlexibleSessionTableFragment {
    @Override
    public void setSelfDeclareView(View view) {
        super.setSelfDeclareView(view);
        moveToInitPosition();
        showContent(true);
    }
}
