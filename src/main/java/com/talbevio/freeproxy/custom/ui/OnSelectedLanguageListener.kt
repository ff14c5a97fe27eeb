/*
 * Lambda-friendly callback that receives a language code such as "auto", "fa" or "en".
 */
package com.talbevio.freeproxy.custom.ui

fun interface OnSelectedLanguageListener {
    fun onSelected(lang: String)
}
