/*
 * Defines a module-internal exception that, inside this package, shadows the unqualified
 * kotlin.Error name.
 */
package solvilia.billing.error

internal class Error : Exception()
