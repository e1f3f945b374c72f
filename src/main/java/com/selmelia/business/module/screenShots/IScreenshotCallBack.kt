/*
 * Contract through which a screen capture reports its saved file path and URI.
 */
package com.selmelia.business.module.screenShots

import android.net.Uri

interface IScreenshotCallBack {
    fun onScreenStop(filePath: String?, uri: Uri)
}
