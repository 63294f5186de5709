/*
 * The no-argument constructor lets Jackson create it and fill the nullable fields afterwards.
 */
package pelnotia.request.response

class JoinGroupResponse() {
    var id:Int? = null
    var name:String? = null
    constructor(id:Int,name:String):this(){
        this.id = id
        this.name = name
    }
}
