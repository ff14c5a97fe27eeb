/*
 * Sends one test-service message per server guid, in list order, and suspends for 100 ms after
 * each send.
 */
package com.talbevio.freeproxy.custom.ui

import android.app.Application

import com.talbevio.freeproxy.dto.ServersCache
import com.talbevio.freeproxy.util.MessageUtil

import kotlinx.coroutines.delay

internal suspend fun SplashViewModel.testAllRealPing(serversCopy: List<ServersCache>){
    for (server in serversCopy) {
        MessageUtil.sendMsg2TestService(getApplication<Application>(), 7, server.guid)
        delay(100)
    }
}
