/*
 * Shows a tabbed pager of results for one address, picked by the "type" intent extra: "init" uses
 * the app's initAddressModel, an empty string uses the serialized "address" extra, and any other
 * value, including a missing extra, uses destinationAddressModel. The chosen address goes to
 * MoreResultsTabsAdapter, whose tabs are bound to the pager, and the up button closes the screen.
 */
package net.midemex.ui.moreResults

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import net.midemex.MvpApp
import net.midemex.adapter.MoreResultsTabsAdapter
import net.midemex.databinding.ActivityMoreResultsBinding
import net.midemex.model.AddressModel

class MoreResultsActivity: AppCompatActivity() {
    lateinit var binding : ActivityMoreResultsBinding
    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMoreResultsBinding.inflate(layoutInflater,null,false)
        setContentView(binding.root)
        if(supportActionBar != null) supportActionBar!!.setDisplayHomeAsUpEnabled(true);
        if(supportActionBar != null) supportActionBar!!.setHomeButtonEnabled(true);
        val type = intent.getStringExtra("type")
        var addressModel: AddressModel
        if(type == "init") {
            addressModel = (application as MvpApp).initAddressModel
        } else if(type == "") {
            // This branch needs an "address" extra; if it is missing, the cast of null to the
            // non-null AddressModel throws.
            addressModel = intent.getSerializableExtra("address") as AddressModel
        } else {
            addressModel = (application as MvpApp).destinationAddressModel
        }
        val adapter = MoreResultsTabsAdapter(supportFragmentManager, addressModel, this)

        // Keeps up to three pages on each side of the current one alive, so their fragments are
        // not rebuilt on every swipe.
        binding.viewpagerRide.offscreenPageLimit = 3
        binding.viewpagerRide.adapter = adapter
        binding.tabsRide.setupWithViewPager(binding.viewpagerRide)
        binding.viewpagerRide.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageSelected(position: Int) {}
                override fun onPageScrollStateChanged(state: Int) {}
            }
        )
    }

    /**
     * The action-bar home item ends this screen; every other item goes to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
