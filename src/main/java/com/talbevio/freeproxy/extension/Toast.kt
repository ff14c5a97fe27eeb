/*
 * Lets any Context show a short Toast with one call.
 */
package com.talbevio.freeproxy.extension

import android.content.Context
import android.widget.Toast

fun Context.toast(message: CharSequence) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}
