/*
 * Pairs an email with a key; equality and hashing use both values.
 */
package br.com.pelnotia.quiz.model

data class RecoveryData(val email: String, val key: String)
