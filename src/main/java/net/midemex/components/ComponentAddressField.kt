/*
 * Builds its row in code: an EditText taking the free width, then a button. setField loads an
 * address and wires both; after that, text edits reach onQuery with the field's type.
 */
package net.midemex.components

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import net.midemex.R
import net.midemex.model.AddressModel

/** An address text field with an action button; it reports each change of the text with its type. */
class ComponentAddressField(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    val editText = EditText(context)
    private val action = Button(context)

    init {
        addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(action)
        action.setText(R.string.clear)
    }

    /** Fills the field with `address`; `onAction` replaces clearing the text on the action button. */
    fun setField(type: AddressType, address: AddressModel, hint: String?, onAction: (() -> Unit)?, onQuery: (String, AddressType) -> Unit) {
        // Set before the watcher is added, so loading the address does not send a query.
        editText.setText(address.completeAddress)
        editText.hint = hint ?: context.getString(R.string.search_address_hint)
        // invoke returns Unit, not null, so the text is cleared only when onAction is null.
        action.setOnClickListener { onAction?.invoke() ?: editText.setText("") }
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Runs after every edit, so clearing the field sends an empty query string too.
            override fun afterTextChanged(s: Editable) = onQuery(s.toString(), type)
        })
    }

    fun setFieldSelected(selected: Boolean) {
        isSelected = selected
        // Only selecting moves focus; deselecting leaves it where it is.
        if (selected) editText.requestFocus()
    }

    fun hideAction() {
        action.visibility = View.GONE
    }
}
