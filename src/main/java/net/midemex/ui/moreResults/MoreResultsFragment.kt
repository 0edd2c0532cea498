/*
 * Each tab calls the repository web service directly through Retrofit with a getPlaces request. It
 * parses the XML string in the reply with Simple XML's Persister into place rows and adds them to
 * a ListAdapter. The search term and radius come from the host activity's intent; the kind and the
 * centre address come from the arguments set by newInstance. On a pick, AddressService looks up
 * the details by the place's reference id, and the picked AddressModel's fields are returned as
 * extras.
 */
package net.midemex.ui.moreResults

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import net.midemex.adapter.ListAdapter
import net.midemex.databinding.ActivityListBinding
import net.midemex.model.AddressModel
import net.midemex.model.GenericModel
import net.midemex.model.GetGPDModel
import net.midemex.model.GetGPDPlaceModel
import net.midemex.network.RetrofitGenerator
import net.midemex.response.generic.GenericResponseEnvelope
import net.midemex.service.AddressService
import org.simpleframework.xml.core.Persister
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A tab of MoreResultsActivity: the repository's results of one kind for the activity's search
 * text and radius. A pick sets result 37 with the picked address and closes the screen.
 */
class MoreResultsFragment : Fragment() {
    private lateinit var binding: ActivityListBinding
    /**
     * Each fragment has its own AddressService, used only for the details lookup in pick.
     */
    private val addressService = AddressService()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ActivityListBinding.inflate(inflater, container, false)
        // requireArguments throws if the fragment was not created through newInstance, which is
        // what sets these arguments.
        val address = requireArguments().getSerializable("address") as AddressModel
        // Rows start empty and are added as the reply is parsed. A row click hands its
        // AddressModel to pick.
        val listAdapter = ListAdapter(arrayListOf()) { picked, _ -> pick(picked) }
        binding.listRecyclerview.layoutManager = LinearLayoutManager(inflater.context)
        binding.listRecyclerview.adapter = listAdapter

        val intent = requireActivity().intent
        // A missing radius sends 0, and an address without coordinates searches around 0.0, 0.0.
        val search = GenericModel().getGPD(mapOf(
            "opt" to "getPlaces",
            "dsTermo" to intent.getStringExtra("searchText"),
            "nrRaio" to intent.getIntExtra("radius", 0),
            "nrLatitude" to (address.lat ?: 0.0),
            "nrLongitude" to (address.lng ?: 0.0),
            "cdTipo" to requireArguments().getString("kind")
        ))
        // enqueue makes the call asynchronous, so this method returns the view before any row
        // exists; showResults later hides the progress view.
        RetrofitGenerator.getRepoInterfaceApi(10).requestWsRepositorio(search).enqueue(object : Callback<GenericResponseEnvelope> {
            override fun onResponse(call: Call<GenericResponseEnvelope>, response: Response<GenericResponseEnvelope>) {
                // A reply without a body gives null places. The result is read non-strictly
                // (false), so XML elements the model does not map are skipped rather than
                // rejected.
                val places = response.body()?.let {
                    Persister().read(GetGPDPlaceModel::class.java, it.body.getGPDResponse.getGPDResult, false).listPlaces
                }
                places?.forEach {
                    listAdapter.addData(AddressModel("").apply {
                        referenceId = it.cdReferencia
                        // dsPlace is split at its first " - ". For example, "Rua Augusta, 1500 -
                        // Centro" gives place "Rua Augusta, 1500" and completeAddress "Centro".
                        // Without that separator, place is the whole text and completeAddress is
                        // empty.
                        place = it.dsPlace.substringBefore(" - ")
                        completeAddress = it.dsPlace.substringAfter(" - ", "")
                    })
                }
                // A missing body and an empty list both count as no results.
                showResults(places.isNullOrEmpty())
            }

            // A network failure shows the same "no data" text as an empty result.
            override fun onFailure(call: Call<GenericResponseEnvelope>, t: Throwable) = showResults(true)
        })
        return binding.root
    }

    private fun showResults(empty: Boolean) {
        binding.progressLoading.visibility = View.GONE
        binding.textNoData.visibility = if (empty) View.VISIBLE else View.GONE
    }

    private fun pick(address: AddressModel) {
        // Only a successful details reply closes the screen; otherwise it stays open on the list.
        addressService.getDetails(mapOf("opt" to "getDetails", "cdReferencia" to address.referenceId)) { response ->
            if (response.success) {
                // Only the first details item is used. The extras below read address after this
                // call, so they carry whatever setObjectAddress set on it.
                addressService.setObjectAddress(response.dataList[0] as GetGPDModel, address)
                // The number is sent under "addressNumber"; the search screen's own result carries
                // it as "number".
                val data = Intent()
                    .putExtra("completeAddress", address.completeAddress)
                    .putExtra("place", address.place)
                    .putExtra("addressNumber", address.number)
                    .putExtra("latitude", address.lat!!)
                    .putExtra("longitude", address.lng!!)
                    .putExtra("neighborhood", address.neighborhood)
                    .putExtra("city", address.city)
                // activity is null once the fragment is detached, and then neither the result nor
                // the finish takes place.
                activity?.setResult(37, data)
                activity?.finish()
            }
        }
    }

    companion object {
        /**
         * Fragment arguments survive re-creation, which is why the kind and address travel in a
         * Bundle that onCreateView reads back.
         */
        fun newInstance(kind: String, address: AddressModel) = MoreResultsFragment().apply {
            arguments = Bundle().apply {
                putString("kind", kind)
                putSerializable("address", address)
            }
        }
    }
}
