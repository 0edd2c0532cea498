package net.midemex.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.InputType
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import net.midemex.R
import java.util.Locale

object Utils {
    /** Phone country code, country and language of each country the app serves. */
    private val countries = listOf(Triple("55", "BR", "pt"), Triple("1", "US", "en"), Triple("34", "ES", "es"))

    /**
     * This uses letters and digits only, so length 4 gives something like "aZ3k", and 0 gives no
     * characters.
     */
    fun randonString(length: Int): String {
        val chars = ('a'..'z') + ('A'..'Z') + ('0'..'9')
        return (1..length).map { chars.random() }.joinToString("")
    }

    /** The country ("BR") of a phone country code ("55"). */
    fun getCountryNameCode(code: String): String = countries.firstOrNull { it.first == code }?.second ?: code

    /** The phone country code ("55") of a country ("BR") or language ("pt"). */
    fun getCountryCode(countryOrLanguage: String): String =
        countries.firstOrNull { it.second.equals(countryOrLanguage, true) || it.third == countryOrLanguage.lowercase() }?.first ?: "55"

    /**
     * This is the first of the user's preferred locales, and the locales list needs API 24.
     */
    fun getCurrentLocale(context: Context): Locale = context.resources.configuration.locales[0]

    fun setLightStatusBar(window: Window) {
        // The flag is added to the existing ones, so other system UI flags stay set.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /** Shows the screen's progress view while its list loads. */
    fun loading(activity: Activity) = show(activity, R.id.progressLoading)

    /**
     * Id 0 matches neither view, so both are hidden.
     */
    fun loaded(activity: Activity) = show(activity, 0)

    /** Shows the screen's "no data" text in place of its list. */
    fun noData(activity: Activity) = show(activity, R.id.textNoData)

    private fun show(activity: Activity, id: Int) {
        for (view in listOf(R.id.progressLoading, R.id.textNoData)) {
            // A screen lacking either view skips it.
            activity.findViewById<View>(view)?.visibility = if (view == id) View.VISIBLE else View.GONE
        }
    }

    /** Asks for an amount in the given currency; OK calls back with the text typed. */
    fun showDollarAuthDialog(activity: Activity, currency: String, onOk: (String, DialogInterface) -> Unit) {
        val field = EditText(activity)
        // The input is plain text, so the amount is passed on as typed, without parsing.
        field.inputType = InputType.TYPE_CLASS_TEXT
        val row = LinearLayout(activity)
        row.addView(TextView(activity).apply { text = currency })
        // Width 0 with weight 1 lets the field take the space the currency label leaves.
        row.addView(field, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        AlertDialog.Builder(activity)
            .setTitle(R.string.amount_title)
            .setView(row)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> onOk(field.text.toString(), dialog) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
