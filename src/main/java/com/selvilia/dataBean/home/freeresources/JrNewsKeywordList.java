/*
 * Holds one keyword entry of a free-resource item, with its id, word, link, Seo flag and product
 * id. Gson fills it by field name, and it can be copied through a Parcel.
 */
package com.selvilia.dataBean.home.freeresources;

import android.os.Parcel;
import android.os.Parcelable;

public class JrNewsKeywordList implements Parcelable {

    private int Sn;
    private String Word;
    private String Link;
    private boolean Seo;
    private int ProductSn;

    public int getSn() {
        return Sn;
    }

    public void setSn(int Sn) {
        this.Sn = Sn;
    }

    public String getWord() {
        return Word;
    }

    public void setWord(String Word) {
        this.Word = Word;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String Link) {
        this.Link = Link;
    }

    public boolean isSeo() {
        return Seo;
    }

    public void setSeo(boolean Seo) {
        this.Seo = Seo;
    }

    public int getProductSn() {
        return ProductSn;
    }

    public void setProductSn(int ProductSn) {
        this.ProductSn = ProductSn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes Sn, Word, Link, the Seo flag as one byte (1 or 0) and then ProductSn. The Parcel
     * constructor reads them in the same order, so the two must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.Sn);
        dest.writeString(this.Word);
        dest.writeString(this.Link);
        dest.writeByte(this.Seo ? (byte) 1 : (byte) 0);
        dest.writeInt(this.ProductSn);
    }

    public JrNewsKeywordList() {
    }

    /**
     * Seo is true for any nonzero byte, so a written 1 reads back as true and a 0 as false.
     */
    protected JrNewsKeywordList(Parcel in) {
        this.Sn = in.readInt();
        this.Word = in.readString();
        this.Link = in.readString();
        this.Seo = in.readByte() != 0;
        this.ProductSn = in.readInt();
    }

    /**
     * Android looks this field up by name to rebuild entries, including those read inside
     * FreeResourcesList's keyword list.
     */
    public static final Creator<JrNewsKeywordList> CREATOR = new Creator<JrNewsKeywordList>() {
        @Override
        public JrNewsKeywordList createFromParcel(Parcel source) {
            return new JrNewsKeywordList(source);
        }

        @Override
        public JrNewsKeywordList[] newArray(int size) {
            return new JrNewsKeywordList[size];
        }
    };
}
