package com.talbevio.freeproxy.custom.util

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/** Clears the dialog window's background, so the layout's rounded background shows. */
fun DialogFragment.makeRound() {
    dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
}

@JvmName("makeRoundOf")
fun makeRound(fragment: DialogFragment) = fragment.makeRound()

/** Sizes the dialog window to [widthPercent] of the screen width, its height wrapping the content. */
fun DialogFragment.setParams(widthPercent: Float) {
    val width = (resources.displayMetrics.widthPixels * widthPercent).toInt()
    dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
}

@JvmName("setParamsOf")
fun setParams(fragment: DialogFragment, widthPercent: Float) = fragment.setParams(widthPercent)
