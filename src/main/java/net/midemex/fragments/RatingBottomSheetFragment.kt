/*
 * Shows a ride's rating question and sends the answer through RatingActivity.rate, then closes and
 * runs the callback. State comes only through the constructor, so onCreate and onCreateView check
 * details before use.
 */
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
class RatingBottomSheetFragment() : BottomSheetDialogFragment() {
    private lateinit var activity: Activity
    private var idRide = 0
    private lateinit var details: RideDetailModel
    private lateinit var onRated: () -> Unit

    /** The ride and callback live only in this instance, so one that the system re-creates closes. */
    constructor(activity: Activity, idRide: Int, details: RideDetailModel, onRated: () -> Unit) : this() {
        this.activity = activity
        this.idRide = idRide
        this.details = details
        this.onRated = onRated
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With showsDialog off, no dialog is shown before dismiss removes the fragment.
        if (!::details.isInitialized) {
            showsDialog = false
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // No view is built for an instance that is closing.
        if (!::details.isInitialized) return null
        val binding = LayoutRatingBinding.inflate(inflater, container, false)
        binding.textQuestion.text = details.dsPergunta
        binding.buttonSend.setOnClickListener {
            // The sheet is dismissed before onRated, so the caller's refresh runs while it is
            // closing.
            RatingActivity.rate(activity, idRide, binding) {
                dismiss()
                onRated()
            }
        }
        return binding.root
    }
}
