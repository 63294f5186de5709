/*
 * Pairs a product id with a token; JsonProperty fixes productId's JSON name.
 */
package pelnotia.request.content

import com.fasterxml.jackson.annotation.JsonProperty

class PurchaseContent(
    @JsonProperty("productId")
    val productId:String, val token:String)
