/*
 * Holds one code string, which Jackson writes as the field code.
 */
package pelnotia.request.content

class JoinGroupContent(
    val code:String
)
