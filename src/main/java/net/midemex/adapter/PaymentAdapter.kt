/*
 * Flattens the payment models into one row list and binds each row into the item_list layout:
 * headers bold, group members indented, and only rows with a PaymentMethod tappable.
 */
package net.midemex.adapter

import android.app.Activity
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.midemex.databinding.ItemListBinding
import net.midemex.model.PaymentMethod
import net.midemex.model.PaymentModel

/**
 * The payment list: each header, then each group's name above its methods, or an ungrouped method
 * alone. A tap on a method calls `select`.
 */
class PaymentAdapter(private val activity: Activity, list: ArrayList<PaymentModel>, private val select: (PaymentMethod) -> Unit) :
    RecyclerView.Adapter<ListAdapter.Holder>() {

    /**
     * Built once, so later changes to the given list don't show. A group keeps its own title row
     * only when its first child has hasChild; each non-header model needs at least one child.
     */
    private val rows = list.flatMap {
        when {
            it.isHeader -> listOf(it)
            it.children[0].hasChild -> listOf(it) + it.children
            else -> it.children
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ListAdapter.Holder(ItemListBinding.inflate(LayoutInflater.from(activity), parent, false))

    override fun getItemCount() = rows.size

    override fun onBindViewHolder(holder: ListAdapter.Holder, position: Int) {
        val row = rows[position]
        val method = row.method
        with(holder.binding) {
            textTitle.text = method?.dsFormaPagamento ?: row.name
            textTitle.setTypeface(null, if (row.isHeader) Typeface.BOLD else Typeface.NORMAL)
            textSubtitle.visibility = View.GONE
            // Values are pixels: 64 indents group members, 16 elsewhere.
            root.setPadding(if (row.hasChild) 64 else 16, 16, 16, 16)
            // Null clears a listener left on a recycled holder.
            root.setOnClickListener(if (method != null) View.OnClickListener { select(method) } else null)
        }
    }
}
