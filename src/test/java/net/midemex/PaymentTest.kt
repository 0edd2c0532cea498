/*
 * Robolectric tests of the payment method picker, which lists the methods the service returns for
 * the user id saved in dataManager. Each test saves an id, launches PaymentActivity and waits for
 * the expected row count. It then picks a row and checks the screen's result and what
 * attendanceService holds. Depending on the method, a pick is kept at once, goes through the card
 * list, or asks for an amount first.
 */
package net.midemex

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import net.midemex.ui.creditCard.CreditCardActivity
import net.midemex.ui.payment.PaymentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class PaymentTest : AppTest() {
    /**
     * The id is saved before launch because the service picks the account's methods and cards by
     * that id.
     */
    private fun payments(userId: String, count: Int): PaymentActivity {
        app.dataManager.saveId(userId)
        val payment = launch(PaymentActivity::class.java)
        rows(payment.findViewById(R.id.listRecyclerview), count)
        return payment
    }

    private fun pick(payment: PaymentActivity, position: Int) = click(payment.findViewById(R.id.listRecyclerview), position)

    @Test
    fun listIsGroupedAndAPlainPickIsKept() {
        val payment = payments("10", 8)
        assertEquals(listOf("Pay on app", "Corporate", "Voucher", "Cost centre", "Card in the app", "Pay on taxi", "Cash", "Card on the taxi"),
            rows(payment.findViewById(R.id.listRecyclerview), 8))
        // Position 6 is Cash in the list checked just above.
        pick(payment, 6)
        assertEquals(11, result(payment))
        assertEquals("Cash", app.attendanceService.selectedPayment!!.dsFormaPagamento)
    }

    @Test
    fun cardNotPaidInTheAppIsPickedFromTheCardList() {
        val payment = payments("10", 8)
        pick(payment, 7)
        val cardList = opened(payment)
        val cards = launch(CreditCardActivity::class.java, cardList)
        assertEquals(listOf("Visa 1111"), rows(cards.findViewById<RecyclerView>(R.id.listRecyclerview), 1))
        click(cards.findViewById(R.id.listRecyclerview), 0)
        result(cards)
        // The card screen's result code and intent are forwarded by hand, since Robolectric does
        // not pass results between activities.
        shadowOf(payment).receiveResult(cardList, shadowOf(cards).resultCode, shadowOf(cards).resultIntent)
        assertEquals(11, result(payment))
        assertEquals("Card on the taxi", app.attendanceService.selectedPayment!!.dsFormaPagamento)
        assertEquals("Visa 1111", app.attendanceService.selectedCreditCard!!.dsCartao)
    }

    @Test
    fun cardInTheAppWithStatus24IsKept() {
        val payment = payments("10", 8)
        pick(payment, 4)
        assertEquals(11, result(payment))
        assertEquals("Card in the app", app.attendanceService.selectedPayment!!.dsFormaPagamento)
    }

    @Test
    fun cardInTheAppWithStatus27AsksForTheAmount() {
        val payment = payments("11", 2)
        pick(payment, 1)
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        // The amount field is the second child of the dialog's view. The comma decimal 12,50 typed
        // there must come back as 12.5 in the dollar extra.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        ((shadowOf(dialog).view as ViewGroup).getChildAt(1) as EditText).setText("12,50")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(11, result(payment))
        assertEquals(12.5f, shadowOf(payment).resultIntent.getFloatExtra("dollar", 0f))
        assertEquals(5, shadowOf(payment).resultIntent.getIntExtra("cdTipoOperadoraCredito", 0))
    }

    @Test
    fun noMethodsShowsNoData() {
        // For an id with no matching account the service answers an empty list, and the screen
        // must then show no-data and hide the spinner.
        app.dataManager.saveId("9999")
        val payment = launch(PaymentActivity::class.java)
        waitFor { payment.shows(R.id.textNoData) }
        assertTrue(!payment.shows(R.id.progressLoading))
    }
}
