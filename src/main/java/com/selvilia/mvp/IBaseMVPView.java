/*
 * Extends IBasicView with access to the app instance and a way to show a status error; both base
 * classes here implement it.
 */
package com.selvilia.mvp;

import com.selmelia.business.module.base.IBasicView;
import com.selmelia.renronex_android.base.TutorApp;
import com.ralbevo.androidcore.apisdk.http.Entry;

public interface IBaseMVPView extends IBasicView {
    /**
     * 获取TutorApp
     */
    TutorApp getAppInstance();

    /**
     * 展示错误
     */
    void showError(Entry.Status status);
}
