/*
 * Holds a reply whose Data key lists booked sessions, each a Data item that can be filled from
 * JSON and passed between Android components as a Parcelable. Items sort by start time through
 * compareTo, while equals needs both start time and sessionSn to match. The parcel writer and the
 * parcel constructor must handle fields in the same order and types, since a Parcel carries no
 * field names.
 */
package com.selvilia.dataBean.home

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.ralbevo.androidcore.apisdk.http.Entry

class BookedCourseData : Entry() {
    /**
     * Filled from the JSON key Data; it stays null when the key is absent.
     */
    @SerializedName("Data")
    var data: MutableList<Data>? = null

    class Data : Comparable<Data>, Parcelable {

        var titleEN: String? = null
        var status: Int = 0
        var humanEndDate: String? = null
        var humanStartDate: String? = null
        var title: String? = null
        var sessionSn: String? = null

        var consultantSn: Int = 0
        var consultantImg: String? = null
        var consultantName: String? = null
        var usePoints: String? = null
        var titleLocal: String? = null

        /**
         * startTime and endTime are in milliseconds, as sessionPeriod divides their difference by
         * 60,000.
         */
        var startTime: Long = 0
        var sessionType: Int = 0
        var lobbySn: String? = null
        var canCancel: Boolean = false
        var endTime: Long = 0
        var materialSn: String? = null
        var attendSn: String? = null
        var level: String? = null
        var videoStartTime: String? = null
        var videoFileName: String? = null

        // Session length in minutes
        val sessionPeriod: Int
            get() {
                // Integer division truncates: a difference of 2,700,000 ms gives 45, and 89,999 ms
                // gives 1; an end before the start gives a negative count.
                val sessionPeriodTemp = endTime - startTime
                return (sessionPeriodTemp / (1000 * 60)).toInt()
            }

        override fun compareTo(another: Data): Int {
            // Sorts ascending by startTime only, so two sessions that start together compare as 0
            // even when their sessionSn differs and equals returns false.
            return if (startTime > another.startTime) 1 else if (startTime < another.startTime) -1 else 0
        }

        override fun equals(o: Any?): Boolean {
            val another = o as Data
            return another.startTime == startTime && another.sessionSn == sessionSn
        }

        /**
         * No-argument constructor for creating an empty item that is then filled field by field.
         */
        constructor() {}

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes fields in a fixed order that the Parcel constructor reads back, so adding,
         * removing or reordering a field here needs the same change there.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(this.titleEN)
            dest.writeInt(this.status)
            dest.writeString(this.humanEndDate)
            dest.writeString(this.humanStartDate)
            dest.writeString(this.title)
            dest.writeString(this.sessionSn)
            dest.writeInt(this.consultantSn)
            dest.writeString(this.consultantImg)
            dest.writeString(this.consultantName)
            dest.writeString(this.usePoints)
            dest.writeString(this.titleLocal)
            dest.writeLong(this.startTime)
            dest.writeInt(this.sessionType)
            dest.writeString(this.lobbySn)
            // canCancel travels as a byte, 1 for true and 0 for false; the reader treats any
            // nonzero byte as true.
            dest.writeByte(if (this.canCancel) 1.toByte() else 0.toByte())
            dest.writeLong(this.endTime)
            dest.writeString(this.materialSn)
            dest.writeString(this.attendSn)
            dest.writeString(this.level)
            dest.writeString(this.videoStartTime)
        }

        constructor(`in`: Parcel) {
            this.titleEN = `in`.readString()
            this.status = `in`.readInt()
            this.humanEndDate = `in`.readString()
            this.humanStartDate = `in`.readString()
            this.title = `in`.readString()
            this.sessionSn = `in`.readString()
            this.consultantSn = `in`.readInt()
            this.consultantImg = `in`.readString()
            this.consultantName = `in`.readString()
            this.usePoints = `in`.readString()
            this.titleLocal = `in`.readString()
            this.startTime = `in`.readLong()
            this.sessionType = `in`.readInt()
            this.lobbySn = `in`.readString()
            this.canCancel = `in`.readByte().toInt() != 0
            this.endTime = `in`.readLong()
            this.materialSn = `in`.readString()
            this.attendSn = `in`.readString()
            this.level = `in`.readString()
            this.videoStartTime = `in`.readString()
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<Data> = object : Parcelable.Creator<Data> {
                override fun createFromParcel(source: Parcel): Data {
                    return Data(source)
                }

                override fun newArray(size: Int): Array<Data?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
