/*
 * Reports game, purchase, invite and push events. Game, level and intent events build a map of af_
 * keys and pass it with an event name to the inherited log. Invite and advert events go only to
 * Answers, and a topic purchase goes to both. The handler keeps no state, so each call stands
 * alone. Prices sent to Answers are comma-decimal text turned into BigDecimal.
 */
package br.com.pelnotia.quiz.manager

import pelnotia.model.topic.Topic

import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.crashlytics.android.answers.InviteEvent
import com.crashlytics.android.answers.PurchaseEvent

import solvilia.billing.model.Detail

import java.math.BigDecimal
import java.util.Currency
import java.util.HashMap
import java.util.regex.Pattern

class AnalyticsHandler : Analytics(){

    fun logLevelEvent(score: Long, level: Long){
        val values = HashMap<String, Any>()
        values["af_score"] = score
        values["af_level"] = level
        log("af_level_achieved", values)
    }
    fun logGameEndEvent(topic: Topic, result: String){
        val values = HashMap<String, Any?>()
        values["af_content_id"] = topic.id
        values["af_content_title"] = topic.name
        // The result text is passed on exactly as the caller gives it.
        values["af_game_result"] = result
        log("af_game_finished", values)
    }
    fun logGameStartEvent(topic: Topic){
        val values = HashMap<String, Any?>()
        values["af_content_id"] = topic.id
        values["af_content_title"] = topic.name
        log("af_game_started", values)
    }
    fun logPushEvent(type: String){
        val values = HashMap<String, Any>()
        values["af_push_notification_key"] = type
        AnalyticsHandler().log("af_opened_from_push_notification", values)
    }
    fun logPurchaseEvent(topic: Topic, detail: Detail){
        val values = HashMap<String, Any?>()
        values["af_content_id"] = topic.id
        values["af_content_title"] = topic.name
        values["af_content_type"] = PURCHASE_TYPE_TOPIC
        values["af_currency"] = detail.currency
        // af_revenue takes the store amount from Detail, while the Answers event below uses the
        // topic's own price text.
        values["af_revenue"] = detail.priceAmount
        log("af_purchase", values)

        // Topic prices use a comma as the decimal mark, so "4,99" becomes "4.99" before BigDecimal
        // parses it.
        val price = topic.price?.replace(COMMA, DOT)
        Answers.getInstance().logPurchase(PurchaseEvent()
                .putItemPrice(BigDecimal(price))
                .putCurrency(Currency.getInstance(detail.currency))
                .putItemName(detail.name)
                .putItemId(detail.id)
                .putItemType(PURCHASE_TYPE_TOPIC)
                .putSuccess(true))

    }
    fun logPurchaseIntentEvent(topic: Topic, detail: Detail){
        val values = HashMap<String, Any?>()
        values["af_content_id"] = topic.id
        values["af_content_title"] = topic.name
        values["af_content_type"] = PURCHASE_TYPE_TOPIC
        values["af_currency"] = detail.currency
        // The intent event sends the same amount as a purchase, but under af_price instead of
        // af_revenue.
        values["af_price"] = detail.priceAmount
        log("af_purchase_intent", values)
    }

    fun logInviteEvent(){
        Answers.getInstance().logInvite(InviteEvent().putMethod("invite"))
    }

    fun logInviteIntentEvent(){
        Answers.getInstance().logCustom(CustomEvent("invite_intent"))
    }

    /**
     * Here the amount comes from the store's formatted price text rather than from the topic, so
     * it is first cut out of that text.
     */
    fun logPurchaseAdvert(detail: Detail){
        val price: CharSequence = detail.price
        // The amount is the first run of digits and their separators, wherever the currency sign
        // stands, so "R$4,99" and "4,99 €" both give "4,99". A price with no digit throws.
        val part = REGEX.matcher(price).run { find(); group() }

        Answers.getInstance().logPurchase(PurchaseEvent()
                .putItemId(detail.id)
                .putItemName(detail.name)
                .putItemPrice(BigDecimal(part.replace(COMMA, DOT)))
                .putCurrency(Currency.getInstance(detail.currency))
                .putItemType(PURCHASE_TYPE_ADVERT)
                .putSuccess(true))
    }

    companion object {
        // The amount of a formatted price: digits, with dots or commas between them
        private val REGEX by lazy { Pattern.compile("\\d+([.,]\\d+)*") }

        private const val DOT = "."
        private const val COMMA = ","
        /**
         * These labels fill both af_content_type and the Answers item type.
         */
        private const val PURCHASE_TYPE_TOPIC = "topic"
        private const val PURCHASE_TYPE_ADVERT = "advert"
    }

}
