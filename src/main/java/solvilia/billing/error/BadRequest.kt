/*
 * Defines a module-internal exception type that carries no message, cause or data.
 */
package solvilia.billing.error

internal class BadRequest : Exception()
