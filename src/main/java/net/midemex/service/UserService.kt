/*
 * Backs two login steps: connectXmpp opens a chat session on a background thread and only logs
 * failures, while setLoginData fetches the login data, stores it through DataManager and
 * ConfigService, and then reports a ReturnModel.
 */
package net.midemex.service

import android.app.Activity
import android.util.Log
import net.midemex.R
import net.midemex.data.DataManager
import net.midemex.model.GenericModel
import net.midemex.model.ReturnModel
import net.midemex.network.RetrofitGenerator
import net.midemex.response.generic.GenericResponseEnvelope
import org.jetbrains.anko.doAsync
import org.jivesoftware.smack.ConnectionConfiguration
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.jxmpp.jid.impl.JidCreate
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.InetAddress

class UserService(private val dataManager: DataManager, private val configService: ConfigService) {

    /**
     * Opens the chat session in the background: `user` is a full JID, or with an empty password
     * the resource of an anonymous session. A failure is logged and the login goes on.
     */
    fun connectXmpp(activity: Activity, user: String, password: String) {
        val host = activity.getString(R.string.xmpp_host)
        val port = activity.resources.getInteger(R.integer.xmpp_port)
        // Runs off the main thread, where Android forbids network calls; the name lookup, connect
        // and login all block.
        doAsync {
            try {
                val builder = XMPPTCPConnectionConfiguration.builder().setHostAddress(InetAddress.getByName(host)).setPort(port)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                // An empty password selects SASL ANONYMOUS on the configured host. Otherwise user
                // must be a full JID: u@d/r logs in as u on domain d with resource r, and a JID
                // lacking a resource throws, which the catch logs.
                if (password.isEmpty()) {
                    builder.setXmppDomain(host).setResource(user).performSaslAnonymousAuthentication()
                } else {
                    val jid = JidCreate.entityFullFrom(user)
                    builder.setXmppDomain(jid.asDomainBareJid()).setResource(jid.resourcepart)
                        .setUsernameAndPassword(jid.localpart, password)
                }
                // Login needs the open connection, so connect comes first.
                XMPPTCPConnection(builder.build()).connect().login()
            } catch (e: Exception) {
                Log.e("connectXmpp", e.toString())
            }
        }
    }

    /** Fetches and stores the user's login data and the app's configs, then calls back. */
    fun setLoginData(activity: Activity, id: String, type: String, callback: (ReturnModel) -> Unit) {
        val request = GenericModel().getDadosLogin(mapOf("id" to id, "tipo" to type, "cdApp" to configService.cdApp))
        RetrofitGenerator.getBaseInterfaceApi().requestWS(request).enqueue(object : Callback<GenericResponseEnvelope> {
            override fun onResponse(call: Call<GenericResponseEnvelope>, response: Response<GenericResponseEnvelope>) {
                // An answer without login data fails here and stores nothing.
                val data = response.body()?.body?.loginDataResponse ?: return callback(ReturnModel())
                // Stored before the callback, so the caller already finds it in dataManager;
                // saveConfigs clears the earlier configs first, so any configs not sent now are
                // gone.
                dataManager.dataLogin = data
                configService.saveConfigs(data.configs ?: listOf())
                // extra is showAuthorizations when stAutorizacoes is "1", else null.
                callback(ReturnModel(true, if (data.stAutorizacoes == "1") "showAuthorizations" else null))
            }

            override fun onFailure(call: Call<GenericResponseEnvelope>, t: Throwable) {
                Log.e("setLoginData", t.toString())
                callback(ReturnModel())
            }
        })
    }
}
