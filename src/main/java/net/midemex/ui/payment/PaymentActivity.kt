package net.midemex.ui.payment

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import net.midemex.MvpApp
import net.midemex.databinding.ActivityListBinding
import net.midemex.model.CreditCardModel

/** Lists the ways to pay; a choice is kept in AttendanceService and returned as result 11. */
class PaymentActivity : AppCompatActivity(), PaymentMvpView {
    lateinit var binding: ActivityListBinding
    private lateinit var presenter: PaymentPresenter<PaymentMvpView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityListBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        presenter = PaymentPresenter((application as MvpApp).dataManager)
        presenter.onAttach(this)
        presenter.getPayments(this)
    }

    /** The card list (request 10) returns the card picked for the method kept by the presenter. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick has no data, so the screen stays open.
        val card = data?.getSerializableExtra("card") as CreditCardModel?
        if (requestCode == 10 && card != null) {
            val attendanceService = (application as MvpApp).attendanceService
            // The method and the card are stored together, and only once a card was picked.
            attendanceService.selectedPayment = presenter.selectedPayment
            attendanceService.selectedCreditCard = card
            // Result 11 matches MainActivity's request, while the choice itself travels through
            // AttendanceService rather than the intent.
            setResult(11, Intent())
            finish()
        }
    }
}
