/*
 * Contract for loading the payment methods into a PaymentActivity.
 */
package net.midemex.ui.payment

interface PaymentMvpPresenter<V : PaymentMvpView> {
    fun getPayments(activity: PaymentActivity)
}
