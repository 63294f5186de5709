/*
 * Gives subclasses the shared Retrofit instance held by Requester.
 */
package pelnotia.request.base

import retrofit2.Retrofit

open class BaseRequester(){

    protected fun getRequester(): Retrofit {
        return Requester.getRequester()
    }

}
