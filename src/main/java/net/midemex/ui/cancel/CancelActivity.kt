/*
 * Reuses the shared one-form layout as a cancel screen. The first field takes the reason, the
 * second is hidden, and the button sends the ride id with that reason.
 */
package net.midemex.ui.cancel

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import net.midemex.R
import net.midemex.databinding.ActivityFormBinding
import net.midemex.model.GenericModel
import net.midemex.network.RetrofitGenerator

/** Cancels the ride "idRide" with the reason typed; result 35 once the web service took it. */
class CancelActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityFormBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        binding.textTitle.setText(R.string.cancel_title)
        binding.editFirst.setHint(R.string.cancel_reason)
        binding.editSecond.visibility = View.GONE
        binding.buttonAction.setText(R.string.cancel_ride)
        binding.buttonAction.setOnClickListener {
            // A missing "idRide" extra sends ride 0. The reason is read when the button is
            // clicked, so an empty field sends an empty string.
            val data = mapOf("cdCorrida" to intent.getIntExtra("idRide", 0), "dsMotivo" to binding.editFirst.text.toString())
            RetrofitGenerator.requestOperation(this, GenericModel().cancelarCorrida(data)) {
                setResult(35)
                finish()
            }
        }
    }
}
