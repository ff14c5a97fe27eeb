/*
 * Appends the stored config for guid to serversCache. If nothing is stored, nothing is added, and
 * any exception is posted as an Error status.
 */
package com.talbevio.freeproxy.custom.ui

import com.talbevio.freeproxy.custom.api.Status
import com.talbevio.freeproxy.custom.util.getMessage
import com.talbevio.freeproxy.dto.ServersCache
import com.talbevio.freeproxy.handler.MmkvManager

internal fun SplashViewModel.updateSingleCache(guid: String) {
    try {
        MmkvManager.decodeServerConfig(guid)?.let {
            serversCache.add(ServersCache(guid, it))
        } ?: return
    } catch (e: Exception) {
        data.postValue(Status.Error(e.getMessage(app)))
    }
}
