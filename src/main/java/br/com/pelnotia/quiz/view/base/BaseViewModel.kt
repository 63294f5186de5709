/*
 * Empty open ViewModel base that AchievementViewModel extends.
 */
package br.com.pelnotia.quiz.view.base

import android.arch.lifecycle.ViewModel

open class BaseViewModel : ViewModel()
