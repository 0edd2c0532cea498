/*
 * Every key lives in one private preferences file, and each write uses apply, which changes memory
 * at once and disk in the background.
 */
package net.midemex.data

import android.content.Context
import net.midemex.model.DataLoginModel

/**
 * Keeps the session in SharedPreferences: the user's id, the login form, the logged-in flag and
 * the login data that the web service sent.
 */
class DataManager(context: Context) {
    private val prefs = context.getSharedPreferences("data_manager", Context.MODE_PRIVATE)

    val id: String? get() = prefs.getString("id", null)

    fun saveId(id: String) = prefs.edit().putString("id", id).apply()

    /**
     * Values come back as strings with the form_ prefix cut: storing code = 5 reads back as code =
     * "5". A null value removes its key, and keys missing from a new map stay.
     */
    var dataFormLogin: Map<String, Any?>
        get() = prefs.all.filterKeys { it.startsWith("form_") }.mapKeys { it.key.substring(5) }
        set(value) {
            val editor = prefs.edit()
            value.forEach { (key, v) -> editor.putString("form_$key", v?.toString()) }
            editor.apply()
        }

    val isLoggedIn: Boolean get() = prefs.getBoolean("logged_in", false)

    fun setLoggedIn() = prefs.edit().putBoolean("logged_in", true).apply()

    /**
     * Reads build a new DataLoginModel from the login_ keys; stAutorizacoes and configs are not
     * kept here.
     */
    var dataLogin: DataLoginModel
        get() = DataLoginModel().apply {
            id = prefs.getString("login_id", null)
            pessoaCliente = prefs.getString("login_cliente", null)
            pessoaAutorizado = prefs.getString("login_autorizado", null)
            email = prefs.getString("login_email", null)
        }
        set(value) = prefs.edit().putString("login_id", value.id).putString("login_cliente", value.pessoaCliente)
            .putString("login_autorizado", value.pessoaAutorizado).putString("login_email", value.email).apply()
}
