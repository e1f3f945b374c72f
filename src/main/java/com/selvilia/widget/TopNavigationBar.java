/*
 * Custom title bar that inflates top_navigation_bar. It has setters for the title, the right-hand
 * text, the back and share icons, their visibility and click handlers, and the background. When
 * built with attributes, the XML title, right text and three visibility flags are applied after
 * inflation. By default the back icon finishes the hosting activity, and setBackOnClickListener
 * replaces that. In edit mode the child views are never looked up, so the null-checked setters do
 * nothing.
 */
package com.selvilia.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.renronex_android.R;

/**
 * 顶部导航条
 */
public class TopNavigationBar extends LinearLayout {

    private ImageView iv_back;
    private ImageView iv_share;
    private TextView txt_title;
    private TextView txt_finished;
    private RelativeLayout layout_root;
    /**
     * Constructor context; the default back handler casts it to Activity.
     */
    private Context mContext;

    public TopNavigationBar(Context context) {
        super(context);
        mContext = context;
        initUI();
    }

    public TopNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initUI();
        // parseAttrs has to follow initUI because its setters write to the views that initUI
        // finds.
        parseAttrs(attrs);
    }

    public TopNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initUI();
        parseAttrs(attrs);
    }

    private void initUI() {
        // Passing this as the root inflates the children directly into this layout.
        LayoutInflater.from(getContext()).inflate(R.layout.top_navigation_bar, this);
        // In the layout editor the lookups and the listener are skipped, which leaves every view
        // field null.
        if (!isInEditMode()) {
            iv_back = (ImageView) findViewById(R.id.iv_back);
            iv_share = (ImageView) findViewById(R.id.iv_share);
            txt_title = (TextView) findViewById(R.id.txt_title);
            txt_finished = (TextView) findViewById(R.id.txt_finished);

            layout_root = (RelativeLayout) findViewById(R.id.layout_root);

            // Default back action. This works because the onClickListener field is initialized
            // before the constructor body calls initUI.
            iv_back.setOnClickListener(onClickListener);
        }

    }

    private void parseAttrs(AttributeSet attrs) {
        if (!isInEditMode()) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TopNavigationBar);
            String title = a.getString(R.styleable.TopNavigationBar_navigationTitle);
            String rightText = a.getString(R.styleable.TopNavigationBar_navigationRightText);
            // Each visibility flag defaults to true when its attribute is absent; an absent title
            // or right text gives null text.
            boolean isVisibilityTitle = a.getBoolean(R.styleable.TopNavigationBar_navigationIsVisibilityTitle, true);
            boolean isVisibilityRightText = a.getBoolean(R.styleable.TopNavigationBar_navigationIsVisibilityRightText, true);
            boolean isVisibilityBack = a.getBoolean(R.styleable.TopNavigationBar_navigationIsVisibilityBack, true);

            setTitleText(title);
            setRightText(rightText);
            setIsVisibilityBack(isVisibilityBack);
            setIsVisibilityRightText(isVisibilityRightText);
            setIsVisibilityTitle(isVisibilityTitle);
        }
    }

    public void setTitleText(String title) {
        if (txt_title != null) {
            txt_title.setText(title);
        }
    }

    public void setRightText(String text) {
        if (txt_finished != null) {
            txt_finished.setText(text);
        }
    }

    public void setIsVisibilityBack(boolean isVisibilityBack) {
        if (iv_back != null) {
            iv_back.setVisibility(isVisibilityBack ? VISIBLE : GONE);
        }
    }

    public void setIsVisibilityTitle(boolean isShowTitle) {
        if (txt_title != null) {
            txt_title.setVisibility(isShowTitle ? VISIBLE : GONE);
        }
    }

    public void setIsVisibilityRightText(boolean isVisibilityRightText) {
        if (txt_finished != null) {
            txt_finished.setVisibility(isVisibilityRightText ? VISIBLE : GONE);
        }
    }

    public void setRightOnClickListener(OnClickListener onClickListener) {
        if (txt_finished != null) {
            txt_finished.setOnClickListener(onClickListener);
        }
    }

    public void setBackOnClickListener(OnClickListener onClickListener) {
        if (iv_back != null) {
            iv_back.setOnClickListener(onClickListener);
        }
    }

    /**
     * Colors the inner root layout, not this view itself.
     */
    @Override
    public void setBackgroundColor(@ColorInt int color) {
        layout_root.setBackgroundColor(color);
    }

    public void setBackgroundResColor(int resId) {
        layout_root.setBackgroundResource(resId);
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            // Finishes the activity whose context built this bar.
            Activity activity = (Activity) mContext;
            if (null != activity) {
                ((Activity) mContext).finish();
            }

        }
    };

    /**
     * Share icon visibility is not read from the XML attributes; only code sets it.
     */
    public void setIsVisibilityShare(boolean isVisibility) {
        if (iv_share != null) {
            iv_share.setVisibility(isVisibility ? VISIBLE : GONE);
        }
    }

    public void setShareOnClickListener(OnClickListener onClickListener) {
        if (iv_share != null) {
            iv_share.setOnClickListener(onClickListener);
        }
    }
}
