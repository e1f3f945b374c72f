/*
 * Describes one recommended lobby session as filled by Gson: times, length, point cost and type,
 * plus a nested ClassDetail with the class, consultant and material data.
 */
package com.selvilia.dataBean.home;

public class RecommendLobbySession {
    public long StartTime;
    public long EndTime;
    public String StartTimeHuman;
    public int PeriodMinutes;
    public double UsePoints;
    public int SessionType;
    /**
     * Unlike the capitalized public fields, this field is private and lowercase, so Gson fills it
     * from the key classDetail.
     */
    private ClassDetail classDetail;


    public ClassDetail getClassDetail() {
        return classDetail;
    }

    public void setClassDetail(ClassDetail classDetail) {
        this.classDetail = classDetail;
    }

    public static class ClassDetail {
        public String LobbyBrand;
        public String Consultant;
        public String MaterialImage;
        public int LobbyType;
        public String ConsultantImage;
        public int ConsultantSn;
        public String Description;
        public String DescriptionEN;
        public int LobbySn;
        public String TitleLocal;
        public String Title;
        public String TitleEN;
        public int MaterialSn;
        public String DescriptionLocal;
        public String Level;
    }
}
