package br.com.pelnotia.quiz.view.achievement.model

import android.arch.lifecycle.MutableLiveData

import br.com.pelnotia.quiz.view.base.BaseViewModel

import pelnotia.model.achievement.Achievement
import pelnotia.request.AchievementRequester
import pelnotia.request.response.AchievementListResponse

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins

class AchievementViewModel : BaseViewModel() {

    private val list = MutableLiveData<List<Achievement>>()

    /**
     * The requests this view model started, disposed when it is cleared.
     */
    private val disposables = CompositeDisposable()

    /**
     * Each call starts a new request and returns the same LiveData. Observers get every later
     * result.
     */
    fun get() = list.apply {
        disposables.add(AchievementRequester()
                .get()
                .subscribe(Consumer<AchievementListResponse> { response ->
                    val array = mutableListOf<Achievement?>()
                    // Each non-empty group gets its final item flagged last. For example, 3
                    // achieved and 2 upcoming give [a1, a2, a3*, null, n1, n2*].
                    response.getList()?.takeIf {
                        !it.isEmpty()
                    }?.apply {
                        this.last().last = true
                        array.addAll(this)
                    }
                    // The null separator is only added when the upcoming group has items.
                    response.next?.takeIf {
                        !it.isEmpty()
                    }?.apply {
                        this.last().last = true
                        // null separates the achieved items from the upcoming ones
                        array.add(null)
                        array.addAll(this)
                    }
                    // postValue is used because the response may arrive off the main thread.
                    postValue(array as List<Achievement>)
                }, Consumer<Throwable> {
                    // A failure posts no list, so observers stop loading; the app's Rx error
                    // handler still reports it, as for any request failure nobody handles.
                    postValue(null)
                    RxJavaPlugins.onError(it)
                }))
    }

    override fun onCleared() {
        disposables.clear()
    }
}
