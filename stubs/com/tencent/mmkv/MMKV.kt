// A stand-in for Tencent's MMKV (com.tencent.mmkv.MMKV), not the real library: the served MMKV
// loads a native library built for Android only. This one keeps each id's values in a properties
// file under <filesDir>/mmkv, written on each change. Only the members the app calls are here.
package com.tencent.mmkv

import android.content.Context
import com.google.gson.Gson
import java.io.File
import java.util.Properties

class MMKV private constructor(private val file: File) {
    private val props = Properties()

    init {
        if (file.exists()) file.inputStream().use { props.load(it) }
    }

    fun encode(key: String, value: String?) = put(key, value?.let { "s$it" })
    fun encode(key: String, value: Boolean) = put(key, "b$value")
    fun encode(key: String, value: Set<String>?) = put(key, value?.let { "S" + gson.toJson(it) })

    fun decodeString(key: String, defaultValue: String? = null): String? = get(key, 's') ?: defaultValue
    fun decodeStringSet(key: String): MutableSet<String>? =
        get(key, 'S')?.let { gson.fromJson(it, Array<String>::class.java).toHashSet() }
    fun decodeBool(key: String, defaultValue: Boolean = false) = get(key, 'b')?.toBoolean() ?: defaultValue

    fun removeValueForKey(key: String) {
        put(key, null)
    }

    @Synchronized
    fun allKeys(): Array<String>? = props.stringPropertyNames().toTypedArray().takeIf { it.isNotEmpty() }

    @Synchronized
    fun clearAll() {
        props.clear()
        save()
    }

    // Each value is kept with a one-letter type mark; a value of another type reads as absent.
    @Synchronized
    private fun get(key: String, type: Char): String? =
        props.getProperty(key)?.takeIf { it.firstOrNull() == type }?.substring(1)

    @Synchronized
    private fun put(key: String, value: String?): Boolean {
        if (value == null) props.remove(key) else props.setProperty(key, value)
        save()
        return true
    }

    private fun save() {
        val tmp = File(file.path + ".tmp")
        tmp.outputStream().use { props.store(it, null) }
        if (!tmp.renameTo(file)) throw IllegalStateException("cannot write $file")
    }

    companion object {
        const val MULTI_PROCESS_MODE = 2
        private val gson = Gson()
        private var rootDir: File? = null
        private val instances = HashMap<String, MMKV>()

        @JvmStatic
        @Synchronized
        fun initialize(context: Context): String {
            val dir = File(context.filesDir, "mmkv").apply { mkdirs() }
            rootDir = dir
            instances.clear()
            return dir.path
        }

        @JvmStatic
        @Synchronized
        fun mmkvWithID(mmapID: String, mode: Int): MMKV {
            val dir = rootDir ?: throw IllegalStateException("You should Call MMKV.initialize() first.")
            return instances.getOrPut(mmapID) { MMKV(File(dir, "$mmapID.properties")) }
        }
    }
}
