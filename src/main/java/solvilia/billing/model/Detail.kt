package solvilia.billing.model

import com.android.billingclient.api.SkuDetails
import solvilia.billing.Type

/**
 * Only this module can build one. Every field is read from SkuDetails once, at construction.
 * priceAmount is in micros: 1990000 means 1.99 in currency.
 */
class Detail internal constructor(detail: SkuDetails) {
    /**` The id of the product. ` */
    val id: String = detail.sku
    /**` The store-localized name of the item. ` */
    val name: String = detail.title
    /**` The store-localized description of the item. ` */
    val content: String = detail.description
    /**` The formatted prices of the item, including its currency sign. ` */
    val price: String = detail.price
    /**` ISO 4217 currency code for price.  ` */
    val currency: String = detail.priceCurrencyCode
    /**` The micros price of the item ` */
    val priceAmount: Long = detail.priceAmountMicros
    /**` The type of the product, either a managed product or a subscription. ` */
    val type: Type = Type.by(detail.type)
}
