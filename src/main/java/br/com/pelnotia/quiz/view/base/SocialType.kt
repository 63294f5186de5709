/*
 * The two social providers, each with a short string type identifier.
 */
package br.com.pelnotia.quiz.view.base

enum class SocialType(val type: String) {
    GOOGLE("google"),
    FACEBOOK("fb")
}
