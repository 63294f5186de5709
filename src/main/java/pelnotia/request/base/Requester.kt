/*
 * Configures and hands out one app-wide Retrofit client whose requests carry a bearer token taken
 * from preferences. Callers build a RequesterConfig with Builder, pass it to with(), and only then
 * call getRequester(). The Retrofit instance is created lazily on first access and reused after
 * that. Before each request, an interceptor checks the stored token, refreshes it through
 * TokenRequester if it is invalid, and adds the language and authorization headers.
 */
package pelnotia.request.base

import android.annotation.SuppressLint
import android.content.Context
import pelnotia.helper.Helper
import pelnotia.helper.PrefManager
import pelnotia.model.TokenInfo
import pelnotia.request.TokenInfoUtil
import com.ihsanbal.logging.Level
import com.ihsanbal.logging.LoggingInterceptor
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory

@SuppressLint("All")
object Requester {

    private const val CONNECT: Long = 15
    /**
     * A zero read timeout means OkHttp never times out while reading.
     */
    private const val READ: Long = 0
    private const val WRITE: Long = 15

    /**
     * Must be set through with() before the first request or retrofit access, otherwise reading it
     * throws.
     */
    private lateinit var requester: RequesterConfig

    class Builder(private val context: Context) {

        private var path = 0

        fun setPath(path: Int): Builder {
            this.path = path
            return this
        }

        fun build(): RequesterConfig {
            return RequesterConfig(path,context)
        }

    }

    class RequesterConfig(val path:Int,val context: Context){
        val baseUrl: String
            get() = context.getString(path)
        /**
         * Both getters run on each access, so token reflects the value currently saved in
         * preferences.
         */
        val token: TokenInfo?
            get() = PrefManager(context).getAny("Token",TokenInfo::class.java)
    }

    fun with(requester: RequesterConfig){
        this.requester = requester
    }

    /**
     * The base URL is read only once here; calling with() later changes the token lookup and
     * refresh URL but not this client's base URL.
     */
    private val retrofit: Retrofit by lazy {

        val httpClient: OkHttpClient.Builder = OkHttpClient().newBuilder()
            .connectTimeout(CONNECT, TimeUnit.SECONDS)
            .readTimeout(READ, TimeUnit.SECONDS)
            .writeTimeout(WRITE, TimeUnit.SECONDS)
            .addInterceptor(
                LoggingInterceptor.Builder().setLevel(Level.BASIC).loggable(false).build())
            .addInterceptor(object:Interceptor{

                override fun intercept(chain: Interceptor.Chain): Response {

                    val token = requester.token

                    // Refresh and store the token before the request when it is no longer valid
                    if(TokenInfoUtil.isValid(token).not()){

                        val info = TokenRequester().get(token?.refreshToken,requester.baseUrl)

                        info?.let {
                            it.timeToExpire = TokenInfoUtil.calculateExpirationTime(it)
                            PrefManager(requester.context).putAny("Token", it)
                        }
                    }

                    // Read again after a possible refresh so the header uses the newly saved
                    // token, or the old one if the refresh returned null.
                    val storedToken = requester.token

                    val request = chain.request().newBuilder()
                        .addHeader(Header.ACCEPT_LANGUAGE, Helper.language())
                        .addHeader(Header.AUTHORIZATION,"Bearer ${storedToken?.accessToken}")
                        .build()

                    return chain.proceed(request)
                }

            })

        Retrofit.Builder().client(httpClient.build())
            .baseUrl(requester.baseUrl)
            .addConverterFactory(JacksonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build()

    }

    fun getRequester(): Retrofit {
        return this.retrofit
    }

}
