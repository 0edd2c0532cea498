package net.midemex

import android.widget.EditText
import net.midemex.ui.login.LoginActivity
import net.midemex.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginTest : AppTest() {
    private fun logIn(email: String, password: String): LoginActivity {
        val login = launch(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.editEmail).setText(email)
        login.findViewById<EditText>(R.id.editPassword).setText(password)
        login.findViewById<android.view.View>(R.id.buttonLogin).performClick()
        return login
    }

    @Test
    fun logInOpensTheMainScreen() {
        val main = opened(logIn("ana@example.com", "secret"))
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals("10", app.dataManager.id)
        assertTrue(app.dataManager.isLoggedIn)
        assertTrue(launch(MainActivity::class.java, main).shows(R.id.textAuthorizations))
    }
}
