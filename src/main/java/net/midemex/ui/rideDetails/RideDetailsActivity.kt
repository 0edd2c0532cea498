/*
 * Host activity that shows the progress view and adds a RideDetailsFragment built from the
 * intent's ride, rating flag and phone visibility.
 */
package net.midemex.ui.rideDetails

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import net.midemex.R
import net.midemex.databinding.ActivityRideDetailsBinding
import net.midemex.enums.DriverPhoneVisibility
import net.midemex.fragments.RideDetailsFragment
import net.midemex.model.RidesModel
import net.midemex.util.Utils

/** Hosts the details of the ride in the "ride" extra; "canRating" and "driverPhoneType" tell what it shows. */
class RideDetailsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ActivityRideDetailsBinding.inflate(layoutInflater, null, false).root)
        Utils.loading(this)
        // After re-creation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            val ride = intent.getSerializableExtra("ride") as RidesModel
            // A missing phone type defaults to HIDE, and a missing canRating defaults to false.
            val phone = intent.getSerializableExtra("driverPhoneType") as DriverPhoneVisibility? ?: DriverPhoneVisibility.HIDE
            val fragment = RideDetailsFragment.newInstance(ride, intent.getBooleanExtra("canRating", false), phone)
            supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, fragment).commit()
        }
    }
}
