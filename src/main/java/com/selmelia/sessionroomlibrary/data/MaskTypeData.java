/*
 * Keeps one mask data object for the student and one for the consultant, both created once in the
 * constructor. The reset methods clear them in place, so references taken from the getters stay
 * valid.
 */
package com.selmelia.sessionroomlibrary.data;

public class MaskTypeData {
    private MaskDataForUI studentMaskData;
    private MaskDataForUI consultantMaskData;

    public MaskTypeData() {
        this.studentMaskData = new MaskDataForUI(MaskDataForUI.SelectType.STUDENT);
        this.consultantMaskData = new MaskDataForUI(MaskDataForUI.SelectType.CONSULTANT);
    }

    public MaskDataForUI getStudentMaskData() {
        return studentMaskData;
    }

    public MaskDataForUI getConsultantMaskData() {
        return consultantMaskData;
    }

    public void resetStudentMaskData() {
        studentMaskData.clearData();
    }

    public void resetConsultantMaskData() {
        consultantMaskData.clearData();
    }
}
