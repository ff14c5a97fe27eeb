/*
 * Carries the feedback that rate posts as its body; SerializedName sets the JSON keys, so comment
 * is sent as feedback.
 */
package com.talbevio.freeproxy.custom.api

import com.google.gson.annotations.SerializedName

data class Rate(
    @SerializedName("android_version")
    val androidVersion: String,
    @SerializedName("device_id")
    val deviceId: String,
    @SerializedName("device_model")
    val deviceModel: String,
    @SerializedName("feedback")
    val comment: String,
    @SerializedName("stars")
    val stars: Int
)
