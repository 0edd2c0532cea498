/*
 * Robolectric tests of the ride details screen, which is opened with a RidesModel for a ride
 * number and answered by WebServiceReplacement's getCorridaDetalhe. Every test first waits until
 * the ride date is filled, which marks the details as loaded. It then checks the driver, the
 * classifiers and the rating blocs, or follows an action: opening the map, cancelling, or rating
 * from the rating screen or from a bloc's bottom sheet. The service keeps ratings in memory, so a
 * reload after rating shows the new level word. Results of started screens are fed back by hand
 * with receiveResult.
 */
package net.midemex

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import net.midemex.components.ComponentRatingBloc
import net.midemex.enums.DriverPhoneVisibility
import net.midemex.fragments.RatingBottomSheetFragment
import net.midemex.model.RidesModel
import net.midemex.ui.cancel.CancelActivity
import net.midemex.ui.map.MapActivity
import net.midemex.ui.rating.RatingActivity
import net.midemex.ui.rideDetails.RideDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RideDetailsTest : AppTest() {
    /**
     * Every details screen is opened with rating allowed and the driver phone shown, which the
     * phone assertion relies on.
     */
    private fun intent(ride: Int) = Intent(app, RideDetailsActivity::class.java).putExtra("ride", RidesModel(ride, "F"))
        .putExtra("canRating", true).putExtra("driverPhoneType", DriverPhoneVisibility.SHOW)

    private fun details(ride: Int) = launch(RideDetailsActivity::class.java, intent(ride)).also(::loaded)

    /**
     * The date text stays empty until the details arrive, so a non-empty date marks the load as
     * done.
     */
    private fun loaded(details: Activity) = waitFor { details.text(R.id.rideDate).isNotEmpty() }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    private fun rate(screen: View, stars: Float) {
        screen.findViewById<RatingBar>(R.id.ratingBar).rating = stars
        screen.findViewById<EditText>(R.id.editComment).setText("Fine")
        screen.findViewById<View>(R.id.buttonSend).performClick()
    }

    /**
     * The service turns the stars into its level word: 5 stars read back as Excellent and 3 as
     * Fair.
     */
    private fun rideRating(details: Activity): String {
        waitFor { details.shows(R.id.blocRatingC) }
        return details.findViewById<View>(R.id.blocRatingC).findViewById<TextView>(R.id.noteBloc).text.toString()
    }

    @Test
    fun detailsShowDriverClassifiersAndRatings() {
        val details = details(500)
        assertEquals("# A500 / 12/12/2026", details.text(R.id.rideDateInfo))
        assertEquals("Joao Souza", details.text(R.id.driverName))
        assertTrue(details.shows(R.id.ltDriverPhone))
        assertEquals("Pick-up:", details.text(R.id.classificador1Campo))
        assertEquals("Av. Paulista, 1578 ", details.text(R.id.classificador1Valor))
        assertEquals("Cost centre extra:", details.text(R.id.classificador2CampoExtra))
        assertFalse(details.shows(R.id.classificador3))
        val driverBloc = details.findViewById<ComponentRatingBloc>(R.id.blocRatingM)
        assertEquals("Good", driverBloc.findViewById<TextView>(R.id.noteBloc).text)
        assertTrue(driverBloc.findViewById<View>(R.id.buttonBloc).isShown)
        assertFalse(details.shows(R.id.newRating))
    }

    @Test
    fun addressClassifierOpensTheMap() {
        val details = details(500)
        details.click(R.id.classificador1Valor)
        val map = launch(MapActivity::class.java, opened(details))
        // The map stub writes each marker as a line of text, so the first marker's coordinates
        // appear at the start of the fragment's text.
        assertTrue(map.text(R.id.map_fragment).startsWith("Marker -23.5614, -46.6559"))
    }

    @Test
    fun cancelReturns15WithUpdateMenu() {
        val details = details(500)
        details.click(R.id.btnCancelRide)
        val intent = opened(details)
        val cancel = launch(CancelActivity::class.java, intent)
        cancel.click(R.id.buttonAction)
        // The cancel screen's result code is passed on as it is. The details screen must then
        // finish with 15 and ask for the menu to update.
        shadowOf(details).receiveResult(intent, result(cancel), null)
        assertEquals(15, result(details))
        assertTrue(shadowOf(details).resultIntent.getBooleanExtra("updateMenu", false))
    }

    @Test
    fun detailsAndCancelOutliveRotationAndRestart() {
        val screen = Robolectric.buildActivity(RideDetailsActivity::class.java, intent(500)).setup()
        loaded(screen.get())
        // recreate rebuilds the activity as a rotation would; the details must load again and show
        // the same values.
        val rotated = screen.recreate().get()
        loaded(rotated)
        assertEquals("Av. Paulista, 1578 ", rotated.text(R.id.classificador1Valor))
        rotated.findViewById<View>(R.id.blocRatingM).findViewById<View>(R.id.buttonBloc).performClick()
        // The rating sheet lives in the child fragment manager of the screen's first fragment.
        waitFor { rotated.supportFragmentManager.fragments[0].childFragmentManager.fragments.isNotEmpty() }
        val state = Bundle()
        // The controller now holds the rotated activity, so this saves that activity's state,
        // taken while the sheet was open.
        screen.saveInstanceState(state)
        val restored = Robolectric.buildActivity(RideDetailsActivity::class.java, intent(500)).setup(state).get()
        loaded(restored)
        // A screen restored from that state must not bring the sheet back.
        assertTrue(restored.supportFragmentManager.fragments[0].childFragmentManager.fragments.isEmpty())
        rotated.click(R.id.btnCancelRide)
        // A different code, 35, must still end the details with 15.
        shadowOf(rotated).receiveResult(opened(rotated), 35, null)
        assertEquals(15, result(rotated))
    }

    @Test
    fun ratingReloadsTheDetails() {
        val details = details(501)
        assertTrue(details.shows(R.id.newRating))
        details.click(R.id.buttonNewRating)
        val intent = opened(details)
        val rating = launch(RatingActivity::class.java, intent)
        rate(rating.window.decorView, 5f)
        // The rating screen's result is fed back, and the details must reload to show the stored
        // rating.
        shadowOf(details).receiveResult(intent, result(rating), null)
        assertEquals("Excellent", rideRating(details))
    }

    @Test
    fun ratingAgainFromABlocReloadsTheDetails() {
        val details = details(500)
        details.findViewById<View>(R.id.blocRatingM).findViewById<View>(R.id.buttonBloc).performClick()
        waitFor { details.supportFragmentManager.fragments[0].childFragmentManager.fragments.isNotEmpty() }
        val sheet = details.supportFragmentManager.fragments[0].childFragmentManager.fragments[0] as RatingBottomSheetFragment
        // Rating from the sheet needs no result hand-off, because the details reload on their own.
        rate(sheet.requireView(), 3f)
        assertEquals("Fair", rideRating(details))
    }

    @Test
    fun rideWithoutDriverAndWithBadCoordinates() {
        val details = details(501)
        assertTrue(details.shows(R.id.noDriver))
        assertFalse(details.shows(R.id.driverData))
        details.click(R.id.classificador1Valor)
        waitFor { ShadowToast.getLatestToast() != null }
        // For this ride's coordinates the screen shows map_coord_error instead of opening the map,
        // and starts no screen.
        assertEquals(app.getString(R.string.map_coord_error), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(details).nextStartedActivity)
    }
}
