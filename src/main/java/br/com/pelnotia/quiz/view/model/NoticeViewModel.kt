/*
 * Fetches notices through the requester and publishes them in a live data field held by the view
 * model. Marking a notice type as read sends a request whose result is ignored, apart from logging
 * failures.
 */
package br.com.pelnotia.quiz.view.model

import android.arch.lifecycle.MutableLiveData

import br.com.pelnotia.quiz.view.base.BaseViewModel

import pelnotia.model.notice.Notice
import pelnotia.request.NoticeRequester

import timber.log.Timber

class NoticeViewModel : BaseViewModel() {

    private val notice = MutableLiveData<Notice>()

    /**
     * Returns the live data at once, and the value arrives later through postValue. Each call
     * starts a new request, and a failed request is only logged, so the previous value stays.
     */
    fun get(): MutableLiveData<Notice>? {
        NoticeRequester()
                .get()
                .subscribe({
                    notice.postValue(it)
                }, {
                    Timber.d(it)
                })
        return notice
    }

    fun read(type: String) {
        NoticeRequester()
                .read(type)
                .subscribe({
                }, {
                    Timber.d(it)
                })
    }
}
