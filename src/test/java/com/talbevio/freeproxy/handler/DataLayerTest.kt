/*
 * Tests the MMKV-backed data layer: importing a batch of share links, data and settings surviving
 * a reopen of the store, choosing the fastest server, and migrating the old SERVER_CONFIG store.
 * Each test reads back through MmkvManager what the helpers wrote, so every assertion covers both
 * the encode and the decode side. The application under Robolectric is G, whose start opens the
 * store, so no test initializes MMKV before its first use.
 */
package com.talbevio.freeproxy.handler

import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import com.google.gson.Gson
import com.talbevio.freeproxy.custom.G
import com.talbevio.freeproxy.custom.data.Data
import com.talbevio.freeproxy.custom.util.AppCustomConfig
import com.talbevio.freeproxy.custom.util.getFastestServer
import com.talbevio.freeproxy.custom.util.importBatchConfig
import com.talbevio.freeproxy.custom.util.updatePrefsKeyValues
import com.talbevio.freeproxy.dto.EConfigType
import com.talbevio.freeproxy.dto.ProfileItem
import com.talbevio.freeproxy.dto.ServersCache
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The data layer on the store that the app's G opens at start. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val app = ApplicationProvider.getApplicationContext<G>()

    @After
    fun tearDown() = WorkManagerImpl.setDelegate(null) // G.onCreate initializes WorkManager again for the next test

    /**
     * Returns how many times the reload callback ran and whether the empty callback ran; for
     * example, a batch with any valid link gives 1 to false.
     */
    private fun import(text: String?): Pair<Int, Boolean> {
        var reloads = 0
        var empty = false
        importBatchConfig(text, reload = { reloads++ }) { empty = true }
        return reloads to empty
    }

    private fun profiles() = MmkvManager.decodeServerList().map { MmkvManager.decodeServerConfig(it)!! }

    @Test
    fun importsMixedBatchAndSkipsBrokenLines() {
        // A vmess link is base64 of a JSON object; NO_WRAP keeps it on one line, so the newline
        // join still splits the batch into one link per line.
        val vmess = "vmess://" + Base64.encodeToString(
            """{"v":"2","ps":"Japan 1","add":"10.0.0.2","port":8443,"id":"b831381d","net":"ws","path":"/ws","tls":"tls"}"""
                .toByteArray(), Base64.NO_WRAP)
        // Five lines: three valid links (vless, vmess, ss) and two broken ones, which are skipped.
        val text = listOf(
            "vless://uuid-1@example.org:443?security=reality&pbk=KEY&sid=ab&type=grpc&serviceName=svc#Germany%20%231",
            "not a link",
            "vless://no-port@example.org#broken",
            vmess,
            "ss://" + Base64.encodeToString("aes-128-gcm:pa+ss".toByteArray(), Base64.NO_WRAP) + "@[::1]:8388#uk",
        ).joinToString("\n")
        // The reload callback runs once for the whole batch, not once per link.
        assertEquals(1 to false, import(text))
        // Destructuring relies on the profiles coming back in import order.
        val (vless, vm, ss) = profiles()
        // %20 and %23 in the fragment decode to a space and '#', giving "Germany #1"; for grpc the
        // serviceName is stored as path.
        assertEquals(ProfileItem(EConfigType.VLESS, "Germany #1", "example.org", "443", "uuid-1", "none",
            network = "grpc", path = "svc", security = "reality", publicKey = "KEY", shortId = "ab"), vless)
        assertEquals(ProfileItem(EConfigType.VMESS, "Japan 1", "10.0.0.2", "8443", "b831381d", "auto",
            network = "ws", path = "/ws", security = "tls"), vm)
        // The ss user info decodes to the method and password on either side of the colon; the
        // bracketed IPv6 host is stored without its brackets.
        assertEquals(ProfileItem(EConfigType.SHADOWSOCKS, "uk", "::1", "8388", "pa+ss", "aes-128-gcm",
            network = "tcp"), ss)

        // Empty text, and text holding only unparsable links, call the empty callback and add
        // nothing, so the count stays at 3.
        assertEquals(0 to true, import(""))
        assertEquals(0 to true, import("vmess://%%%\ntrojan://@host:1"))
        assertEquals(3, MmkvManager.decodeServerList().size)
    }

    @Test
    fun selectedServerAndDataSurviveReopening() {
        // Called with an empty guid; the guid it returns is the key the profile is stored under.
        val guid = MmkvManager.encodeServerConfig("", ProfileItem(EConfigType.TROJAN, "fr", "h", "443", "pw"))
        MmkvManager.setSelectServer(guid)
        val json = """{"configs":["a"],"extra_configs":[],"spl_disconnect":7,"switch":{"id":"x","on":true},
            "app_settings":{"sniffing":1,"VPN_DNS":"8.8.8.8","local_proxy_port":2080,"http_port":2081,"mode":"1",
            "routing":{"custom_rules":[{"outboundTag":"direct","domain":["geosite:ir"],"ip":["10.0.0.0/8"]},
            {"outboundTag":"block","domain":["ads.example"]},{"outboundTag":"proxy","domain":["x.example"],"enabled":false}]}}}"""
        val data = Gson().fromJson(json, Data::class.java)
        MmkvManager.encodeAppData(data)
        // Copies app_settings into the settings keys that are checked after the reopen.
        app.updatePrefsKeyValues(data)

        MMKV.initialize(app) // reads the files anew
        assertEquals(guid, MmkvManager.getSelectServer())
        assertEquals("fr", MmkvManager.decodeServerConfig(guid)?.remarks)
        assertEquals(data, MmkvManager.decodeAppData())
        // spl_disconnect is read back as splashConfigTime.
        assertEquals(7, MmkvManager.decodeAppData()!!.splashConfigTime)
        val s = MmkvManager::decodeSettingsString
        // Expected order: socks port from local_proxy_port, http_port, VPN_DNS, mode, the direct
        // rule's domains and IPs joined by a comma, and the block rule's domains. The proxy rule
        // is disabled, so the agent value is empty.
        assertEquals(listOf("2080", "2081", "8.8.8.8", "1", "geosite:ir,10.0.0.0/8", "ads.example", ""), listOf(
            s("pref_socks_port", null), s(AppCustomConfig.PREF_HTTP_PORT, null), s("pref_vpn_dns", null),
            s(AppCustomConfig.PREF_ROUTING_MODE, null), s(AppCustomConfig.PREF_V2RAY_ROUTING_DIRECT, null),
            s(AppCustomConfig.PREF_V2RAY_ROUTING_BLOCKED, null), s(AppCustomConfig.PREF_V2RAY_ROUTING_AGENT, null)))
        // A sniffing value of 1 is read back as true.
        assertTrue(MmkvManager.decodeSettingsBool("pref_sniffing_enabled"))

        // removeAllServer clears the server list and the selection but leaves the app data in
        // place.
        MmkvManager.removeAllServer()
        assertNull(MmkvManager.getSelectServer())
        assertTrue(MmkvManager.decodeServerList().isEmpty())
        assertEquals(data, MmkvManager.decodeAppData())
    }

    @Test
    fun fastestServerIsNullWhenAllFailed() {
        val p = ProfileItem.create(EConfigType.VLESS)
        val failed = listOf(ServersCache("a", p, -1), ServersCache("b", p, -1))
        // Entries with ping -1 count as failed; when no entry is left, or the list is empty, the
        // result is null.
        assertNull(failed.getFastestServer())
        assertNull(emptyList<ServersCache>().getFastestServer())
        // The lowest positive ping wins: c at 90 over d at 120.
        assertEquals("c", (failed + ServersCache("c", p, 90) + ServersCache("d", p, 120)).getFastestServer()?.guid)
    }

    @Test
    fun migratesOldServerConfigsOnlyWhenThereAreSome() {
        // With the old store empty, nothing is migrated and the call returns false.
        assertFalse(MigrateManager.migrateServerConfig2Profile())
        val old = MMKV.mmkvWithID("SERVER_CONFIG", MMKV.MULTI_PROCESS_MODE)
        old.encode("g1", """{"configVersion":3,"profile":{"configType":"VMESS","remarks":"old","server":"h","serverPort":"1"}}""")
        // The broken entry stays in the old store, while g1 is moved out and removed from it.
        old.encode("g2", "{broken")
        assertTrue(MigrateManager.migrateServerConfig2Profile())
        assertEquals(listOf("g1"), MmkvManager.decodeServerList())
        assertEquals("old", MmkvManager.decodeServerConfig("g1")?.remarks)
        assertEquals(listOf("g2"), old.allKeys()?.toList())
        // The second run returns false even though g2 remains, so only a successful migration of
        // at least one entry returns true.
        assertFalse(MigrateManager.migrateServerConfig2Profile())
    }
}
