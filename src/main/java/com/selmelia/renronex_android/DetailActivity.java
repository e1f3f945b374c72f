/*
 * Hosts a stack of fragments in one content container and is opened through the static
 * addDetialFragment(). The live activity and the first fragment to show are kept in static fields,
 * so callers can push fragments without holding a reference.
 */
package com.selmelia.renronex_android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.selvilia.mvp.BaseMVPActivity;

/**
 * <h3>详细页面</h3>
 */
public class DetailActivity extends BaseMVPActivity {
    public static DetailActivity instance = null;
    public static Fragment rootFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detial);
        // Set before rootFragment is shown, so later addDetialFragment() calls add to this
        // activity instead of starting another.
        instance = this;
        replaceContentFragment(rootFragment);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // Pops one back stack entry while any exist; the activity closes only once the stack is
        // empty.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so that the next addDetialFragment() call launches a fresh activity.
        instance = null;
    }

    public static void addDetialFragment(Context context, Fragment fragment) {
        if (instance == null) {
            // Must be stored before startActivity, since onCreate() reads it to show the first
            // fragment.
            rootFragment = fragment;
            Intent intent = new Intent(context, DetailActivity.class);
            context.startActivity(intent);
        } else {
            instance.addContentFragment(fragment);
        }
    }

    public void replaceContentFragment(Fragment fragment) {
        replaceFragment(R.id.contentFragment, fragment);
    }

    public void addContentFragment(Fragment fragment) {
        addFragment(R.id.contentFragment, fragment);
    }

    public Fragment findFragment() {
        return findFragment(R.id.contentFragment);
    }
}
