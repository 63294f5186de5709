/*
 * Three kinds of login: mail, social or default.
 */
package br.com.pelnotia.quiz.helper

enum class LoginType{
    MAIL,
    SOCIAL,
    DEFAULT
}
