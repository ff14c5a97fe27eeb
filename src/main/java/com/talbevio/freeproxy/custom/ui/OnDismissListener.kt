/*
 * Callback pair that signals a dismissal or a finished load.
 */
package com.talbevio.freeproxy.custom.ui

interface OnDismissListener {
    fun onDismiss()
    fun onLoaded()
}
