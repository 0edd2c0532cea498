/*
 * Shows address results, with the title from place and the subtitle from completeAddress. It edits
 * the caller's own list in place, so clearData and addData change that list and then tell the
 * view.
 */
package net.midemex.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.midemex.databinding.ItemListBinding
import net.midemex.model.AddressModel

/** The list of addresses found; a tap calls `click` with the address and its position. */
class ListAdapter(private val list: ArrayList<AddressModel>, private val click: (AddressModel, Int) -> Unit) :
    RecyclerView.Adapter<ListAdapter.Holder>() {

    class Holder(val binding: ItemListBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemListBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        holder.binding.textTitle.text = item.place
        holder.binding.textSubtitle.text = item.completeAddress
        // The position is read at tap time, so a row shifted by addData reports where it is now.
        holder.itemView.setOnClickListener { click(item, holder.adapterPosition) }
    }

    fun clearData() {
        list.clear()
        notifyDataSetChanged()
    }

    fun addData(address: AddressModel) {
        list.add(address)
        // The new row is last: with 3 rows, it lands at index 3.
        notifyItemInserted(list.size - 1)
    }

    fun getItem(position: Int) = list[position]
}
