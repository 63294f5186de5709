/*
 * Declares callbacks for the start and the end of a load.
 */
package br.com.pelnotia.quiz.view.home;

interface OnLoadListener {
    void onLoadStart();

    void onLoadEnd();
}
