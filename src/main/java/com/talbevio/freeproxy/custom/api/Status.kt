/*
 * Initial and Loading carry neither data nor message; Success requires data, and Error requires a
 * message.
 */
package com.talbevio.freeproxy.custom.api

sealed class Status<T>(val data: T? = null, val message: String? = null) {
    class Initial<T> : Status<T>()
    class Loading<T> : Status<T>()
    class Success<T>(data: T, message: String? = null) : Status<T>(data = data, message = message)
    class Error<T>(message: String) : Status<T>(message = message)
}
