package com.selmelia.renronex_android;

import android.os.Bundle;
import android.view.View;

/**
 * 不显示标题列的 WebviewActivity
 */
public class WebviewNoTitleActivity extends WebviewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.toolbar).setVisibility(View.GONE);
    }
}
