/*
 * A presenter for map views that adds nothing beyond BasePresenter.
 */
package net.midemex.ui.map

import net.midemex.data.DataManager
import net.midemex.ui.base.BasePresenter

class MapPresenter<V : MapMvpView>(dataManager: DataManager) : BasePresenter<V>(dataManager) {
}
