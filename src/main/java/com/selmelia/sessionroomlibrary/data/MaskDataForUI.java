package com.selmelia.sessionroomlibrary.data;

/**
 * 面具选单上一方（学生 / 顾问）选中的面具（MaskItemClickListener.onMaskClick 的 num、index），-1 为未选
 */
public class MaskDataForUI {
    public enum SelectType {
        STUDENT, CONSULTANT
    }

    private final SelectType selectType;
    private int num = -1;
    private int index = -1;

    public MaskDataForUI(SelectType selectType) {
        this.selectType = selectType;
    }

    public void clearData() {
        num = -1;
        index = -1;
    }
}
