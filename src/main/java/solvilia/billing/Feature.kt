/*
 * Feature names for BillingManager.hasSupport; by() throws NoSuchElementException when no name
 * matches.
 */
package solvilia.billing

enum class Feature(val type: String) {
    PRODUCT_VR("inAppItemsOnVr"),
    SUBSCRIPTION("subscriptions"),
    SUBSCRIPTION_VR("subscriptionsOnVr"),
    SUBSCRIPTION_UPDATE("subscriptionsUpdate");

    companion object {
        fun by(type: String) = values().first { it.type == type }
    }
}
