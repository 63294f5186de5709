/*
 * Maps the JSON fields list and comingSoon onto Achievement and NextAchievement lists, each left
 * null when that field is absent.
 */
package pelnotia.request.response

import pelnotia.model.achievement.Achievement
import pelnotia.model.achievement.NextAchievement
import com.fasterxml.jackson.annotation.JsonProperty

class AchievementListResponse {

    @JsonProperty("list")
    private var list:List<Achievement>? = null

    fun getList(): List<Achievement>? {
        return list
    }

    fun setList(list: List<Achievement>?) {
        this.list = list
    }

    @JsonProperty("comingSoon")
    var next:List<NextAchievement>? = null

}
