package com.obleno.common.data;

public class EnterData {
    private boolean canEnter;
    private ClassInfoData classInfo;

    public boolean isCanEnter() {
        return canEnter;
    }

    public ClassInfoData getClassInfo() {
        return classInfo;
    }
}
