/*
 * Outcome of launch: flow started, or the mapped error.
 */
package solvilia.billing

interface LaunchListener {
    fun onLaunch()
    fun onError(e: Exception)
}
