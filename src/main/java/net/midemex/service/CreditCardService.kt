/*
 * Lists the user's cards through requestList, taking cards from the answer; an answer with no list
 * means success false.
 */
package net.midemex.service

import android.app.Activity
import net.midemex.model.GenericModel
import net.midemex.model.ReturnModel

class CreditCardService {
    /** The logged-in user's cards; dataList holds CreditCardModel. */
    fun listCards(activity: Activity, callback: (ReturnModel) -> Unit) =
        requestList(GenericModel().getCartoes(userData(activity)), { it.cards }, callback)
}
