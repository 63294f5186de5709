/*
 * Adds an Empty property to String's companion, read as String.Empty.
 */
package br.com.pelnotia.quiz.extension

val String.Companion.Empty: String
    get() = ""
