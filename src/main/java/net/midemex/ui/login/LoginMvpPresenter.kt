/*
 * Login operations a presenter offers: a credential login from a field map, or an anonymous login.
 */
package net.midemex.ui.login

import android.app.Activity
import net.midemex.request.generic.RequestGenericEnvelope

interface LoginMvpPresenter<V : LoginMvpView> {
    fun startLogin(data: Map<String, Any?>, activity: Activity)
    fun sendAnonymousLogin(activity: Activity, model: RequestGenericEnvelope)
}
