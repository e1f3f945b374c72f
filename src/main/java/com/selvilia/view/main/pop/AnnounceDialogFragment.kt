package com.selvilia.view.main.pop

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.obleno.common.data.ActivityDetailData
import com.selmelia.renronex_android.R

/**
 * 公告弹窗：显示活动公告，用户确认后回传 NoticeNo
 */
class AnnounceDialogFragment : DialogFragment() {

    private var onSubMitClickListener: OnSubMitClickListener? = null

    interface OnSubMitClickListener {
        fun onSubmit(noticeNo: String)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val detailData = arguments!!.getSerializable(KEY_DETAIL_DATA) as ActivityDetailData
        val view = inflater.inflate(R.layout.dialog_alert, container, false)
        view.findViewById<TextView>(R.id.titleTextView).text = detailData.title
        view.findViewById<TextView>(R.id.msgTextView).text = detailData.content
        val submitButton = view.findViewById<Button>(R.id.positiveButton)
        submitButton.setText(R.string.iknown)
        submitButton.setOnClickListener {
            (onSubMitClickListener
                ?: parentFragment as? OnSubMitClickListener
                ?: activity as? OnSubMitClickListener)?.onSubmit(detailData.noticeNo)
            dismiss()
        }
        return view
    }

    companion object {
        private const val KEY_DETAIL_DATA = "KEY_DETAIL_DATA"

        @JvmStatic
        fun popNoticeWindow(activity: FragmentActivity, detailData: ActivityDetailData, listener: OnSubMitClickListener) {
            val fragment = AnnounceDialogFragment()
            fragment.arguments = Bundle().apply { putSerializable(KEY_DETAIL_DATA, detailData) }
            fragment.onSubMitClickListener = listener
            fragment.show(activity.supportFragmentManager, AnnounceDialogFragment::class.java.simpleName)
        }
    }
}
