/*
 * Holds relative paths, a preference key, path parameter names and JSON field names as
 * compile-time constants, so they can be used inside Retrofit annotations.
 */
package pelnotia.request

class Constants private constructor() { //생성자 방지용

    class EndPoint {
        companion object {

            const val USER = "players/me"
            const val ACHIEVEMENT = "players/me/achievements"
            /**
             * Expands to players/me/achievements?completed=true, so the query string is part of
             * the annotation path.
             */
            const val ACHIEVEMENT_MY = "$ACHIEVEMENT?completed=true"
            const val ACHIEVEMENT_PLAYER = "players/{${Param.ID}}/achievements?completed=true"

            const val NOTICE = "news"
            /**
             * Expands to news/type/{type}: both the literal segment and the placeholder come from
             * Param.TYPE.
             */
            const val NOTICE_TYPE = "$NOTICE/${Param.TYPE}/{${Param.TYPE}}"

            const val TOPIC = "v2/topics/highlights"
            const val TOPIC_CATEGORY = "v2/topics"

            const val PURCHASE = "iap/google"
        }
    }

    class Pref {
        companion object {

            const val TOKEN = "Token"
        }
    }

    class Param {
        companion object {

            const val ID = "id"
            const val TYPE = "type"
        }
    }

    class Json {
        companion object {

            const val LIST = "list"
            const val PRODUCT = "productId"
            const val COMING_SOON = "comingSoon"
        }
    }
}
