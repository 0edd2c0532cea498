/*
 * Booking screen that reads the origin, destination and chosen payment from app-wide state and
 * redraws its three texts after every returned result. The address buttons open
 * AddressSearchActivity with request 5 and an "additionalData" map naming which end is being set;
 * the payment button opens PaymentActivity with request 11. Only result code 5 rebuilds an address
 * from the extras and stores it in the app as origin or destination. Any other result just
 * redraws.
 */
package net.midemex.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import net.midemex.MvpApp
import net.midemex.databinding.ActivityMainBinding
import net.midemex.model.AddressModel
import net.midemex.ui.addressSearch.AddressSearchActivity
import net.midemex.ui.payment.PaymentActivity

/** The booking screen: origin, destination and payment. */
class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    private val app get() = application as MvpApp

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        // The authorizations text shows only when the login screen passed true; a missing extra
        // means false.
        binding.textAuthorizations.visibility =
            if (intent.getBooleanExtra("showAuthorizations", false)) View.VISIBLE else View.GONE
        binding.buttonOrigin.setOnClickListener { searchAddress("init") }
        binding.buttonDestination.setOnClickListener { searchAddress("destiny") }
        binding.buttonPayment.setOnClickListener { startActivityForResult(Intent(this, PaymentActivity::class.java), 11) }
        showBooking()
    }

    private fun searchAddress(type: String) {
        val intent = Intent(this, AddressSearchActivity::class.java)
        // The search screen returns this map in its result, and that is how onActivityResult tells
        // origin from destination.
        intent.putExtra("additionalData", hashMapOf<String, Any>("type" to type))
        startActivityForResult(intent, 5)
    }

    /** Result 5 brings the picked address, and its "additionalData" tells which one it is. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The check is on the result code, not the request code. The search screen ends with 5,
        // while PaymentActivity's 11 skips this block and only redraws.
        if (resultCode == 5 && data != null) {
            // A missing id becomes an empty string, and missing coordinates become 0.0.
            val address = AddressModel(data.getStringExtra("id") ?: "").apply {
                completeAddress = data.getStringExtra("completeAddress")
                place = data.getStringExtra("place")
                number = data.getStringExtra("number")
                neighborhood = data.getStringExtra("neighborhood")
                city = data.getStringExtra("city")
                state = data.getStringExtra("state")
                zipCode = data.getStringExtra("zipcode")
                source = data.getStringExtra("source")
                lat = data.getDoubleExtra("latitude", 0.0)
                lng = data.getDoubleExtra("longitude", 0.0)
            }
            // Only "destiny" sets the destination; "init" or any other type sets the origin.
            if ((data.getSerializableExtra("additionalData") as HashMap<*, *>)["type"] == "destiny") {
                app.destinationAddressModel = address
            } else {
                app.initAddressModel = address
            }
        }
        showBooking()
    }

    private fun showBooking() {
        binding.textOrigin.text = app.initAddressModel.completeAddress
        binding.textDestination.text = app.destinationAddressModel.completeAddress
        // This is null until a payment is chosen in PaymentActivity, and a TextView shows null as
        // empty text.
        binding.textPayment.text = app.attendanceService.selectedPayment?.dsFormaPagamento
    }
}
