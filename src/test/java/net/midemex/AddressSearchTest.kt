/*
 * Robolectric tests that drive AddressSearchActivity against the web service replacement that
 * AppTest starts. Each test types a term into the address field, waits for the list rows, clicks
 * one and checks the result code and the extras the screen finishes with. The expected rows and
 * coordinates are what the replacement answers for these terms. The tests cover a repository pick,
 * the radius filter around a set origin, a Google Places pick after the config switches the search
 * type, and a pick made in MoreResultsActivity that flows back into the search result.
 */
package net.midemex

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import net.midemex.components.ComponentAddressField
import net.midemex.model.ConfigModel
import net.midemex.ui.addressSearch.AddressSearchActivity
import net.midemex.ui.moreResults.MoreResultsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AddressSearchTest : AppTest() {
    /**
     * Expected as the last row after the results; clicking it opens MoreResultsActivity, as the
     * fourth test does at position 1.
     */
    private val notFound get() = app.getString(R.string.didnt_find_address)

    private fun search(text: String): AddressSearchActivity {
        // Type "init" makes a pick set the origin, and the tests expect the same map back in the
        // result.
        val intent = Intent(app, AddressSearchActivity::class.java).putExtra("additionalData", hashMapOf("type" to "init"))
        val search = launch(AddressSearchActivity::class.java, intent)
        // Setting the text is what starts the search; rows then waits until the expected number of
        // rows exists.
        search.findViewById<ComponentAddressField>(R.id.edtAddress).editText.setText(text)
        return search
    }

    private val Activity.list get() = findViewById<RecyclerView>(R.id.listNear)

    /**
     * Waits for the screen to finish, checks its result code, then returns the intent it finished
     * with.
     */
    private fun picked(activity: Activity, code: Int): Intent {
        assertEquals(code, result(activity))
        return shadowOf(activity).resultIntent
    }

    @Test
    fun repositoryPlacePickReturnsItsAddress() {
        val search = search("shopping")
        // Three repository places plus the not-found row, so rows waits for 4.
        assertEquals(listOf("Shopping Center Norte", "Shopping Ibirapuera", "Shopping Campinas", notFound), rows(search.list, 4))
        click(search.list, 0)
        val address = picked(search, 5)
        assertEquals(-23.5166, address.getDoubleExtra("latitude", 0.0), 0.0)
        assertEquals("init", (address.getSerializableExtra("additionalData") as Map<*, *>)["type"])
        // A named place ("P") joins its name to the address, and its place drops the number.
        assertEquals("Shopping Center Norte - Travessa Casalbuono, 120", address.getStringExtra("completeAddress"))
        assertEquals("Shopping Center Norte - Travessa Casalbuono", address.getStringExtra("place"))
    }

    @Test
    fun searchKeepsToTheRadiusAndShowsNotFoundAlone() {
        // With an origin set, only places within the radius around it are kept. Shopping Campinas
        // drops out, and "airport" leaves just the not-found row.
        app.initAddressModel.lat = -23.55
        app.initAddressModel.lng = -46.63
        assertEquals(listOf("Shopping Center Norte", "Shopping Ibirapuera", notFound), rows(search("shopping").list, 3))
        assertEquals(listOf(notFound), rows(search("airport").list, 1))
    }

    @Test
    fun googlePlacesPredictionPickReturnsItsAddress() {
        // Saving these configs switches the search type to "COMUM" with a Google key. Results then
        // come from predictions marked with source "G", and no not-found row follows them.
        app.configService.saveConfigs(listOf("tipo_busca" to "COMUM", "api_key_google" to "key").map {
            ConfigModel().apply { name = it.first; value = it.second }
        })
        val search = search("paulista")
        assertEquals(listOf("Avenida Paulista"), rows(search.list, 1))
        click(search.list, 0)
        val address = picked(search, 5)
        assertEquals(-46.6559, address.getDoubleExtra("longitude", 0.0), 0.0)
        assertEquals("G", address.getStringExtra("source"))
    }

    @Test
    fun moreResultsPickComesBackAsTheSearchResult() {
        val search = search("augusta")
        assertEquals(listOf("Rua Augusta, 1500", notFound), rows(search.list, 2))
        click(search.list, 1)
        // The not-found row opens MoreResultsActivity, and the typed term travels with it as
        // "searchText".
        val intent = opened(search)
        assertEquals("augusta", intent.getStringExtra("searchText"))
        val more = launch(MoreResultsActivity::class.java, intent)
        // The first child page of the ViewPager holds a tab fragment's list.
        val page = more.findViewById<ViewPager>(R.id.viewpagerRide).getChildAt(0).findViewById<RecyclerView>(R.id.listRecyclerview)
        assertEquals(listOf("Rua Augusta, 1500"), rows(page, 1))
        click(page, 0)
        val fromMore = picked(more, 37)
        // The two activities were built separately, so the more-results result is handed to the
        // search screen through receiveResult; the search screen then finishes with 5.
        shadowOf(search).receiveResult(intent, 37, fromMore)
        val address = picked(search, 5)
        assertEquals(-23.5578, address.getDoubleExtra("latitude", 0.0), 0.0)
        // The number came through MoreResultsFragment's "addressNumber" extra and is expected here
        // under "number".
        assertEquals("1500", address.getStringExtra("number"))
    }
}
