/*
 * Base presenter holding the data manager and the view that onAttach sets.
 */
package net.midemex.ui.base

import net.midemex.data.DataManager

open class BasePresenter<V : MvpView>(val dataManager: DataManager) {
    var mvpView: V? = null

    fun onAttach(view: V) {
        mvpView = view
    }
}
