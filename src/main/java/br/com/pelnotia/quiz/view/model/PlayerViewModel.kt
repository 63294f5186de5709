/*
 * Fetches achievement lists through PlayerRequester and exposes them as LiveData. Each method
 * starts a request and immediately returns the same LiveData, which gets its value later, when the
 * response arrives.
 */
package br.com.pelnotia.quiz.view.model

import android.arch.lifecycle.MutableLiveData
import br.com.pelnotia.quiz.view.base.BaseViewModel
import pelnotia.model.achievement.Achievement
import pelnotia.request.PlayerRequester
import timber.log.Timber

class PlayerViewModel : BaseViewModel() {
    /**
     * Both methods share this one LiveData, so observers see whichever response arrived last.
     */
    private val list by lazy { MutableLiveData<List<Achievement>>() }

    fun getMyAchievementList(): MutableLiveData<List<Achievement>> {
        PlayerRequester().getMyAchievementList()
            .subscribe({
                // postValue accepts delivery from a background thread. A null list in the response
                // posts an empty list. Errors are only logged and leave the previous value in
                // place.
                list.postValue( ArrayList<Achievement>().also { aux -> it.getList()?.let{aux.addAll(it)} } )
            }, { Timber.d(it)}
            )
        return list
    }

    fun getAchievementList(id: Long): MutableLiveData<List<Achievement>> {
        PlayerRequester().getAchievementList(id)
            .subscribe({
                list.postValue( ArrayList<Achievement>().also { aux -> it.getList()?.let{aux.addAll(it)} } )
            }, { Timber.d(it)})
        return list
    }
}
