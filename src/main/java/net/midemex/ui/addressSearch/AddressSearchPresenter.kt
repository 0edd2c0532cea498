/*
 * Presenter for the address search screen, adding nothing to BasePresenter.
 */
package net.midemex.ui.addressSearch

import net.midemex.data.DataManager
import net.midemex.ui.base.BasePresenter

class AddressSearchPresenter<V : AddressSearchMvpView>(dataManager: DataManager) : BasePresenter<V>(dataManager)
