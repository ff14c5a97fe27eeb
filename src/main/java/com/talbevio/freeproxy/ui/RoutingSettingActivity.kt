/*
 * Edits the routing mode and three rule lists. onCreate fills the spinner and the three text
 * fields from stored settings. The submit button writes all four back, trimming each rule text,
 * then shows a toast and closes.
 */
package com.talbevio.freeproxy.ui

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import com.talbevio.freeproxy.R
import com.talbevio.freeproxy.custom.util.AppCustomConfig
import com.talbevio.freeproxy.extension.toast
import com.talbevio.freeproxy.handler.MmkvManager

/** The routing mode and the direct, blocked and proxy rules (comma or newline lists) the core's config uses. */
class RoutingSettingActivity : AppCompatActivity() {

    /**
     * Pairs each text field's view id with the setting key it loads from and saves to, so loading
     * and saving walk the same pairs.
     */
    private val rules = mapOf(
        R.id.et_domain to AppCustomConfig.PREF_V2RAY_ROUTING_DIRECT,
        R.id.et_filter to AppCustomConfig.PREF_V2RAY_ROUTING_BLOCKED,
        R.id.et_extra to AppCustomConfig.PREF_V2RAY_ROUTING_AGENT
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_routing_setting)
        // Routing modes by position: "0" global, "1" bypass LAN, "2" bypass mainland, "3" both.
        val mode = findViewById<Spinner>(R.id.sp_domain_strategy)!!
        // The mode is stored as the spinner position in text form. A missing or non-numeric value
        // falls back to position 0.
        mode.setSelection(MmkvManager.decodeSettingsString(AppCustomConfig.PREF_ROUTING_MODE)?.toIntOrNull() ?: 0)
        rules.forEach { (id, key) -> findViewById<EditText>(id)!!.setText(MmkvManager.decodeSettingsString(key)) }
        findViewById<Button>(R.id.btnSubmit)!!.setOnClickListener {
            MmkvManager.encodeSettings(AppCustomConfig.PREF_ROUTING_MODE, mode.selectedItemPosition.toString())
            rules.forEach { (id, key) -> MmkvManager.encodeSettings(key, findViewById<EditText>(id)!!.text.toString().trim()) }
            toast(getString(R.string.toast_success))
            finish()
        }
    }
}
