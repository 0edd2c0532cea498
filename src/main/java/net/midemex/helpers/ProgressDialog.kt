/*
 * Returns an unshown Dialog whose only content is a ProgressBar; callers show and dismiss it.
 */
package net.midemex.helpers

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

object ProgressDialog {
    fun progressDialog(context: Context): Dialog {
        val dialog = Dialog(context)
        dialog.setContentView(ProgressBar(context))
        return dialog
    }
}
