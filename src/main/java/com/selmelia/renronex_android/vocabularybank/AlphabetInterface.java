/*
 * Declares one accessor that returns a map from strings to integers.
 */
package com.selmelia.renronex_android.vocabularybank;

import java.util.HashMap;

public interface AlphabetInterface {

    HashMap<String, Integer> getMapIndex();
}
