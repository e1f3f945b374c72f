/*
 * Click listener that dismisses the Dialog it was built with, whichever view was clicked.
 */
package com.selvilia.view.personal.learn

import android.app.Dialog
import android.view.View

internal class LearnViewWrapSetDialogCancelListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
