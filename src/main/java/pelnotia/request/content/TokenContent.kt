/*
 * Carries the nullable refresh token that TokenRequester sends for authentication.
 */
package pelnotia.request.content

class TokenContent(val refreshToken:String?)
