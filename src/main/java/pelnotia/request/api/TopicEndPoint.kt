/*
 * Retrofit declarations for topic highlights and categories; both getCategory overloads use the
 * same v2/topics path.
 */
package pelnotia.request.api

import pelnotia.model.topic.CategoryList
import pelnotia.request.Constants
import pelnotia.request.response.TopicListResponse

import io.reactivex.Maybe

import retrofit2.http.GET
import retrofit2.http.Query

interface TopicEndPoint {

    @GET(Constants.EndPoint.TOPIC)
    fun get(): Maybe<TopicListResponse>

    @GET(Constants.EndPoint.TOPIC_CATEGORY)
    fun getCategory(): Maybe<CategoryList>

    /**
     * Sends the id under the query name query[opponentId].
     */
    @GET(Constants.EndPoint.TOPIC_CATEGORY)
    fun getCategory(@Query("query[opponentId]") id: Long): Maybe<CategoryList>
}
