/*
 * Topic access kinds, each with a numeric id and a lowercase type string; Gson and Jackson both
 * map the constants to and from those lowercase names.
 */
package pelnotia.model.topic

import com.fasterxml.jackson.annotation.JsonProperty
import com.google.gson.annotations.SerializedName
import org.parceler.Parcel
import org.parceler.ParcelConstructor

@Parcel
enum class TopicType @ParcelConstructor constructor(val id: Int, val type: String) {
  @SerializedName("open")
  @JsonProperty("open")
  OPEN(1, "open"),
  @SerializedName("closed")
  @JsonProperty("closed")
  CLOSED(2, "closed"),
  @SerializedName("paid")
  @JsonProperty("paid")
  PAID(3, "paid")
}
