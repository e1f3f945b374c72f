/*
 * Shows or hides the soft keyboard through the InputMethodManager system service.
 */
package com.selvilia.utils

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.selvilia.mvp.BaseMVPActivity

class KeyBoardUtils {

    companion object {
        @JvmStatic
        fun openKeyboard(mEditText: EditText, context : Context) {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(mEditText, InputMethodManager.RESULT_SHOWN)
            // After showSoftInput, a forced toggle makes the keyboard open even if the focused
            // view did not accept the show request.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        }

        /**
         * 关闭软键盘
         */
        @JvmStatic
        fun closeKeyboard(baseMVPActivity: BaseMVPActivity) {
            // Uses the activity itself as the Context, so no separate Context argument is needed
            // here.
            val imm =  baseMVPActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The decor view's token identifies the whole activity window, so the keyboard closes
            // without a reference to the focused view; flags 0 add no hide conditions.
            imm?.hideSoftInputFromWindow(baseMVPActivity.window.decorView.windowToken, 0);
        }
    }
}
