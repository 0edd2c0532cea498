/*
 * Callbacks a login presenter uses to report an error or to move on to the main, registration or
 * confirmation screen.
 */
package net.midemex.ui.login

import net.midemex.ui.base.MvpView

interface LoginMvpView : MvpView {
    fun errorResponse(message: String)
    fun openMainActivity(showAuthorizations: Boolean)
    fun openRegisterActivity(name: String, login: String, loginType: String, providerUserId: String)
    fun openConfirmationActivity()
    fun openSmsConfirmationActivity(data: Map<String, Any?>)
}
