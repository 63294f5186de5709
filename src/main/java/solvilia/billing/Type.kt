/*
 * Wraps the library's SKU type strings; by() throws when no string matches.
 */
package solvilia.billing

import com.android.billingclient.api.BillingClient

enum class Type(val type: String) {
    PRODUCT(BillingClient.SkuType.INAPP),
    SUBSCRIPTION(BillingClient.SkuType.SUBS);

    companion object {
        fun by(type: String) = values().first { it.type == type }
    }
}
