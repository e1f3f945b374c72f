package com.obleno.common.data;

import java.util.ArrayList;

public class GetVocabularyDiffListData {
    private ArrayList<GetVocabularyDiffData> addList;
    private ArrayList<GetVocabularyDiffData> removeList;

    public ArrayList<GetVocabularyDiffData> getAddList() {
        return addList;
    }

    public ArrayList<GetVocabularyDiffData> getRemoveList() {
        return removeList;
    }
}
