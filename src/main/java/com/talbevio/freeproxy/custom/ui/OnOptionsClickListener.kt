/*
 * Callbacks for choosing a download, with a link that may be null, or for skipping it.
 */
package com.talbevio.freeproxy.custom.ui

interface OnOptionsClickListener {
    fun onDownloadClick(link: String?)
    fun onSkipClick()
}
