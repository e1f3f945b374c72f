/*
 * Describes one class's details (titles and descriptions in several forms, material and consultant
 * data, level and lobby data) and lets Android pass it between components as a Parcelable.
 * writeToParcel writes thirteen values, and the Parcel constructor reads them back in exactly the
 * same order and type; the whole class rests on that contract. CREATOR rebuilds instances, and
 * SubscribeClassInfoData reaches it through readParcelable for its classDetail field.
 */
package com.obleno.common.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SubscribeClassDetailData implements Parcelable{
    /**
     * Android looks this field up by name when unparcelling, so it must stay public, static, final
     * and named CREATOR.
     */
    public static final Parcelable.Creator<SubscribeClassDetailData> CREATOR
            = new Parcelable.Creator<SubscribeClassDetailData>() {
        public SubscribeClassDetailData createFromParcel(Parcel in) {
            return new SubscribeClassDetailData(in);
        }

        public SubscribeClassDetailData[] newArray(int size) {
            return new SubscribeClassDetailData[size];
        }
    };

    /**
     * consultantSn and lobbySn are ints, while materialSn is a String. The parcel code uses the
     * matching writeInt or writeString for each, so changing a field's type means changing both
     * parcel methods.
     */
    private int consultantSn;
    private int lobbySn;

    private String titleEN;
    private String description;
    private String title;
    private String materialImage;
    private String consultant;

    private String consultantImage;

    private String materialSn;


    private String level;

    private String lobbyType;

    /**
     * Sets only lobbySn and leaves every other field null or 0. For example, new
     * SubscribeClassDetailData(12) parcels as lobbySn 12, consultantSn 0 and eleven null strings.
     */
    public SubscribeClassDetailData(int lobbySn){
        this.lobbySn = lobbySn;
    }

    private String descriptionLocal;

    public String getDescriptionLocal() {
        return descriptionLocal;
    }

    public void setDescriptionLocal(String descriptionLocal) {
        this.descriptionLocal = descriptionLocal;
    }

    private String titleLocal;

    public String getTitleLocal() {
        return titleLocal;
    }

    public void setTitleLocal(String titleLocal) {
        this.titleLocal = titleLocal;
    }

    /**
     * Reads in the same order writeToParcel writes: seven strings, consultantSn, two strings,
     * lobbySn, then the two Local strings. Parcel carries no field tags, so a read out of order or
     * of the wrong type shifts every later value.
     */
    protected SubscribeClassDetailData(Parcel in) {
        titleEN = in.readString();
        description = in.readString();
        title = in.readString();
        materialImage = in.readString();
        consultant = in.readString();
        materialSn = in.readString();
        level = in.readString();
        consultantSn = in.readInt();
        consultantImage = in.readString();
        lobbyType = in.readString();
        lobbySn = in.readInt();
        // The two Local fields come last. A new field must be added at the same position in this
        // constructor and in writeToParcel to keep both sides aligned.
        titleLocal = in.readString();
        descriptionLocal = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(titleEN);
        dest.writeString(description);
        dest.writeString(title);
        dest.writeString(materialImage);
        dest.writeString(consultant);
        dest.writeString(materialSn);
        dest.writeString(level);
        // The two ints sit between strings rather than grouped together. Each one's position must
        // mirror the matching readInt in the constructor.
        dest.writeInt(consultantSn);
        dest.writeString(consultantImage);
        dest.writeString(lobbyType);
        dest.writeInt(lobbySn);
        dest.writeString(titleLocal);
        dest.writeString(descriptionLocal);
    }

    public String getTitleEN() {
        return titleEN;
    }

    public void setTitleEN(String titleEN) {
        this.titleEN = titleEN;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMaterialImage() {
        return materialImage;
    }

    public void setMaterialImage(String materialImage) {
        this.materialImage = materialImage;
    }

    public String getConsultant() {
        return consultant;
    }

    public void setConsultant(String consultant) {
        this.consultant = consultant;
    }

    public void setMaterialSn(String materialSn) {
        this.materialSn = materialSn;
    }

    public String getMaterialSn() {
        return materialSn;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public boolean isClientLevelMatched() {
        return false;
    }

    public void setIsClientLevelMatched(boolean isClientLevelMatched) {
    }

    public int getConsultantSn() {
        return consultantSn;
    }

    public void setConsultantSn(int consultantSn) {
        this.consultantSn = consultantSn;
    }

    public String getConsultantImage() {
        return consultantImage;
    }

    public void setConsultantImage(String consultantImage) {
        this.consultantImage = consultantImage;
    }

    public String getLobbyType() {
        return lobbyType;
    }

    public void setLobbyType(String lobbyType) {
        this.lobbyType = lobbyType;
    }

    public int getLobbySn() {
        return lobbySn;
    }

    public void setLobbySn(int lobbySn) {
        this.lobbySn = lobbySn;
    }
}
