/*
 * Loads the user's cards through the app's credit card service and shows them in a list built
 * inline. The progress view is shown first, then replaced by either the "no data" text or the
 * list. Each row shows only the card's description.
 */
package net.midemex.ui.creditCard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.midemex.MvpApp
import net.midemex.adapter.ListAdapter
import net.midemex.databinding.ActivityListBinding
import net.midemex.databinding.ItemListBinding
import net.midemex.model.CreditCardModel
import net.midemex.util.Utils

/** The user's cards; a pick returns the card in the "card" extra. */
class CreditCardActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityListBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        Utils.loading(this)
        (application as MvpApp).creditCardService.listCards(this) { returned ->
            val cards = returned.dataList.map { it as CreditCardModel }
            // An empty list leaves the "no data" text up and never sets an adapter, so the screen
            // stays without rows.
            if (cards.isEmpty()) return@listCards Utils.noData(this)
            Utils.loaded(this)
            binding.listRecyclerview.layoutManager = LinearLayoutManager(this)
            binding.listRecyclerview.adapter = object : RecyclerView.Adapter<ListAdapter.Holder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    ListAdapter.Holder(ItemListBinding.inflate(layoutInflater, parent, false))

                // The list was captured when the cards were loaded, so the row count stays fixed
                // for this screen.
                override fun getItemCount() = cards.size

                override fun onBindViewHolder(holder: ListAdapter.Holder, position: Int) {
                    holder.binding.textTitle.text = cards[position].dsCartao
                    holder.binding.textSubtitle.visibility = View.GONE
                    holder.itemView.setOnClickListener {
                        // PaymentActivity reads this card back from its "card" extra when the
                        // result of its request 10 arrives.
                        setResult(Activity.RESULT_OK, Intent().putExtra("card", cards[position]))
                        finish()
                    }
                }
            }
        }
    }
}
