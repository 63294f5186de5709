/*
 * Mutable achievement record bound by Jackson, mapping the JSON keys coins, description and title
 * onto coin, content and name.
 */
package pelnotia.model.achievement

import com.fasterxml.jackson.annotation.JsonProperty

open class Achievement {
  @JsonProperty("coins")
  var coin: Int? = null

  @JsonProperty("description")
  var content: String? = null

  var image: String? = null
  var last = false

  @JsonProperty("title")
  var name: String? = null

  var progress: Int? = null
}
