package com.talbevio.freeproxy.custom.util

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

/** Handles collecting user consent and checking privacy options required status for Google Mobile Ads. */
class AdsConsentManager private constructor(context: Context) {

    companion object {
        @Volatile private var instance: AdsConsentManager? = null
        fun getInstance() = instance
        /**
         * Replacing or clearing the instance here means the next getInstance(context) call builds
         * a new manager.
         */
        fun setInstance(adsConsentManager: AdsConsentManager?) {
            instance = adsConsentManager
        }

        /** Returns the shared consent manager, creating it on first use. */
        fun getInstance(context: Context): AdsConsentManager {
            // The volatile read skips the lock once an instance exists. The second check inside
            // the lock stops two threads from creating separate managers.
            return getInstance() ?: synchronized(this) { getInstance() ?: AdsConsentManager(context).also { setInstance(it) } }
        }
    }

    // Used to access the consent library.
    private val consentInformation: ConsentInformation = UserMessagingPlatform.getConsentInformation(context)

    // Returns true if your application can request ads.
    val canRequestAds: Boolean
        get() = consentInformation.canRequestAds()

    fun isPrivacyOptionsRequired(): Boolean {
        return consentInformation.privacyOptionsRequirementStatus ==
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
    }

    /**
     * Receives the result of gathering consent: success after the consent form step,
     * or an error if the consent information update failed.
     */
    interface OnConsentGatheringCompleteListener {
        /**
         * Also called when the consent form could not be loaded or shown; the argument is then
         * that error's message, otherwise null.
         */
        fun doOnSuccess(errorMessage:String?)
        fun doOnError(errorMessage:String?)
    }

    fun gatherConsent(activity: Activity,onConsentGatheringCompleteListener: OnConsentGatheringCompleteListener) {

        val params = ConsentRequestParameters.Builder().build()
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            {
                // Runs only after the consent information update succeeds, and the library shows a
                // form only when one is required.
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { loadAndShowError ->
                    onConsentGatheringCompleteListener.doOnSuccess(loadAndShowError?.message)
                }
            },
            { requestConsentError ->
                onConsentGatheringCompleteListener.doOnError(requestConsentError.message)
            },
        )
    }

    fun showPrivacyOptionsForm(activity: Activity,onConsentFormDismissedListener:ConsentForm.OnConsentFormDismissedListener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity,onConsentFormDismissedListener)
    }
}
