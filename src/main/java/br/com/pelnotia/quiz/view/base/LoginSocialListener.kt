/*
 * Receives the outcome of a social login; onError's exception defaults to null.
 */
package br.com.pelnotia.quiz.view.base

import android.os.Bundle

interface LoginSocialListener {
    fun onCancel(type: SocialType)
    fun onError(e: Exception? = null, type: SocialType)
    fun onSuccess(bundle: Bundle, type: SocialType)
}
