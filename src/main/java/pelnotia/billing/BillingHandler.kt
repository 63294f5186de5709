/*
 * Fills in store prices for topics that are marked to buy, held either in a flat list or in a
 * category's public groups. Each get starts the billing connection, gathers the product ids to buy
 * and asks for their details off the main thread. Back on the main thread, it splits each price
 * into currency and amount on the matching topic. Topics are changed in place, and the same list
 * or category is emitted on success, billing error, lost connection, nothing to buy and a failed
 * detail request.
 */
package pelnotia.billing

import android.content.Context
import pelnotia.model.topic.CategoryList
import pelnotia.model.topic.Topic
import solvilia.billing.BillingManager
import solvilia.billing.StateListener
import solvilia.billing.model.Detail
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.regex.Pattern

class BillingHandler(context: Context) {

    /**
     * Created on first use and shared by both get methods, which start it per call and release it
     * once details arrive or fail.
     */
    private val billing by lazy { BillingManager(context) }

    companion object {

        // Splits a formatted price into currency prefix and amount at the first digit after a non-digit
        private val REGEX by lazy { Pattern.compile("(?<=\\D)(?=\\d)") }

        /**
         * Indices into the split price, plus a limit of two so that only the first boundary
         * between a non-digit and a digit splits.
         */
        private const val CURRENCY = 0
        private const val PRICE = 1
        private const val LIMIT = 2
    }

    fun get(list: List<Topic>): Single<List<Topic>> = Single.create {
        billing.start(object : StateListener {
            // Billing failures fall back to the unpriced input rather than to an error.
            override fun onError(exception: Exception) = it.onSuccess(list)

            override fun onLost() = it.onSuccess(list)

            override fun onReady() {
                // Only topics with isToBuy contribute ids; when there are none, no detail request
                // is made.
                val products = list(list)
                if (products.isEmpty())
                    it.onSuccess(list)
                else
                    billing.getDetail(products)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ detail ->
                            detail.forEach { d ->
                                product(d, list)?.apply {
                                    // For example, "R$12,90" splits between "$" and "1" into "R$"
                                    // and "12,90". Without the limit, the boundary between "," and
                                    // "9" would split the amount too.
                                    d.price.split(REGEX, LIMIT).also {
                                        currency = it[CURRENCY]
                                        price = it[PRICE]
                                    }
                                }
                            }
                            // The connection is released before emitting, on both the success path
                            // and the error path.
                            billing.release()
                            it.onSuccess(list)
                        }, { _ ->
                            billing.release()
                            it.onSuccess(list)
                        })
            }
        })
    }

    fun get(category: CategoryList): Single<CategoryList> = Single.create {
        billing.start(object : StateListener {
            override fun onError(exception: Exception) = it.onSuccess(category)

            override fun onLost() = it.onSuccess(category)

            override fun onReady() {
                // Same flow as the list version, but ids and matches come from every public
                // group's list.
                val products = category(category)
                if (products.isEmpty())
                    it.onSuccess(category)
                else
                    billing.getDetail(products)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ detail ->
                            detail.forEach { d ->
                                product(d, category)?.apply {
                                    d.price.split(REGEX, LIMIT).also {
                                        currency = it[CURRENCY]
                                        price = it[PRICE]
                                    }
                                }
                            }
                            billing.release()
                            it.onSuccess(category)
                        }, { _ ->
                            billing.release()
                            it.onSuccess(category)
                        })
            }
        })
    }

    /**
     * Matches a detail to its topic by product id.
     */
    private fun product(detail: Detail, list: List<Topic>): Topic? = list.first { it.product == detail.id }

    /**
     * Scans the public groups in order and returns the first topic whose product equals the detail
     * id, using a labelled return out of the forEach lambdas. Groups with a null list are skipped,
     * and null means no match.
     */
    private fun product(detail: Detail, category: CategoryList): Topic? {
        category.public.forEach {
            it.list?.let { list ->
                list.firstOrNull { p -> p.product == detail.id }?.let { result ->
                    return@product result
                }
            }
        }

        return null
    }

    /**
     * Collects the product ids of the topics to buy, in list order, into a new list.
     */
    internal fun list(list: List<Topic>): List<String> = mutableListOf<String>().apply {
        list.filter { it.isToBuy }.mapTo(this) { it.product as String }
    }

    /**
     * Concatenates the ids to buy from each public group in order, skipping groups whose list is
     * null.
     */
    internal fun category(category: CategoryList): List<String> = mutableListOf<String>().apply {
        category.public.forEach { c ->
            c.list?.filter { it.isToBuy }?.mapTo(this) { it.product as String }
        }
    }
}
