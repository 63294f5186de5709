/*
 * Holds public and private topic categories; list() flattens them into one new list, public first,
 * skipping categories whose topic list is null and keeping duplicates.
 */
package pelnotia.model.topic

class CategoryList {
  var id: Int? = null
  var `public`: ArrayList<CategoryTopic> = ArrayList()
  var `private`: ArrayList<CategoryTopic> = ArrayList()

  fun list(): List<Topic> {
    val data = ArrayList<Topic>()
    `public`.forEach { category ->
      category.list?.forEach { topic ->
        data.add(topic)
      }
    }
    `private`.forEach { category ->
      category.list?.forEach { topic ->
        data.add(topic)
      }
    }
    return data
  }
}
