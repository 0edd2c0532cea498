package net.midemex.ui.login

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import net.midemex.R
import net.midemex.databinding.ActivityFormBinding

/** A small screen of the login: a title, and the fields `fill` fills; the others are hidden. */
abstract class LoginFormActivity(private val title: Int) : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityFormBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        binding.textTitle.setText(title)
        // These screens only display text, so they have no action button.
        binding.buttonAction.visibility = View.GONE
        // fill runs after setContentView, so subclasses can read the intent.
        val texts = fill()
        for (field in listOf(binding.editFirst, binding.editSecond)) {
            // A field missing from the map, or mapped to null, shows as empty.
            field.setText(texts[field.id])
            // Empty fields are hidden, so ConfirmationActivity shows only its title.
            if (field.text.isEmpty()) field.visibility = View.GONE
        }
    }

    /** The text of each field, by id. */
    open fun fill(): Map<Int, String?> = mapOf()
}

/** Registration with the name and login that the provider gave. */
class RegisterActivity : LoginFormActivity(R.string.register_title) {
    override fun fill() = mapOf(R.id.editFirst to intent.getStringExtra("name"), R.id.editSecond to intent.getStringExtra("login"))
}

class ConfirmationActivity : LoginFormActivity(R.string.confirmation_title)

class SmsConfirmationActivity : LoginFormActivity(R.string.sms_confirmation_title) {
    override fun fill() = mapOf(R.id.editFirst to intent.getStringExtra("login"))
}
