package com.obleno.common.data;

public class AddVocabularyData {
    private boolean result;

    public boolean getResult() {
        return result;
    }
}
