/*
 * A Parcelable id with an on flag that defaults to false but accepts null.
 */
package com.talbevio.freeproxy.custom.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AdmobItem(
    val id: String,
    val on: Boolean? = false
) : Parcelable
