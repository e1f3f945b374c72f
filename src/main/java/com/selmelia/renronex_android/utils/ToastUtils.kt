package com.selmelia.renronex_android.utils

import android.content.Context
import android.widget.Toast
import com.view.dialog.StandardDialog

object ToastUtils {

    fun showToast(context: Context, message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * 置中的图文提示，iconId 为空时只显示文字
     */
    fun showPopToast(context: Context, iconId: Int?, message: String?) {
        StandardDialog.showPopToast(context, iconId ?: -1, message)
    }
}
