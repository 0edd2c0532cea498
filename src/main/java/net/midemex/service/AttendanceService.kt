package net.midemex.service

import android.app.Activity
import android.util.Log
import net.midemex.MvpApp
import net.midemex.model.CreditCardModel
import net.midemex.model.GenericModel
import net.midemex.model.PaymentMethod
import net.midemex.model.ReturnModel
import net.midemex.network.RetrofitGenerator
import net.midemex.request.generic.RequestGenericEnvelope
import net.midemex.response.generic.EnvelopeBody
import net.midemex.response.generic.GenericResponseEnvelope
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The payment of the ride being booked: the methods offered and the one chosen. */
class AttendanceService {
    /**
     * Kept on the application for the booking in progress; nothing here clears them.
     */
    var selectedPayment: PaymentMethod? = null
    var selectedCreditCard: CreditCardModel? = null

    /** The logged-in user's payment methods; dataList holds PaymentMethod. */
    fun getPayments(activity: Activity, callback: (ReturnModel) -> Unit) =
        requestList(GenericModel().getFormasPagamento(userData(activity)), { it.payments }, callback)
}

/**
 * The id is null when none is saved; GenericModel then leaves the param out.
 */
internal fun userData(activity: Activity) = mapOf("cdPessoaUsuario" to (activity.application as MvpApp).dataManager.id)

/** Calls the web service and hands the list that `items` picks from the answer on to `callback`. */
internal fun requestList(request: RequestGenericEnvelope, items: (EnvelopeBody) -> List<Any>?, callback: (ReturnModel) -> Unit) {
    RetrofitGenerator.getBaseInterfaceApi().requestWS(request).enqueue(object : Callback<GenericResponseEnvelope> {
        override fun onResponse(call: Call<GenericResponseEnvelope>, response: Response<GenericResponseEnvelope>) {
            // success means the list was in the answer, even with no items; a missing list fails
            // like a network error.
            val list = response.body()?.let { items(it.body) }
            // Copied into a new ArrayList, so the caller may change dataList.
            callback(ReturnModel(list != null, dataList = ArrayList(list ?: listOf())))
        }

        override fun onFailure(call: Call<GenericResponseEnvelope>, t: Throwable) {
            Log.e("requestList", t.toString())
            callback(ReturnModel())
        }
    })
}
