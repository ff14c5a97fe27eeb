/*
 * Sends a star rating, feedback text and device details to the rate endpoint on G.selectedIp, and
 * exposes the outcome as read-only LiveData. rate runs on the IO dispatcher, so it posts each
 * state for whoever observes getRateResponse.
 */
package com.talbevio.freeproxy.custom.ui

import android.app.Application
import android.os.Build
import android.provider.Settings
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.talbevio.freeproxy.custom.G
import com.talbevio.freeproxy.custom.api.ApiService
import com.talbevio.freeproxy.custom.api.Rate
import com.talbevio.freeproxy.custom.api.Status
import com.talbevio.freeproxy.custom.util.Sample
import com.talbevio.freeproxy.custom.util.encryptKey
import com.talbevio.freeproxy.custom.util.getAppVersion
import com.talbevio.freeproxy.custom.util.getMessage
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@HiltViewModel
class RateViewModel @Inject constructor(
    private val apiService: ApiService,
    private val app: Application
) : AndroidViewModel(app) {

    private val rateResponse = MutableLiveData<Status<Boolean>>(Status.Initial())

    fun getRateResponse(): LiveData<Status<Boolean>> = rateResponse

    /** Sends the stars and feedback to the server the splash chose; Loading, then Success or Error. */
    fun rate(stars: Int, text: String) = viewModelScope.launch(Dispatchers.IO) {
        rateResponse.postValue(Status.Loading())
        try {
            // A null ANDROID_ID is sent as an empty string.
            val deviceId = Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
            val rate = Rate(Build.VERSION.RELEASE, deviceId, Build.MODEL, text, stars)
            val response = apiService.rate(
                "http://${G.selectedIp}/api/v1/mobile/rate", rate, encryptKey(Sample.sampleE), app.getAppVersion()!!
            )
            // Any non-2xx answer becomes an Error with code and reason, such as "404 Not Found".
            // When the reason is empty, as with HTTP/2, trim leaves just "404".
            rateResponse.postValue(
                if (response.isSuccessful) Status.Success(true)
                else Status.Error("${response.code()} ${response.message()}".trim())
            )
        } catch (e: Exception) {
            // Failures such as NoConnectivityException from the interceptor, or a timeout, become
            // readable text through getMessage.
            rateResponse.postValue(Status.Error(e.getMessage(app)))
        }
    }
}
