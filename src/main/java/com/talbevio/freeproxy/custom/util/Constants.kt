/*
 * Gathers app-wide constants: log tags, keys for extras and push payloads, notification channel
 * IDs and names, integer message codes, timing values, external links, and a map from country name
 * to flag drawable. Every value is a compile-time constant except the map, which is built once
 * when the file's class is first loaded.
 */
package com.talbevio.freeproxy.custom.util

import com.talbevio.freeproxy.R

internal const val TAG = "APP_TAG"

internal const val IRAN_COUNTRY_CODE = "IR"
internal const val AD_TYPE_KEY = "AD_TYPE_KEY"
internal const val AD_ID_KEY = "AD_ID_KEY"
internal const val DIALOG_TITLE_KEY = "DIALOG_TITLE_KEY"
internal const val DIALOG_DESC_KEY = "DIALOG_DESC_KEY"
internal const val REMINDER_TASK_TAG = "reminder_task_tag"
/**
 * Channel IDs are strings; the reminder and push channels use different IDs, so they stay separate
 * channels.
 */
internal const val REMINDER_NOTIFICATION_CHANNEL_ID = "234"
internal const val REMINDER_NOTIFICATION_CHANNEL_NAME = "reminder_channel_name"
internal const val REMINDER_NOTIFICATION_CHANNEL_DESC = "reminder_channel_desc"
internal const val REMINDER_INTERVAL = 259200000
internal const val REMINDER_NOTIFICATION_ID = 9
internal const val AD_ID = "AD_ID"
internal const val RESET_ON_RESUME = "RESET_ON_RESUME"
internal const val POSITIVE_TEXT = "Positive Text"
internal const val NEGATIVE_TEXT = "Negative Text"
internal const val TITLE = "Title"
internal const val SHOW_NEGATIVE = "Show Negative"
internal const val CONTENT = "Content"

/**
 * Each message code is a different integer, so a handler comparing values can tell them apart.
 */
internal const val MESSAGE_DOWNLOAD = 24
internal const val MESSAGE_UPLOAD = 34
internal const val MESSAGE_CURRENT_TIME = 44
internal const val MESSAGE_CURRENT_SERVER = 54
internal const val MESSAGE_CONNECTION_TIME = 74
internal const val MESSAGE_SPLASH_CONFIG = 64
/**
 * Milliseconds; AdMobManager uses this as its countdown period, so it sets how long each unit of
 * loadAdTime lasts.
 */
internal const val ONE_SEC = 1000L
internal const val SPLASH_TIME = 70L
internal const val TIMEOUT_SEC = 30L
internal const val FAKE_DELAY = 0L
internal const val ROTATE_DURATION = 6000L
internal const val INITIALIZATION_ADMOB_TIMEOUT = 5000L

// Manifest meta-data key holding the AdMob app ID
internal const val ADMOB_META_DATA_KEY = "com.google.android.gms.ads.APPLICATION_ID"

internal const val PRIVACY_POLICY_LINK = "https://policies.example/privacy-policy/app.html"
internal const val TERMS_OF_SERVICE_LINK = "https://doc-hosting.flycricket.io/terms-conditions/00000000-0000-0000-0000-000000000000/terms"
internal const val APP_GOOGLE_PLAY_LINK = "https://play.google.com/store/apps/details?id=com.talbevio.freeproxy"
internal const val APP_DIRECT_LINK = "https://downloads.example/app"
internal const val SHOW_RATE_DIALOG_INTERVAL = 10
internal const val MESSAGE_DATA_KEY = "DATA"

/** Raw link to the remote data file. */
internal const val GITHUB_FILE_DOWNLOAD_URL = "https://raw.githubusercontent.com/example-user/example-repo/content/data.txt"
/** Link to the remote data file on Amazon S3. */
internal const val AMAZON_FILE_DOWNLOAD_URL = "https://s3.amazonaws.com/example-bucket/data.txt"
/** Topic name for public push messages. */
internal const val APP_PUBLIC_TOPIC_NAME = "public"

internal const val PUSH_BODY_KEY = "body"
internal const val PUSH_LINK_KEY = "link"
internal const val PUSH_TITLE_KEY = "title"
internal const val PUSH_TYPE_KEY = "type"

internal const val PUSH_CHANNEL_ID = "111"
internal const val PUSH_CHANNEL_NAME = "PUSH_CHANNEL_NAME"
internal const val PUSH_CHANNEL_DESC = "PUSH_CHANNEL_DESC"
internal const val PUSH_PENDING_INTENT_REQUEST_CODE = 123

/**
 * The notification IDs 9, 222 and 444 differ, and Android replaces a posted notification only when
 * the ID matches, so these do not overwrite one another.
 */
internal const val PUSH_NOTIFICATION_ID = 222
internal const val WRITING_ANIM_DELAY_TIME = 100L
internal const val STOPPED_NOTIFICATION_ID = 444

internal const val ADS_TAG = "ADS_TAG"

/**
 * Keys are lowercase names; HashMap lookups are case-sensitive, so "US" or an unknown name returns
 * null.
 */
private val countries = HashMap<String, Int>().apply {
    this["us"] = R.drawable.us
    this["germany"] = R.drawable.germany
    this["australia"] = R.drawable.australia
    this["canada"] = R.drawable.canada
    this["finland"] = R.drawable.finland
    this["france"] = R.drawable.france
    this["ireland"] = R.drawable.ireland
    this["japan"] = R.drawable.japan
    this["korea"] = R.drawable.korea
    this["sweden"] = R.drawable.sweden
    this["uk"] = R.drawable.uk
}

/**
 * Returns the shared mutable map itself rather than a copy, so any change a caller makes is seen
 * by every later caller.
 */
internal fun getCountries(): HashMap<String, Int> {
    return countries
}
