/*
 * Removes a server from the model's list when its download returned null, and passes the text
 * through unchanged.
 */
package com.talbevio.freeproxy.custom.ui

import com.talbevio.freeproxy.custom.util.AppLogger

fun removeEmptyServer(
    model: SplashViewModel,
    server: String,
    string: String?
): String? {
    if (string == null) {
        model.servers.remove(server)
    }
    AppLogger.d("ASGHAR", "DOMAIN: $string")

    return string
}
