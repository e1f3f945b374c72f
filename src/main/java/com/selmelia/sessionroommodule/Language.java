/*
 * Caches two localized strings in static fields. load must run with a Context before the fields
 * are read; until then they are null.
 */
package com.selmelia.sessionroommodule;

import android.content.Context;

public class Language {
    public static String clap_hands;
    public static String lblWaitConsultant;

    public static void load(Context context) {
        clap_hands = context.getString(R.string.clap_hands);
        lblWaitConsultant = context.getString(R.string.lblWaitConsultant);
    }
}
