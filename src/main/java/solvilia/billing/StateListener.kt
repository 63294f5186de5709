/*
 * Connection callbacks from start: ready, lost, or setup failed.
 */
package solvilia.billing

interface StateListener {
    fun onReady()
    fun onLost()
    fun onError(e: Exception)
}
