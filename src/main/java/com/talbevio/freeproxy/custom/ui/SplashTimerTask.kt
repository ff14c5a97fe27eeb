/*
 * Counts down by one on each run. With time 3, the first three runs decrement it, and the fourth
 * posts serverData as a success unless a splash ad is set, then stops the timer.
 */
package com.talbevio.freeproxy.custom.ui

import com.talbevio.freeproxy.custom.G
import com.talbevio.freeproxy.custom.api.Status
import com.talbevio.freeproxy.custom.data.Data

import java.util.TimerTask

internal class SplashTimerTask(
    private var time: Int,
    private val viewModel: SplashViewModel,
    private val serverData: Data
): TimerTask() {
    override fun run() {
        if (time == 0){
            if (G.splashAd == null)
                viewModel.data.postValue(Status.Success(serverData))
             viewModel.stopSplashTimer()
        }else{
            time -= 1
        }
    }
}
