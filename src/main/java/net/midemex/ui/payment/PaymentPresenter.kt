/*
 * Loads payment methods through AttendanceService, groups them into headed sections for the
 * activity's RecyclerView, and turns the user's pick into a result for PaymentActivity.
 * getPayments has to run first, since it sets mActivity and attendanceService, which setPayments
 * and selectPayment both use. setPayments is the callback passed to the service, and it hands
 * selectPayment to PaymentAdapter as the tap handler. A pick then opens CreditCardActivity, asks
 * for an amount, or stores the method on AttendanceService and finishes with result code 11.
 */
package net.midemex.ui.payment

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import net.midemex.MvpApp
import net.midemex.R
import net.midemex.adapter.PaymentAdapter
import net.midemex.data.DataManager
import net.midemex.model.CreditCardModel
import net.midemex.model.PaymentMethod
import net.midemex.model.PaymentModel
import net.midemex.model.ReturnModel
import net.midemex.service.AttendanceService
import net.midemex.service.ConfigService
import net.midemex.service.CreditCardService
import net.midemex.ui.base.BasePresenter
import net.midemex.ui.creditCard.CreditCardActivity
import net.midemex.util.Utils
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class PaymentPresenter<V: PaymentMvpView> internal constructor(dataManager: DataManager) : BasePresenter<V>(dataManager),
    PaymentMvpPresenter<V> {
    override fun getPayments(activity: PaymentActivity) {
        mActivity = activity
        attendanceService = (activity.application as MvpApp).attendanceService
        // The block runs on a background thread, so the loader is posted to the UI thread while
        // the service call starts from the background.
        doAsync {
            uiThread {
                Utils.loading(mActivity)
            }
            attendanceService.getPayments(activity, ::setPayments)
        }
    }
    /**
     * Holds a bare PaymentActivity until getPayments replaces it with the real screen.
     */
    internal var mActivity = PaymentActivity()
    /**
     * These are fields, not locals, so entries from an earlier setPayments call stay in them.
     */
    private val myListAPP = arrayListOf<PaymentModel>()
    private val myListTaxi = arrayListOf<PaymentModel>()
    var selectedPayment : PaymentMethod = PaymentMethod()

    lateinit var attendanceService: AttendanceService
    lateinit var creditCardService : CreditCardService
    lateinit var configService: ConfigService

    internal fun setPayments(returned: ReturnModel) {
        // A failed call or an empty list goes straight to Utils.noData.
        if(returned.success && returned.dataList.size > 0) {
            // Group the methods by their group name, or by their own name when ungrouped
            var groups : MutableMap<String, MutableList<PaymentMethod>> = mutableMapOf()
            for(d in returned.dataList) {
                val data = d as PaymentMethod
                // The group key is dsFormaPagamentoGrupo, or dsFormaPagamento when there is no
                // group. isChild is true only for a grouped method whose code is not 9; for
                // example, group "X" with code 3 gives key "X" and isChild true, while code 9 in
                // "X" gives isChild false.
                val parent = data.dsFormaPagamentoGrupo ?: (data.dsFormaPagamento as String)
                data.isChild = data.dsFormaPagamentoGrupo != null && data.cdFormaPagamento != 9
                // mutableMapOf keeps insertion order, so groups come out in the order they first
                // appear.
                if(groups[parent] == null)
                    groups[parent] = arrayListOf()
                groups[parent]?.add(data)
            }

            var list = arrayListOf<PaymentModel>()

            for((key, value) in groups) {
                var children = arrayListOf<PaymentModel>()
                var i = 0
                for(m in value) {
                    // Each child starts with an empty title and the still-empty list, and then
                    // gets its method, hasChild and type; i always points at the child just added.
                    children.add(PaymentModel("", list))
                    children[i].method = m
                    children[i].hasChild = m.isChild
                    children[i].type = m.dsTipoFormaPagamento
                    i += 1
                }
                // Each group holds at least one method, and its first one alone decides the
                // section by comparing its type with the pay_on_app text.
                if(children[0].type == mActivity.resources.getString(R.string.pay_on_app)) {
                    myListAPP.add(PaymentModel(key, children))
                } else {
                    myListTaxi.add(PaymentModel(key, children))
                }
            }

            // The rows run as the pay_on_app header and its groups, then the pay_on_taxi header
            // and its groups, and an empty section gets no header. Two app groups and one taxi
            // group give five rows.
            var newList = arrayListOf<PaymentModel>()
            if(myListAPP.size > 0) {
                val header = PaymentModel(mActivity.resources.getString(R.string.pay_on_app), list)
                header.isHeader = true
                newList.add(header)
                newList.addAll(myListAPP)
            }

            if(myListTaxi.size > 0) {
                val header = PaymentModel(mActivity.resources.getString(R.string.pay_on_taxi), list)
                header.isHeader = true
                newList.add(header)
                newList.addAll(myListTaxi)
            }

            with(mActivity.binding.listRecyclerview) {
                layoutManager = LinearLayoutManager(context)
                adapter = PaymentAdapter(mActivity, newList, ::selectPayment)
            }
            Utils.loaded(mActivity)
        } else Utils.noData(mActivity)
    }

    internal fun selectPayment(payment : PaymentMethod) {
        // Code 9 with stCartaoCreditoAPP other than "1" opens the card picker with request code
        // 10, keeping the method in selectedPayment. Code 9 with "1" checks the stored cards, and
        // any other method is accepted at once.
        if(payment.cdFormaPagamento == 9 && payment.stCartaoCreditoAPP != "1") {
            // Card is not paid in the app: let the user pick a card first
            val intent = Intent(mActivity, CreditCardActivity::class.java)
            intent.putExtra("type", "payment")
            selectedPayment = payment
            mActivity.startActivityForResult(intent, 10)
        } else if (payment.cdFormaPagamento == 9 && payment.stCartaoCreditoAPP == "1") {
            creditCardService = (mActivity.application as MvpApp).creditCardService
            creditCardService.listCards(mActivity) { returned ->
                if(returned.success) {
                    // Only the first card returned is checked. Status 27 with operator type 5 asks
                    // for an amount, and status 24 accepts the method. Any other case, or a failed
                    // call, leaves the screen open.
                    val creditCard = returned.dataList[0] as CreditCardModel
                    if(creditCard.cdStatus == 27) {
                        if(creditCard.cdTipoOperadoraCredito == 5) {
                            configService = (mActivity.application as MvpApp).configService
                            val currency = configService.getConfigWithName("moeda_padrao") ?: "R$"
                            Utils.showDollarAuthDialog(mActivity, currency) { amountText, _ ->
                                var value : Float = 0.0f
                                if(amountText.isNotEmpty()) {
                                    // "$12,50" becomes "12.50" and then 12.5, while empty text
                                    // keeps 0.0.
                                    value = amountText.replace("$", "").replace(",", ".").toFloat()
                                }
                                // Copies the chosen method onto the card, so
                                // attendanceService.selectedCreditCard carries both the method and
                                // the limit.
                                creditCard.IdPaymentMethod = payment.cdFormaPagamento
                                creditCard.cdFormaPagamento = payment.cdFormaPagamento
                                creditCard.dsTipoFormaPagamento = payment.dsTipoFormaPagamento
                                creditCard.stCartaoCreditoAPP = payment.stCartaoCreditoAPP
                                creditCard.valueLimit = value
                                attendanceService.selectedCreditCard = creditCard
                                val intent = Intent()
                                intent.putExtra("cdTipoOperadoraCredito", creditCard.cdTipoOperadoraCredito)
                                intent.putExtra("dollar", value)
                                // Returns result code 11 with the operator type and the amount
                                // under "dollar".
                                mActivity.setResult(11, intent)
                                mActivity.finish()
                            }
                        }
                    } else if(creditCard.cdStatus == 24) {
                        attendanceService.selectedPayment = payment
                        val intent = Intent()
                        mActivity.setResult(11, intent)
                        mActivity.finish()
                    }
                }
            }
        }
        else {
            attendanceService.selectedPayment = payment
            val intent = Intent()
            mActivity.setResult(11, intent)
            mActivity.finish()
        }
    }
}
