/*
 * Marker view type for the payment screen, adding no callbacks.
 */
package net.midemex.ui.payment

import net.midemex.ui.base.MvpView

interface PaymentMvpView : MvpView
