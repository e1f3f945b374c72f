package com.obleno.common.data;

import java.util.ArrayList;

public class EvaluationData {
    private ArrayList<EvaluationInfoData> rtnData;

    public ArrayList<EvaluationInfoData> getRtnData() {
        return rtnData;
    }
}
