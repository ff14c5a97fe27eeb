/*
 * Callback pair that reports whether an action was submitted or cancelled.
 */
package com.talbevio.freeproxy.custom.ui

interface OnActionSubmitListener {
    fun onSubmit()
    fun onCancel()
}
