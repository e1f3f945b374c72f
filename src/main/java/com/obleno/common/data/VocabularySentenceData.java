package com.obleno.common.data;

public class VocabularySentenceData {
    private String english;

    public String getEnglish() {
        return english;
    }
}
