/*
 * Requests the booked-course and review-course data that lessons views display.
 */
package com.selvilia.view.main.home.lessons

interface ILessonsPresenter {

    /**
     * 预约课程
     */
    fun getBookCourseData()

    /**
     * 复习课程
     */
    fun getReviewCourseData()
}
