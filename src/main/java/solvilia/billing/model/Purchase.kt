package solvilia.billing.model

import java.util.Date

/**
 * Only this module can build one. The name field holds the sku, not a title. The date is built
 * from purchaseTime, read as milliseconds since the epoch.
 */
class Purchase internal constructor(purchase: com.android.billingclient.api.Purchase) {
    /**` The id of the order. ` */
    val id: String = purchase.orderId
    /**` The code of the product. ` */
    val name: String = purchase.sku
    /**` The date of the purchase. ` */
    val date: Date = Date(purchase.purchaseTime)
    /**` The renewal status of the product ` */
    val renew: Boolean = purchase.isAutoRenewing
    /**` The application package from which the purchase originated. ` */
    val app: String = purchase.packageName
    /**` This uniquely identifies a purchase of a product. ` */
    val token: String = purchase.purchaseToken
    /**` The signature of the purchase data. ` */
    val signature: String = purchase.signature
}
