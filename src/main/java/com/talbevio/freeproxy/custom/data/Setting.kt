/*
 * Describes one settings JSON object for Gson. Each @SerializedName binds a snake_case or
 * upper-case JSON key to a camelCase property, and the nested routing key is read into a Routing
 * value. Many options are typed Int. Only perAppProxy is Boolean and has a default.
 */
package com.talbevio.freeproxy.custom.data

import com.google.gson.annotations.SerializedName

/**
 * Port fields differ in type: localDnsPort and localProxyPort are Int but httpPort is Long, so
 * code mixing them must convert. The QUIC, fragment and DNS values stay raw strings, unparsed
 * here.
 */
data class Setting(
    val sniffing: Int,
    @SerializedName("VPN_DNS")
    val vpnDns: String,
    @SerializedName("local_dns")
    val localDns: Int,
    @SerializedName("fake_dns")
    val fakeDns: Int,
    @SerializedName("local_dns_port")
    val localDnsPort: Int,
    val mux: Int,
    @SerializedName("TCP_Connections")
    val tcpConnections: Int,
    @SerializedName("XUDP_Connections")
    val xudpConnections: Int,
    @SerializedName("QUIC")
    val quic: String,
    val fragment: Int,
    @SerializedName("fragment_length")
    val fragmentLength: String,
    @SerializedName("fragment_interval")
    val fragmentInterval: String,
    @SerializedName("auto_update_subscription")
    val autoUpdateSubscription: Int,
    @SerializedName("update_subscription_interval")
    val updateSubscriptionInterval: Int,
    @SerializedName("prefer_ipv6")
    val preferIpv6: Int,
    @SerializedName("allow_insecure")
    val allowInsecure: Int,
    @SerializedName("local_proxy_port")
    val localProxyPort: Int,
    @SerializedName("http_port")
    val httpPort: Long,
    @SerializedName("remote_dns")
    val remoteDns: String,
    @SerializedName("domestic_dns")
    val domesticDns: String,
    val mode: String,
    @SerializedName("per_app_proxy")
    val perAppProxy: Boolean = false,
    @SerializedName("true_delay_test_url")
    val trueDelayTestUrl: String,
    @SerializedName("DNS_hosts")
    val dnsHosts: String,
    val routing: Routing
)
