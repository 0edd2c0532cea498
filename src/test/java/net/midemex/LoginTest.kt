/*
 * Robolectric tests of the login screen and the screens it leads to, driven through its views,
 * with the requests answered by WebServiceReplacement. Each test launches a screen and acts on it.
 * It then follows the intent returned by opened, with launch, to check the next screen and what
 * dataManager, configService and the address models hold. A login's outcome is read either from
 * the class of the next screen or from the latest toast. A test that logs in twice must therefore
 * wait for a new toast before reading it.
 */
package net.midemex

import android.content.Intent
import android.view.View
import android.widget.EditText
import net.midemex.network.RetrofitGenerator
import net.midemex.ui.addressSearch.AddressSearchActivity
import net.midemex.ui.login.ConfirmationActivity
import net.midemex.ui.login.LoginActivity
import net.midemex.ui.login.LoginMvpView
import net.midemex.ui.login.LoginPresenter
import net.midemex.ui.login.RegisterActivity
import net.midemex.ui.login.SmsConfirmationActivity
import net.midemex.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest : AppTest() {
    /**
     * Fills both fields and taps login on a fresh LoginActivity. The activity is returned so
     * callers can follow the screen it starts or read the toast it shows.
     */
    private fun logIn(email: String, password: String): LoginActivity {
        val login = launch(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.editEmail).setText(email)
        login.findViewById<EditText>(R.id.editPassword).setText(password)
        login.findViewById<View>(R.id.buttonLogin).performClick()
        return login
    }

    private fun toast(): String {
        // Waits only until some toast exists. After an earlier toast in the same test it returns
        // at once with the old text, which is why statusesLeadToTheirScreens waits for a change
        // before its second read.
        waitFor { ShadowToast.getLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun logInOpensTheMainScreen() {
        val main = opened(logIn("ana@example.com", "secret"))
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // The id comes from the account matched by e-mail. getDadosLogin looks the account up
        // again by that id and also returns the service's configs list, which is where
        // moeda_padrao comes from.
        assertEquals("10", app.dataManager.id)
        assertEquals("501", app.dataManager.dataLogin.pessoaCliente)
        assertTrue(app.dataManager.isLoggedIn)
        assertEquals("R$", app.configService.getConfigWithName("moeda_padrao"))
        // A logged-in account shows the authorizations text, which the anonymous test expects to
        // be hidden.
        assertTrue(launch(MainActivity::class.java, main).shows(R.id.textAuthorizations))
    }

    @Test
    fun enterWithoutAnAccount() {
        val login = launch(LoginActivity::class.java)
        login.findViewById<View>(R.id.buttonAnonymous).performClick()
        val main = launch(MainActivity::class.java, opened(login))
        // WebServiceReplacement hands out anonymous ids from a counter that starts at 9000. The
        // counter rises with each anonymous login for the life of the process, so only the lower
        // bound is stable.
        assertTrue(app.dataManager.id!!.toInt() >= 9000)
        assertFalse(main.shows(R.id.textAuthorizations))
    }

    @Test
    fun mainScreenKeepsThePickedOrigin() {
        val main = launch(MainActivity::class.java)
        main.findViewById<View>(R.id.buttonOrigin).performClick()
        val search = opened(main)
        assertEquals(AddressSearchActivity::class.java.name, search.component!!.className)
        // Builds the result the search screen would return, passing back unchanged the
        // additionalData the main screen put in its request.
        val picked = Intent().putExtra("completeAddress", "Rua Augusta, 1500").putExtra("latitude", -23.5578)
            .putExtra("additionalData", search.getSerializableExtra("additionalData"))
        // Robolectric does not pass results between activities by itself, so the result is handed
        // to the main screen directly.
        shadowOf(main).receiveResult(search, 5, picked)
        assertEquals(-23.5578, app.initAddressModel.lat!!, 0.0)
        assertEquals("Rua Augusta, 1500", main.text(R.id.textOrigin))
        // Picking the origin must leave the destination unset.
        assertEquals(null, app.destinationAddressModel.lat)
    }

    @Test
    fun statusesLeadToTheirScreens() {
        assertEquals(ConfirmationActivity::class.java.name, opened(logIn("carl@example.com", "secret")).component!!.className)
        val sms = opened(logIn("dan@example.com", "secret"))
        assertEquals(SmsConfirmationActivity::class.java.name, sms.component!!.className)
        assertEquals("dan@example.com", launch(SmsConfirmationActivity::class.java, sms).text(R.id.editFirst))
        logIn("eve@example.com", "secret")
        assertEquals(app.getString(R.string.operation_failed), toast())
        logIn("ana@example.com", "wrong")
        // The previous failure toast is still the latest, so wait for it to change; otherwise
        // toast() would return the old text at once. WebServiceReplacement answers a wrong
        // password with status 0 and this message.
        waitFor { ShadowToast.getTextOfLatestToast() != app.getString(R.string.operation_failed) }
        assertEquals("Wrong e-mail or password.", toast())
        // A failed login must not leave the session marked as logged in.
        assertFalse(app.dataManager.isLoggedIn)
    }

    @Test
    fun providerAccountWithoutRegistrationOpensRegister() {
        val login = launch(LoginActivity::class.java)
        // The presenter is built and attached by hand so that startLogin can be given provider
        // login parameters.
        val presenter = LoginPresenter<LoginMvpView>(app.dataManager, app.configService).apply { onAttach(login) }
        // With cdTipoLoginOrigem other than "1", WebServiceReplacement matches the account by
        // providerUserId and checks no password. This login must lead to registration, prefilled
        // with the given name and e-mail.
        presenter.startLogin(mapOf("cdTipoLoginOrigem" to "2", "dsLogin" to "gil@example.com", "dsNome" to "Gil", "providerUserId" to "g-99"), login)
        val register = launch(RegisterActivity::class.java, opened(login))
        assertEquals("Gil", register.text(R.id.editFirst))
        assertEquals("gil@example.com", register.text(R.id.editSecond))
        presenter.startLogin(mapOf("cdTipoLoginOrigem" to "2", "dsLogin" to "fred@example.com", "dsNome" to "Fred", "providerUserId" to "g-15"), login)
        assertEquals(MainActivity::class.java.name, opened(login).component!!.className)
    }

    @Test
    fun networkFailureIsReported() {
        // Points requests at port 1 on loopback, where WebServiceReplacement does not listen. The
        // call fails at connection and must surface as the generic failure toast.
        RetrofitGenerator.baseUrl = "http://127.0.0.1:1/"
        logIn("ana@example.com", "secret")
        assertEquals(app.getString(R.string.operation_failed), toast())
    }
}
