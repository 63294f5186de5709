/*
 * Topic record filled by Jackson, with several JSON keys renamed through Constants.Json, and
 * parceled in bean mode by Parceler.
 */
package pelnotia.model.topic

import pelnotia.model.Constants
import com.fasterxml.jackson.annotation.JsonProperty
import org.parceler.Parcel

@Parcel(Parcel.Serialization.BEAN)
class Topic(
  var id: Int? = null,
  var name: String? = null,
  @field:JsonProperty(Constants.Json.CONTENT)
  var content: String? = null,
  var image: String? = null,
  @field:JsonProperty(Constants.Json.TOPIC_HOUR)
  var hour: Boolean? = null,
  @field:JsonProperty(Constants.Json.TIME_LEFT)
  var time: Int? = null,
  @field:JsonProperty(Constants.Json.POSITION)
  var position: Int? = null,
  var level: Int? = null,
  @field:JsonProperty(Constants.Json.PRODUCT)
  var product: String? = null,
  var price: String? = null,
  var currency: String? = null,
  @field:JsonProperty(Constants.Json.ENABLE)
  var enable: Boolean? = null,
  var category: String? = null,
  var type: TopicType? = null) {

  /**
   * Builds a topic with only its id set, all other fields null.
   */
  constructor(id: Int): this() {
    this.id = id
  }

  /**
   * True only when enable is false and type is PAID; a null enable gives false, as does enable
   * true.
   */
  val isToBuy get() = enable?.let {
    !it && type == TopicType.PAID
  } ?: false
}
