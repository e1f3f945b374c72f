/*
 * Builds one icon-and-label cell for the bottom bar by inflating a layout into itself, then binds
 * an ActionBarItemData to it. The bound data is kept as the view's tag, so getItem reads it back
 * from there rather than from a separate field, and returns null when nothing has been bound.
 */
package com.view.actionBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.renronex_android.R;

/**
 * 下方动作条
 */
public class ActionBarItemView extends RelativeLayout {
    
    private ImageView imageView;

    private TextView textView;

    public ActionBarItemView(Context context) {
        super(context);
        initView();
    }

    public ActionBarItemView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ActionBarItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // In the layout editor nothing is inflated, leaving imageView and textView null.
        if (!this.isInEditMode()) {
            LayoutInflater.from(this.getContext()).inflate(R.layout.actionbar_item, this);
            imageView = (ImageView) findViewById(R.id.imgIcon);
            textView = (TextView) findViewById(R.id.txtName);
        }
    }

    public void setNavigationItem(ActionBarItemData navigationItem) {
        // Storing the data as the tag is what lets getItem and NavigationActionBar compare cells
        // later.
        this.setTag(navigationItem);
        imageView.setImageResource(navigationItem.getResId());
        textView.setText(navigationItem.getName());
    }

    public ActionBarItemData getItem() {
        Object object = getTag();
        ActionBarItemData result = null;
        if (object instanceof ActionBarItemData) {
            result = (ActionBarItemData) object;
        }
        return result;
    }
}
