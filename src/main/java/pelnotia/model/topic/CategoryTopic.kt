/*
 * Category with an id, a name and its topics, read by Jackson from key topics and parceled in bean
 * mode by Parceler.
 */
package pelnotia.model.topic

import pelnotia.model.Constants
import com.fasterxml.jackson.annotation.JsonProperty
import org.parceler.Parcel

@Parcel(Parcel.Serialization.BEAN)
class CategoryTopic(
  var id: Int? = null,
  var category: String? = null,
  @field:JsonProperty(Constants.Json.TOPIC_LIST)
  var list: List<Topic>? = null)
