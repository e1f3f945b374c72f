/*
 * Callback that hands back the language string the user selected.
 */
package com.selmelia.renronex_android.setting.dao;

public interface OnUserSelectLanguageInterface {
    void complete(String user_select);
}
