/*
 * Achievement carrying an extra nullable Long id, otherwise the same as its parent.
 */
package pelnotia.model.achievement

class NextAchievement: Achievement() {
  var id: Long? = null
}
