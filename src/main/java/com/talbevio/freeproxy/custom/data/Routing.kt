/*
 * Holds routing JSON, binding the domain_strategy and custom_rules keys to a strategy string and
 * rule list.
 */
package com.talbevio.freeproxy.custom.data

import com.google.gson.annotations.SerializedName
import com.talbevio.freeproxy.dto.RulesetItem

data class Routing(
    @SerializedName("domain_strategy")
    val domainStrategy: String,
    @SerializedName("custom_rules")
    val customRules: List<RulesetItem>
)
