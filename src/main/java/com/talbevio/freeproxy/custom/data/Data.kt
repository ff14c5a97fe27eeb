/*
 * Holds one parsed JSON settings payload. Gson fills each property from the key named in its
 * @SerializedName, and the nested AdmobItem, Dialog and Setting objects carry grouped values.
 */
package com.talbevio.freeproxy.custom.data

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("configs")
    var configs: ArrayList<String>,

    @SerializedName("spl_config")
    var splashConfigs: List<String>?,

    @SerializedName("extra_configs")
    var extraConfigs: List<String>,

    @SerializedName("spl_ad")
    val splashAdLoadTime: Int,

    @SerializedName("spl_load")
    val loadSplashAd: Boolean,

    @SerializedName("switch")
    val switch: AdmobItem,

    @SerializedName("AC")
    val ac: AdmobItem,

    @SerializedName("BC")
    val mainAd: AdmobItem,

    @SerializedName("splash")
    val splashAd: AdmobItem,

    @SerializedName("Reward")
    val reward: AdmobItem,

    @SerializedName("load_ad_time")
    val loadAdTime: Int,

    @SerializedName("connection_time")
    val connectionTime: Int,

    @SerializedName("show_timer")
    val showTimer: Boolean,

    @SerializedName("splash_dialog")
    val splashDialog: Dialog,

    @SerializedName("connected_dialog")
    val connectedDialog: Dialog,

    @SerializedName("app_settings")
    val appSettings: Setting,

    @SerializedName("country_location")
    val countryCode: String,

    @SerializedName("blacklist")
    val blacklist: String,

    @SerializedName("spl_delay")
    val splashDelay: Int,

    @SerializedName("BC_delay")
    val mainDelay: Int,

    @SerializedName("spl_disconnect")
    val splashConfigTime: Int,
)
