/*
 * Models a session-history response in which data holds a videoCount and a list of VideoInfoBean
 * records, one per session video. VideoInfoBean implements Parcelable so that a record can be
 * flattened into an Android Parcel and rebuilt from it. writeToParcel writes every field in
 * declaration order. The protected Parcel constructor reads them back in that same order, and
 * CREATOR calls that constructor. Booleans travel as single bytes, and isHasHomeWork is derived
 * from homeworkScore rather than stored.
 */
package com.selvilia.dataBean.home

import android.os.Parcel
import android.os.Parcelable
import com.ralbevo.androidcore.apisdk.http.Entry

class SessionHistoryData : Entry() {

    /**
     * Nullable, so callers must handle a response that has no data object.
     */
    var data: DataBean? = null

    class DataBean : Entry() {

        /**
         * Stored apart from videoInfo; nothing here ties it to the list's size, so the two can
         * disagree.
         */
        var videoCount: Int = 0
        var videoInfo: List<VideoInfoBean>? = null

    }

    /**
     * The no-argument primary constructor builds an empty record with defaults, and the Parcel
     * constructor delegates to it before overwriting every field.
     */
    class VideoInfoBean() : Parcelable {

        var fileSn: Int = 0
        var classStartTime: String? = null
        var classAttendDate: String? = null
        var sessionEndDate: Long = 0
        var usePoint: Int = 0
        var videoBrand: String? = null
        var consultantName: String? = null
        var fileDate: String? = null
        var isFileGenerated: Boolean = false
        var attend: Int = 0
        var title: String? = null
        var fileType: String? = null
        var classStatus: String? = null
        var classEndTime: String? = null
        var descriptionLocal: String? = null
        var description: String? = null
        var titleCn: String? = null
        var isIsJoinNet: Boolean = false
        var consultantSn: String? = null
        var recordingUrl: String? = null
        var titleLocal: String? = null
        var descriptionEN: String? = null
        var sessionStartDate: Long = 0
        var titleEN: String? = null
        var titleTw: String? = null
        var level: String? = null
        var sessionSn: String? = null
        var descriptionCN: String? = null
        var materialSn: String? = null
        var sessionType: Int = 0
        var homeworkScore: Int = 0
        var consultantImg: String? = null
        /**
         * True for any score except the -1 sentinel: homeworkScore 0 gives true and -1 gives
         * false. Because homeworkScore defaults to 0, a freshly built record reports true.
         */
        val isHasHomeWork: Boolean
            get() = homeworkScore != HOMEWORK_NOT_FINISH

        /**
         * Returning 0 declares that the parcel holds no special objects such as file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * A Parcel stores no field names, so reads must follow this exact sequence. A new field
         * needs its write here and its read in the constructor at the same position, or every
         * later value is read into the wrong field. Null strings are allowed because
         * Parcel.writeString accepts null. flags is ignored.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(this.fileSn)
            dest.writeString(this.classStartTime)
            dest.writeString(this.classAttendDate)
            dest.writeLong(this.sessionEndDate)
            dest.writeInt(this.usePoint)
            dest.writeString(this.videoBrand)
            dest.writeString(this.consultantName)
            dest.writeString(this.fileDate)
            // A Boolean is written as byte 1 or 0 and read back as true for any non-zero byte.
            dest.writeByte((if (this.isFileGenerated) 1 else 0).toByte())
            dest.writeInt(this.attend)
            dest.writeString(this.title)
            dest.writeString(this.fileType)
            dest.writeString(this.classStatus)
            dest.writeString(this.classEndTime)
            dest.writeString(this.descriptionLocal)
            dest.writeString(this.description)
            dest.writeString(this.titleCn)
            dest.writeByte((if (this.isIsJoinNet) 1 else 0).toByte())
            dest.writeString(this.consultantSn)
            dest.writeString(this.recordingUrl)
            dest.writeString(this.titleLocal)
            dest.writeString(this.descriptionEN)
            dest.writeLong(this.sessionStartDate)
            dest.writeString(this.titleEN)
            dest.writeString(this.titleTw)
            dest.writeString(this.level)
            dest.writeString(this.sessionSn)
            dest.writeString(this.descriptionCN)
            dest.writeString(this.materialSn)
            dest.writeInt(this.sessionType)
            dest.writeInt(this.homeworkScore)
            dest.writeString(this.consultantImg)
        }

        /**
         * This must mirror writeToParcel one-for-one. A single missing or reordered read shifts
         * every later value, for example turning an Int into the wrong field or failing on a type
         * mismatch.
         */
        protected constructor(`in`: Parcel) : this() {
            this.fileSn = `in`.readInt()
            this.classStartTime = `in`.readString()
            this.classAttendDate = `in`.readString()
            this.sessionEndDate = `in`.readLong()
            this.usePoint = `in`.readInt()
            this.videoBrand = `in`.readString()
            this.consultantName = `in`.readString()
            this.fileDate = `in`.readString()
            this.isFileGenerated = `in`.readByte().toInt() != 0
            this.attend = `in`.readInt()
            this.title = `in`.readString()
            this.fileType = `in`.readString()
            this.classStatus = `in`.readString()
            this.classEndTime = `in`.readString()
            this.descriptionLocal = `in`.readString()
            this.description = `in`.readString()
            this.titleCn = `in`.readString()
            this.isIsJoinNet = `in`.readByte().toInt() != 0
            this.consultantSn = `in`.readString()
            this.recordingUrl = `in`.readString()
            this.titleLocal = `in`.readString()
            this.descriptionEN = `in`.readString()
            this.sessionStartDate = `in`.readLong()
            this.titleEN = `in`.readString()
            this.titleTw = `in`.readString()
            this.level = `in`.readString()
            this.sessionSn = `in`.readString()
            this.descriptionCN = `in`.readString()
            this.materialSn = `in`.readString()
            this.sessionType = `in`.readInt()
            this.homeworkScore = `in`.readInt()
            this.consultantImg = `in`.readString()
        }

        companion object {

            /**
             * Sentinel score meaning the homework is not finished, which makes isHasHomeWork
             * false.
             */
            private val HOMEWORK_NOT_FINISH = -1

            @JvmField
            val CREATOR: Parcelable.Creator<VideoInfoBean> = object : Parcelable.Creator<VideoInfoBean> {
                override fun createFromParcel(source: Parcel): VideoInfoBean {
                    return VideoInfoBean(source)
                }

                // Returns an array of the requested size with every slot null; the framework fills
                // the slots afterwards.
                override fun newArray(size: Int): Array<VideoInfoBean?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
