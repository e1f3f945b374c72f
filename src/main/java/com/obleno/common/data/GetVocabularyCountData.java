package com.obleno.common.data;

public class GetVocabularyCountData {
    private int count;

    public int getCount() {
        return count;
    }
}
