/*
 * Retrofit declaration that posts a TokenContent body to auth/token and parses the reply into
 * TokenInfo.
 */
package pelnotia.request.api

import pelnotia.model.TokenInfo
import pelnotia.request.content.TokenContent

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST

interface AuthEndPoint {

    @POST("auth/token")
    fun auth(@Body token: TokenContent): Single<TokenInfo>
}
