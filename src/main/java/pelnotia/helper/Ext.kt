/*
 * Shared defaults: EMPTY is ImageLoader's missing-hash fallback, and NONE is zero.
 */
package pelnotia.helper

const val EMPTY = ""
const val NONE = 0
