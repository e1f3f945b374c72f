/*
 * Sets up Fresco with an OkHttp-backed image pipeline that uses the TutorApp instance as its
 * Context and has downsampling enabled. It must run before any other Fresco call, such as
 * ImageUtil.loadImage. The OkHttp client is built from a builder with no options set.
 */
@file:JvmName("FrescoSettingKt")

package com.selvilia.utils

import android.content.Context
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.selmelia.renronex_android.base.TutorApp
import okhttp3.OkHttpClient

fun initFresco() {

    val imagePipelineConfig = OkHttpImagePipelineConfigFactory
            .newBuilder(TutorApp.getInstance() as Context, getUnsafeOkHttpClient())
            .setDownsampleEnabled(true)
            .build()
    Fresco.initialize(TutorApp.getInstance() as Context,imagePipelineConfig)

}

fun getUnsafeOkHttpClient(): OkHttpClient {
    val builder = OkHttpClient.Builder()
    return builder.build()

}
