/*
 * Rating screen whose send button passes the ride id and the rating layout to the companion's
 * rate, and finishes once rate's callback runs. Because rate lives in the companion, any activity
 * holding a LayoutRatingBinding can send a rating through it.
 */
package net.midemex.ui.rating

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import net.midemex.databinding.LayoutRatingBinding
import net.midemex.model.GenericModel
import net.midemex.model.RideDetailModel
import net.midemex.network.RetrofitGenerator

/** Rates the ride "idRide" ("objectDetails" holds its details); result 19 once the web service took it. */
class RatingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = LayoutRatingBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        // This extra must be present; here it supplies only the ride code shown in the question.
        val details = intent.getSerializableExtra("objectDetails") as RideDetailModel
        // For example, ride code 1234 shows "# 1234".
        binding.textQuestion.text = "# " + details.nrCodCorrida
        binding.buttonSend.setOnClickListener {
            rate(this, intent.getIntExtra("idRide", 0), binding) {
                setResult(19)
                finish()
            }
        }
    }

    companion object {
        /** Sends the stars and the comment of `binding` as the ride's rating. */
        fun rate(activity: Activity, idRide: Int, binding: LayoutRatingBinding, onRated: () -> Unit) {
            val data = mapOf(
                "cdCorrida" to idRide,
                "nrAvaliacao" to binding.ratingBar.rating.toInt(),
                "dsAvaliacao" to binding.editComment.text.toString()
            )
            RetrofitGenerator.requestOperation(activity, GenericModel().avaliarCorrida(data), onRated)
        }
    }
}
