/*
 * Groups five sign-up strings; being no data class, it compares by identity.
 */
package br.com.pelnotia.quiz.model

class SignUp(val name: String, val username: String, val email: String, val password: String, val key: String)
