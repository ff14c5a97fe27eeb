/*
 * Describes one dialog's texts as paired _fa and _en variants, parsed from JSON by Gson and passed
 * between Android components as a Parcelable.
 */
package com.talbevio.freeproxy.custom.data

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Dialog(
    @SerializedName("on")
    val show: Boolean,

    @SerializedName("title_fa")
    val titleFa: String,

    @SerializedName("title_en")
    val titleEn: String,

    @SerializedName("desc_fa")
    val descFa: String,

    @SerializedName("desc_en")
    val descEn: String,

    @SerializedName("btn_fa")
    val btnFa: String,

    @SerializedName("btn_en")
    val btnEn: String,

    val link: String?,

    @SerializedName("package_name")
    val packageName: String?,

    @SerializedName("skip_btn")
    val skipButton: Boolean,

    val version: String,
) : Parcelable
