/*
 * Notice with an achievement count from JSON key achievements; hasAchievement returns null for a
 * missing count, else whether the count exceeds zero.
 */
package pelnotia.model.notice

import com.fasterxml.jackson.annotation.JsonProperty

class Notice {

  companion object {
    const val ACHIEVEMENT = "achievements"
  }

  @JsonProperty("achievements")
  var achievement: Int? = null

  fun hasAchievement() = achievement?.let {
    it > 0
  }

  class Read {
    var read = true
  }
}
