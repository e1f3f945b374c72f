/*
 * Gson response model for the full cloud course list: the "Data" array becomes a list of session
 * records, and the base entry carries the common response fields.
 */
package com.selmelia.business.databean.cloudcourse

import com.google.gson.annotations.SerializedName
import com.ralbevo.androidcore.apisdk.http.GreenDayEntry

class CloudAllCourseListEntry : GreenDayEntry() {

    /**
     * Maps the JSON key Data onto this field; each element is parsed into the session type
     * declared in CloudCourseListEntry, so book-list and full-list results share one element type.
     */
    @SerializedName(value = "Data")
    var data: List<CloudCourseListEntry.DataBean.SessionListBean>? = null

    /**
     * Session record whose property names match the JSON keys; absent keys leave numbers at 0 and
     * strings at null.
     */
    class SessionListBean {
        var SessionId: Int? = 0
        var SessionSn: String? = null
            var SessionPeriod: Int? = 0
        var CourseTypeName: String? = null
        var CourseDate: String? = null
        var PlayType: Int? = 0
        var TutormeetUrl: String? = null
        var ConsultantName: String? = null
        var TeacherFirstName: String? = null
        var CourseTitle: String? = null
        var LobbyLink: String? = null
        /**
         * Non-null Boolean, so a missing key leaves it false.
         */
        var IsH5Live: Boolean = false
        var RoomNumber: Int? = 0
        var H5LiveUrl: String? = null
        /**
         * Without SerializedName, the JSON key must be spelled lableList exactly to fill this
         * field.
         */
        var lableList : MutableList<CourseLabel>? = null
        var Remark: String? = null
        var Fromwhere: String? = null
        var CourseLocation: String? = null
        var TeacherPic: String? = null
        var Imgfilepath: String? = null
        /**
         * The counts arrive as strings, so callers must parse them before comparing.
         */
        var EnrollCount: String? = null
        var UpperLimit: String? = null
        var StatPart: String? = null
        var CoursePic: String? = null
        var CourseDescription: String? = null
        var ClientCourseId: Int? = 0
        var TutormeetStyle: String? = null
        var CourseShortDescription: String? = null
        var SessionStatus: Int? = 0
        var UserName: String? = null
        var TeacherType: String? = null
        var TodayCourseTipColor: String? = null

        /**
         * Label attached to a session: an id plus a display name.
         */
        class CourseLabel {
            var LabelID: Int? = 0
            var LabelName: String? = null
        }
    }
}
