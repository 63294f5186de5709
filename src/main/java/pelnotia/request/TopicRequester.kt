/*
 * Loads topic highlights and topic categories through TopicEndPoint and moves result delivery onto
 * the main thread.
 */
package pelnotia.request

import pelnotia.model.topic.CategoryList
import pelnotia.request.api.TopicEndPoint
import pelnotia.request.base.BaseRequester
import pelnotia.request.response.TopicListResponse

import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers

class TopicRequester : BaseRequester() {

    fun get(): Maybe<TopicListResponse> = getRequester().create(TopicEndPoint::class.java).get().observeOn(AndroidSchedulers.mainThread())

    /**
     * Calls v2/topics with no query parameters.
     */
    fun getCategory(): Maybe<CategoryList> = getRequester().create(TopicEndPoint::class.java).getCategory().observeOn(AndroidSchedulers.mainThread())

    /**
     * This overload calls the same v2/topics path but adds the query parameter query[opponentId]
     * set to the given id.
     */
    fun getCategory(id: Long): Maybe<CategoryList> = getRequester().create(TopicEndPoint::class.java).getCategory(id).observeOn(AndroidSchedulers.mainThread())
}
