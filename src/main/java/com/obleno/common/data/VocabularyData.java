/*
 * Holds one vocabulary entry's sn, name, version and mp3 as public fields, plus two lists of
 * nested entries.
 */
package com.obleno.common.data;

import java.util.ArrayList;

public class VocabularyData {
    public int sn;
    public String name;
    public String version;
    public String mp3;

    /**
     * 定義部分
     */
    public ArrayList<VocabularyDefineData> define;
    /**
     * 用字造句
     */
    public ArrayList<VocabularySentenceData> sentence;
}
