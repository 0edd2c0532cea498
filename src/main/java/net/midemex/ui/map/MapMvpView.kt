/*
 * Declares the map view contract, adding no members to MvpView.
 */
package net.midemex.ui.map

import net.midemex.ui.base.MvpView

interface MapMvpView : MvpView {
}
