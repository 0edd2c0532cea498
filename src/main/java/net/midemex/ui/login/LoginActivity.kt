/*
 * Login screen that hands both ways of signing in to a LoginPresenter, built from the app's data
 * manager and config service, and serves as that presenter's view. The password button sends a map
 * holding the typed e-mail and password, origin type "1", and an empty name and provider id. The
 * anonymous button sends an envelope built with the app's configured cdApp. The presenter answers
 * through the view methods below, which either show an error or open the next screen.
 */
package net.midemex.ui.login

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import net.midemex.MvpApp
import net.midemex.databinding.ActivityLoginBinding
import net.midemex.model.GenericModel
import net.midemex.ui.main.MainActivity

class LoginActivity : AppCompatActivity(), LoginMvpView {
    private lateinit var binding: ActivityLoginBinding
    private lateinit var presenter: LoginPresenter<LoginMvpView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        val app = application as MvpApp
        presenter = LoginPresenter(app.dataManager, app.configService)
        // Attaching here, before any listener is set, means mvpView is set before either button
        // can start a request.
        presenter.onAttach(this)

        binding.buttonLogin.setOnClickListener {
            val data = mapOf(
                "cdTipoLoginOrigem" to "1",
                "dsLogin" to binding.editEmail.text.toString(),
                "dsNome" to "",
                "providerUserId" to "",
                "dsSenha" to binding.editPassword.text.toString()
            )
            // The e-mail goes under "dsLogin", which openSmsConfirmationActivity later reads back
            // from the same map.
            presenter.startLogin(data, this)
        }
        binding.buttonAnonymous.setOnClickListener {
            presenter.sendAnonymousLogin(this, GenericModel().loginAnonimo(mapOf("cdApp" to app.configService.cdApp)))
        }
    }

    /** Shows the string resource that `message` names, or the message itself. */
    override fun errorResponse(message: String) {
        // getIdentifier returns 0 when no string resource has that name. A message that matches a
        // resource name shows that resource's text; any other message is shown as it is.
        val id = resources.getIdentifier(message, "string", packageName)
        Toast.makeText(this, if (id != 0) getString(id) else message, Toast.LENGTH_LONG).show()
    }

    override fun openMainActivity(showAuthorizations: Boolean) {
        startActivity(Intent(this, MainActivity::class.java).putExtra("showAuthorizations", showAuthorizations))
        // Finishing removes the login screen, so pressing back on the main screen does not return
        // here.
        finish()
    }

    override fun openRegisterActivity(name: String, login: String, loginType: String, providerUserId: String) {
        // RegisterActivity gets only the name and login extras, which it puts into its two fields.
        startActivity(Intent(this, RegisterActivity::class.java).putExtra("name", name).putExtra("login", login))
    }

    override fun openConfirmationActivity() {
        startActivity(Intent(this, ConfirmationActivity::class.java))
    }

    override fun openSmsConfirmationActivity(data: Map<String, Any?>) {
        // The login sent is the text of data["dsLogin"], the key the password login fills with the
        // typed e-mail.
        startActivity(Intent(this, SmsConfirmationActivity::class.java).putExtra("login", data["dsLogin"].toString()))
    }
}
