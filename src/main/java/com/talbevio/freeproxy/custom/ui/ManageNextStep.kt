/*
 * Handles the splash screen's next step after a server choice. With no selected config, it
 * advances the step twice and posts the local data as a success, or an error if there is none.
 * Otherwise it saves the selection and starts the proxy service.
 */
package com.talbevio.freeproxy.custom.ui

import com.talbevio.freeproxy.custom.api.Status
import com.talbevio.freeproxy.custom.util.AppLogger
import com.talbevio.freeproxy.dto.ServersCache
import com.talbevio.freeproxy.handler.MmkvManager
import com.talbevio.freeproxy.service.V2RayServiceManager

internal fun SplashViewModel.manageNextStep(selectedConfig: ServersCache?){
    fun onEmpty(){
        goNextStep()
        goNextStep()
        if (localData != null)
            data.postValue(Status.Success(localData!!))
        else
            data.postValue(Status.Error("EMPTY!!!"))
    }

    AppLogger.d("SPLASH_DEBUG", "selectedConfig: $selectedConfig")
    if (selectedConfig == null){
        onEmpty()
        return
    }
    MmkvManager.setSelectServer(selectedConfig.guid)
    // localData must be non-null here, because its splash config time is read with !!.
    V2RayServiceManager.startV2Ray(app, true, localData!!.splashConfigTime)
}
