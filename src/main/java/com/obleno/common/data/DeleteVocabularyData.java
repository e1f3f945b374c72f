package com.obleno.common.data;

public class DeleteVocabularyData {
    private boolean result;

    public boolean getResult() {
        return result;
    }
}
