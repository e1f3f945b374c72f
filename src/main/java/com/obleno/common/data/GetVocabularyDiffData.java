package com.obleno.common.data;

public class GetVocabularyDiffData {
    private String name;

    public String getName() {
        return name;
    }
}
