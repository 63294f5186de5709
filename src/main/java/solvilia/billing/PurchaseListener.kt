/*
 * Receives purchase updates from BillingManager, or their mapped error.
 */
package solvilia.billing

import solvilia.billing.model.Purchase

interface PurchaseListener {
    fun onPurchase(list: List<Purchase>)
    fun onError(e: Exception)
}
