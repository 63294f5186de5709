/*
 * Exchanges a refresh token for a new TokenInfo with a synchronous call. It builds its own client
 * without the Requester interceptor, so refreshing never triggers another refresh, and it blocks
 * the calling thread until the response arrives.
 */
package pelnotia.request.base

import pelnotia.helper.LogError
import pelnotia.model.TokenInfo
import pelnotia.request.api.AuthEndPoint
import pelnotia.request.content.TokenContent
import com.ihsanbal.logging.Level
import com.ihsanbal.logging.LoggingInterceptor
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory

class TokenRequester {

    fun get(hash:String?,path: String): TokenInfo? {

        val httpClient: OkHttpClient.Builder = OkHttpClient().newBuilder()
            .addInterceptor(
                LoggingInterceptor.Builder().setLevel(Level.BASIC).loggable(false).build())
        val retrofit = Retrofit.Builder().client(httpClient.build())
            .baseUrl(path)
            .addConverterFactory(JacksonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build()

        // Any failure is logged with this class name and becomes a null result, which callers must
        // handle.
        return try {
            retrofit.create(AuthEndPoint::class.java).auth(TokenContent(hash)).blockingGet()
        }catch (e:Exception){

            val info = mapOf("Class" to this::class.java.name)

            LogError.log(info, e)

            null

        }

    }

}
