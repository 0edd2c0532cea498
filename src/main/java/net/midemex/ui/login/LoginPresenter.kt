/*
 * Runs two login flows for a view: a credential login built from a form map, and an anonymous
 * login sent from a ready request envelope. Each flow sends its request asynchronously through the
 * Retrofit API and branches on the status string in the reply, telling the view to show an error
 * or open another screen. On success, each flow saves the returned id, starts an XMPP connection
 * and asks userService to load login data. That call reports back through a stored function value
 * to finishLogin.
 */
package net.midemex.ui.login

import android.app.Activity
import android.util.Log

import net.midemex.data.DataManager
import net.midemex.model.GenericModel
import net.midemex.model.ReturnModel
import net.midemex.network.RetrofitGenerator
import net.midemex.request.generic.RequestGenericEnvelope
import net.midemex.response.generic.GenericResponseEnvelope
import net.midemex.service.ConfigService
import net.midemex.service.UserService
import net.midemex.ui.base.BasePresenter
import net.midemex.util.Utils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginPresenter<V : LoginMvpView>(dataManager: DataManager, configService: ConfigService) : BasePresenter<V>(dataManager), LoginMvpPresenter<V> {

    /**
     * Built from the same dataManager and configService as the presenter; both login flows use it
     * to connect XMPP and to load login data.
     */
    private val userService: UserService = UserService(dataManager, configService)

    override fun startLogin(data: Map<String, Any?>, activity: Activity) {
        // The form map becomes the request model here; the same map is read again in the callback
        // and stored on success.
        val model = GenericModel().login(data)
        val responseCall = RetrofitGenerator.getBaseInterfaceApi().requestWS(model)

        responseCall.enqueue(object : Callback<GenericResponseEnvelope> {

            override fun onFailure(call: Call<GenericResponseEnvelope>, t: Throwable) {
                if (t.message != null) {
                    Log.e("sendLogin", t.message!!)
                }
                mvpView!!.errorResponse("operation_failed")
            }

            override fun onResponse(call: Call<GenericResponseEnvelope>, loginResponse: Response<GenericResponseEnvelope>) {
                if (loginResponse.body() != null) {
                    // Reads the nested login result, which this code takes to be present whenever
                    // the body is non-null.
                    val loginResult = loginResponse.body()!!.body.loginResponse.loginResult
                    if (loginResult.status == "0") {
                        // Compared by equality with the string "1", so a missing key or a
                        // non-string value such as the number 1 takes the registration branch;
                        // missing keys then reach the view as the text "null".
                        if (data["cdTipoLoginOrigem"] != "1") {
                            mvpView!!.openRegisterActivity(data["dsNome"].toString(), data["dsLogin"].toString(), data["cdTipoLoginOrigem"].toString(), data["providerUserId"].toString())
                        } else {
                            mvpView!!.errorResponse(loginResult.msg)
                        }
                    } else {
                        if (loginResult.status == "1") {
                            val id = loginResult.id
                            val aux = loginResult.aux

                            // Order: save the id and the form map, connect XMPP with aux joined to
                            // a fixed host suffix, then load login data in "comum" mode, whose
                            // result goes to finishLogin.
                            dataManager.saveId(id)
                            dataManager.dataFormLogin = data
                            /* Init XMPP Service */
                            userService.connectXmpp(activity, "$aux@portal.cabservice.example/7.76", id)

                            /* start login data*/
                            userService.setLoginData(activity, id, "comum", startLoginOnResponseFunction)

                        } else if (loginResult.status == "2") {
                            mvpView!!.openConfirmationActivity()
                        } else if (loginResult.status == "3") {
                            mvpView!!.openSmsConfirmationActivity(data)
                        } else {
                            // Any status other than "0" to "3" is shown as a generic failure.
                            mvpView!!.errorResponse("operation_failed")
                        }

                    }
                } else {
                    // Retrofit leaves body() null for unsuccessful HTTP responses, so those land
                    // here.
                    mvpView!!.errorResponse("operation_failed")
                }
            }
        })
    }

    /**
     * This initializer runs during construction, so the value is set before any network callback
     * can use it.
     */
    private val startLoginOnResponseFunction = fun(returned: ReturnModel) {
        finishLogin(returned)
    }

    /**
     * Only a successful result marks the session logged in and opens the main screen, passing true
     * when extra equals "showAuthorizations".
     */
    private fun finishLogin(returned: ReturnModel) {
        if (returned.success) {
            dataManager.setLoggedIn()
            mvpView!!.openMainActivity(returned.extra == "showAuthorizations")
        }
    }

     override fun sendAnonymousLogin(activity: Activity, model: RequestGenericEnvelope) {
         RetrofitGenerator.getBaseInterfaceApi().requestWS(model).enqueue(object : Callback<GenericResponseEnvelope> {

             // A network failure is logged and shown, as in startLogin.
             override fun onFailure(call: Call<GenericResponseEnvelope>, t: Throwable) {
                 if (t.message != null) {
                     Log.e("sendLogin", t.message!!)
                 }
                 mvpView!!.errorResponse("operation_failed")
             }

             override fun onResponse(call: Call<GenericResponseEnvelope>, loginResponse: Response<GenericResponseEnvelope>) {
                 if (loginResponse.body() != null) {
                     // Only status "0" is treated as a refusal and shows the server's msg; every
                     // other status proceeds as a success.
                     if (loginResponse.body()!!.body.loginAnonymousResponse.loginAnonimoResult.status == "0") {
                         mvpView!!.errorResponse(loginResponse.body()!!.body.loginAnonymousResponse.loginAnonimoResult.msg)
                     } else {
                         val id = loginResponse.body()!!.body.loginAnonymousResponse.loginAnonimoResult.id
                         dataManager.saveId(id)

                         // A random 15-character key is the XMPP argument here, paired with an
                         // empty id, instead of a server-supplied value.
                         val key = Utils.randonString(15)

                         userService.connectXmpp(activity, key, "")
                         userService.setLoginData(activity, id, "anonimo", sendAnonymousLoginOnResponseFunction)

                     }
                 } else {
                     mvpView!!.errorResponse("operation_failed")
                 }
             }
         })

     }

    /**
     * Does the same as startLoginOnResponseFunction, so both flows finish in the same way.
     */
    private val sendAnonymousLoginOnResponseFunction = fun(returned: ReturnModel) {
        finishLogin(returned)
    }
}
