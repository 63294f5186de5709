/*
 * Immutable pair of an integer id and a name, set at construction.
 */
package pelnotia.model

class Join(val id: Int, val name: String)
