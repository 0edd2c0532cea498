package net.midemex.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import net.midemex.databinding.LayoutRatingBinding
import net.midemex.model.RideDetailModel
import net.midemex.ui.rating.RatingActivity

/** Rates the ride again from a rating bloc, then calls `onRated`. */
class RatingBottomSheetFragment(
    private val activity: Activity,
    private val idRide: Int,
    private val details: RideDetailModel,
    private val onRated: () -> Unit
) : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = LayoutRatingBinding.inflate(inflater, container, false)
        binding.textQuestion.text = details.dsPergunta
        binding.buttonSend.setOnClickListener {
            RatingActivity.rate(activity, idRide, binding) {
                dismiss()
                onRated()
            }
        }
        return binding.root
    }
}
