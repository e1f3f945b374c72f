/*
 * Loads a URI into a SimpleDraweeView. It builds a Fresco request that is resized to width by
 * height, renders progressively and auto-rotates, then wraps the request in a controller that
 * plays animations and sets it on the view.
 */
package com.selvilia.view

import android.net.Uri
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder

class ImageUtil {

    companion object {
        fun loadImage(uri: Uri, draweeView: SimpleDraweeView, width: Int, height: Int) {
            val imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(ResizeOptions(width, height))
                    .setProgressiveRenderingEnabled(true)
                    .setAutoRotateEnabled(true)
                    .build()

            val controller =Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(draweeView.controller)
                    .setAutoPlayAnimations(true)
                    .build() as PipelineDraweeController
            draweeView?.controller=controller

        }


    }
}
