/*
 * Starts each cloud-course request the same way. It gets the RetCloudCourse service from the
 * RetrofitManager singleton through getGreenDayService, builds that endpoint's call from the given
 * body, wraps it with getPackageCall, and enqueues it with the callback class that matches the
 * endpoint. No method returns anything or keeps state. Each outcome reaches the caller only
 * through the ICloudCourseCallBack passed in, which the callback class invokes. Callers must
 * therefore handle results in those callback methods, not after the call returns.
 */
package com.selmelia.business.module.cloudcourse

import com.selmelia.business.api.coludcourse.RetCloudCourse
import com.selmelia.business.databean.cloudcourse.CloudAllListBody
import com.selmelia.business.databean.cloudcourse.CloudBookBody
import com.selmelia.business.databean.cloudcourse.EnterCloudCourseBody
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitManager

class CloudCourseModel {

    /**
     * 请求Book列表的方法
     * @param body bookListPostData
     * @param iCloudCourseCallBack 结果回调
     */
    fun getBookList(body: CloudBookBody, iCloudCourseCallBack: ICloudCourseCallBack) {
        val call = RetrofitManager.getInstance().getPackageCall(RetrofitManager.getInstance().getGreenDayService(
            RetCloudCourse::class.java).getBookList(body))
        call.enqueue(CloudCourseBookListCallBack(iCloudCourseCallBack))
    }
    /**
     * 请求enterClass 的方法
     * @param body 请求参数
     * @param iCloudCourseCallBack 结果回调
     */
    fun enterCloudClass(body: EnterCloudCourseBody, iCloudCourseCallBack: ICloudCourseCallBack) {
        val call = RetrofitManager.getInstance().getPackageCall(RetrofitManager.getInstance().getGreenDayService(
            RetCloudCourse::class.java).enterCloudCourse(body))
        call.enqueue(CloudCourseEnterClassCallBack(iCloudCourseCallBack))
    }

    /**
     * 获取所有的课程列表的API调用
     * @param body PostData
     * @param iCloudCourseCallBack 结果回调
     */
    fun getAllCloudList(body: CloudAllListBody, iCloudCourseCallBack: ICloudCourseCallBack) {
        val call = RetrofitManager.getInstance().getPackageCall(RetrofitManager.getInstance().getGreenDayService(
            RetCloudCourse::class.java).getAllCourseList(body))
        call.enqueue(CloudCourseAllListCallBack(iCloudCourseCallBack))
    }

    /**
     * 预约云端课程的方法
     */
    fun bookCourse(body:EnterCloudCourseBody,iCloudCourseCallBack: ICloudCourseCallBack){
        // Booking sends an EnterCloudCourseBody, the same type enterCloudClass sends, but routes
        // the result to CloudCourseBookCourseCallBack, which signals success without reading the
        // body.
        val call = RetrofitManager.getInstance().getPackageCall(RetrofitManager.getInstance().getGreenDayService(
            RetCloudCourse::class.java).bookCourse(body))
        call.enqueue(CloudCourseBookCourseCallBack(iCloudCourseCallBack))
    }


}
