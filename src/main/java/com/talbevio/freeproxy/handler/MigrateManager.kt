package com.talbevio.freeproxy.handler

import com.google.gson.Gson
import com.talbevio.freeproxy.dto.ProfileItem
import com.tencent.mmkv.MMKV

/**
 * Moves server configs kept in the older form (MMKV id "SERVER_CONFIG": one JSON object per guid
 * that wraps the profile, {"configVersion": n, "profile": {...}}) into the profiles of MmkvManager.
 */
object MigrateManager {
    private const val ID_SERVER_CONFIG = "SERVER_CONFIG"

    private data class ServerConfig(val configVersion: Int, val profile: ProfileItem?)

    /** True only when at least one config was moved; unreadable entries are left where they are. */
    fun migrateServerConfig2Profile(): Boolean {
        val serverStorage = MMKV.mmkvWithID(ID_SERVER_CONFIG, MMKV.MULTI_PROCESS_MODE)
        var moved = false
        for (guid in serverStorage.allKeys() ?: return false) {
            val profile = try {
                Gson().fromJson(serverStorage.decodeString(guid), ServerConfig::class.java)?.profile
            } catch (e: Exception) {
                null
            } ?: continue
            MmkvManager.encodeServerConfig(guid, profile)
            serverStorage.removeValueForKey(guid)
            moved = true
        }
        return moved
    }
}
