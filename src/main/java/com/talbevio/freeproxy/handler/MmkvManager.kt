package com.talbevio.freeproxy.handler

import com.google.gson.Gson
import com.talbevio.freeproxy.custom.data.Data
import com.talbevio.freeproxy.dto.ProfileItem
import com.tencent.mmkv.MMKV
import java.util.UUID

/**
 * Settings, server profiles (JSON by guid, with their list) and the app's Data (JSON), on MMKV.
 * The stores are fetched on each use, so a new MMKV.initialize is followed.
 */
object MmkvManager {
    private const val ID_MAIN = "MAIN"
    private const val ID_PROFILE_FULL_CONFIG = "PROFILE_FULL_CONFIG"
    private const val ID_SETTING = "SETTING"
    private const val KEY_SELECTED_SERVER = "SELECTED_SERVER"
    private const val KEY_ANG_CONFIGS = "ANG_CONFIGS"
    private const val KEY_APP_DATA = "APP_DATA"

    private val gson = Gson()
    private val mainStorage get() = MMKV.mmkvWithID(ID_MAIN, MMKV.MULTI_PROCESS_MODE)
    private val profileStorage get() = MMKV.mmkvWithID(ID_PROFILE_FULL_CONFIG, MMKV.MULTI_PROCESS_MODE)
    private val settingsStorage get() = MMKV.mmkvWithID(ID_SETTING, MMKV.MULTI_PROCESS_MODE)

    fun encodeSettings(key: String, value: String?) = settingsStorage.encode(key, value)
    fun encodeSettings(key: String, value: Boolean) = settingsStorage.encode(key, value)
    fun encodeSettings(key: String, value: Set<String>?) = settingsStorage.encode(key, value)

    fun decodeSettingsString(key: String, defaultValue: String? = null): String? =
        settingsStorage.decodeString(key, defaultValue)

    fun decodeSettingsStringSet(key: String): MutableSet<String>? = settingsStorage.decodeStringSet(key)

    fun decodeSettingsBool(key: String, defaultValue: Boolean = false) =
        settingsStorage.decodeBool(key, defaultValue)

    fun getSelectServer(): String? = mainStorage.decodeString(KEY_SELECTED_SERVER)

    fun setSelectServer(guid: String) = mainStorage.encode(KEY_SELECTED_SERVER, guid)

    @Synchronized
    fun decodeServerList(): MutableList<String> =
        mainStorage.decodeString(KEY_ANG_CONFIGS)?.let { gson.fromJson(it, Array<String>::class.java) }
            ?.toMutableList() ?: mutableListOf()

    fun decodeServerConfig(guid: String): ProfileItem? {
        if (guid.isBlank()) return null
        return profileStorage.decodeString(guid)?.let { gson.fromJson(it, ProfileItem::class.java) }
    }

    /** Stores the profile under guid (a new one when blank), adds it to the list; returns the guid. */
    @Synchronized
    fun encodeServerConfig(guid: String, config: ProfileItem): String {
        val key = guid.ifBlank { UUID.randomUUID().toString().replace("-", "") }
        profileStorage.encode(key, gson.toJson(config))
        val serverList = decodeServerList()
        if (!serverList.contains(key)) {
            serverList.add(key)
            mainStorage.encode(KEY_ANG_CONFIGS, gson.toJson(serverList))
        }
        return key
    }

    /** Removes every profile, the list and the selection; the settings and the Data stay. */
    @Synchronized
    fun removeAllServer() {
        profileStorage.clearAll()
        mainStorage.removeValueForKey(KEY_ANG_CONFIGS)
        mainStorage.removeValueForKey(KEY_SELECTED_SERVER)
    }

    fun encodeAppData(data: Data) = mainStorage.encode(KEY_APP_DATA, gson.toJson(data))

    fun decodeAppData(): Data? = mainStorage.decodeString(KEY_APP_DATA)?.let { gson.fromJson(it, Data::class.java) }
}
