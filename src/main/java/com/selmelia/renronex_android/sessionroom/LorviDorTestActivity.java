package com.selmelia.renronex_android.sessionroom;

import com.selmelia.lorvidor.LorviDorPlayActivity;

/**
 * 开发模式下的 TM+ 教室测试入口（设置页 relativeSession）
 */
public class LorviDorTestActivity extends LorviDorPlayActivity {
}
