/*
 * Returns a server file's body as text, or null without a body.
 */
package com.talbevio.freeproxy.custom.ui

suspend fun downloadServerFile(model: SplashViewModel, server: String): String? {
    val response = model.apiService.downloadFile(server)
    return response.body()?.string()
}
