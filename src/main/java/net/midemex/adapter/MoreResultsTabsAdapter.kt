/*
 * Pager adapter that creates a MoreResultsFragment for each tab, with that tab's code and the same
 * address.
 */
package net.midemex.adapter

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import net.midemex.R
import net.midemex.model.AddressModel
import net.midemex.ui.moreResults.MoreResultsFragment

/** Two tabs of wider results around `address`: street addresses ("E") and places ("P"). */
class MoreResultsTabsAdapter(fm: FragmentManager, private val address: AddressModel, private val context: Context) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * List order is tab order: index 0 passes E, index 1 passes P, and getCount follows the list's
     * size.
     */
    private val tabs = listOf("E" to R.string.tab_addresses, "P" to R.string.tab_places)

    override fun getCount() = tabs.size

    override fun getItem(position: Int) = MoreResultsFragment.newInstance(tabs[position].first, address)

    override fun getPageTitle(position: Int): CharSequence = context.getString(tabs[position].second)
}
