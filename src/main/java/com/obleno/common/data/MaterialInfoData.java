package com.obleno.common.data;

import java.io.Serializable;

public class MaterialInfoData implements Serializable {
    private int listening;
    private int grammar;
    private int sentence;
    private int reading;
    private int vocabulary;
    private int pronunciation;

    public int getListening() {
        return listening;
    }

    public int getGrammar() {
        return grammar;
    }

    public int getSentence() {
        return sentence;
    }

    public int getReading() {
        return reading;
    }

    public int getVocabulary() {
        return vocabulary;
    }

    public int getPronunciation() {
        return pronunciation;
    }
}
