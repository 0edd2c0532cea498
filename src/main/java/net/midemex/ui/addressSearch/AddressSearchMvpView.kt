/*
 * Marker view type for the address search screen, adding no callbacks.
 */
package net.midemex.ui.addressSearch

import net.midemex.ui.base.MvpView

interface AddressSearchMvpView : MvpView
