package net.midemex.service

import android.content.Context
import net.midemex.R
import net.midemex.model.ConfigModel

/**
 * The app's settings: cdApp and the branch from res/values, the named configs that the web
 * service sends with the login data, kept in SharedPreferences.
 */
class ConfigService(private val context: Context) {
    private val prefs = context.getSharedPreferences("configs", Context.MODE_PRIVATE)

    /**
     * Read from resources on each call; not stored.
     */
    val cdApp: String get() = context.getString(R.string.cd_app)

    fun getCdFilial(): String = context.getString(R.string.cd_filial)

    fun getConfigWithName(name: String): String? = prefs.getString(name, null)

    fun saveConfigs(configs: List<ConfigModel>) {
        // Cleared first, so configs missing from the new list do not survive; for a repeated name
        // the last wins.
        val editor = prefs.edit().clear()
        configs.forEach { editor.putString(it.name, it.value) }
        editor.apply()
    }
}
