/*
 * Holds HTTP header names and content-type values as compile-time constants; the private
 * constructors keep both classes from being instantiated, so they are only used statically.
 */
package pelnotia.request.base

class Header private constructor() {

    class ContentType private constructor() {
        companion object {
            const val JSON = "application/json"
            const val URL = "application/x-www-form-urlencoded"
        }
    }

    companion object {
        const val ACCEPT = "Accept"
        const val ACCEPT_LANGUAGE = "Accept-Language"
        const val AUTHORIZATION = "Authorization"
        const val CONTENT_LENGTH = "Content-Length"
        const val CONTENT_TYPE = "Content-Type"
    }




}
