package pelnotia.model

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import com.google.gson.annotations.SerializedName

/**
 * The token of POST auth/token and v2/login, read by Gson and by Jackson (which also stores it in
 * the preferences), so both see the same JSON names. timeToExpire is the local expiry instant in
 * milliseconds, set by TokenInfoUtil.
 */
open class TokenInfo {
    @field:SerializedName("access_token") @field:JsonProperty("access_token")
    var accessToken: String? = null
    @field:SerializedName("refresh_token") @field:JsonProperty("refresh_token")
    var refreshToken: String? = null
    @field:SerializedName("expires_in") @field:JsonProperty("expires_in")
    var expiresIn: Long = 0
    @field:SerializedName("time_to_expire") @field:JsonProperty("time_to_expire")
    var timeToExpire: Long = 0

    @JsonIgnore
    fun isEmpty(): Boolean = accessToken.isNullOrEmpty()
}
