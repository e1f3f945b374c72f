package com.obleno.common.data;

public class VocabularyDefineData {
    private String speech;
    private String name;
    private String englishDescription;

    public String getSpeech() {
        return speech;
    }

    public String getName() {
        return name;
    }

    public String getEnglishDescription() {
        return englishDescription;
    }
}
