/*
 * Single-method callback, usable as a lambda, for submitting rules.
 */
package com.talbevio.freeproxy.custom.ui

fun interface OnRulesSubmitListener {
    fun onRulesSubmit()
}
