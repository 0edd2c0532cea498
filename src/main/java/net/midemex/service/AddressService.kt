/*
 * Turns a picked row into a full AddressModel by one of two lookups: getDetails fetches repository
 * details that setObjectAddress then copies in, and getGoogleDetails fills the address from Places
 * itself. Both answer through a ReturnModel holding the result at dataList[0], or a default
 * failure.
 */
package net.midemex.service

import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.PlacesClient
import net.midemex.model.AddressModel
import net.midemex.model.GenericModel
import net.midemex.model.GetGPDModel
import net.midemex.model.ReturnModel
import net.midemex.network.RetrofitGenerator
import net.midemex.response.generic.GenericResponseEnvelope
import org.simpleframework.xml.core.Persister
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Looks up a picked place's address and coordinates, in the address repository or in Places. */
class AddressService {
    /**
     * placesClient must be set before getGoogleDetails, which asserts it non-null.
     */
    var placesClient: PlacesClient? = null
    var token: AutocompleteSessionToken? = null

    /** The repository's details of `data["cdReferencia"]`; dataList[0] is a GetGPDModel. */
    fun getDetails(data: Map<String, Any?>, callback: (ReturnModel) -> Unit) {
        // The repository call gets a 10 second read timeout, against 30 for the base API.
        RetrofitGenerator.getRepoInterfaceApi(10).requestWsRepositorio(GenericModel().getGPD(data))
            .enqueue(object : Callback<GenericResponseEnvelope> {
                override fun onResponse(call: Call<GenericResponseEnvelope>, response: Response<GenericResponseEnvelope>) {
                    val details = response.body()?.let {
                        // The details come as XML text inside the answer; false turns strict
                        // parsing off, so extra elements are skipped. A status other than "1",
                        // such as "0", fails even when an address came with it.
                        Persister().read(GetGPDModel::class.java, it.body.getGPDResponse.getGPDResult, false)
                    }
                    callback(if (details?.status == "1") ReturnModel(true, dataList = arrayListOf(details)) else ReturnModel())
                }

                override fun onFailure(call: Call<GenericResponseEnvelope>, t: Throwable) = callback(ReturnModel())
            })
    }

    /**
     * Mutates and returns the same object; place and referenceId stay, and missing coordinates
     * leave isSet false.
     */
    fun setObjectAddress(details: GetGPDModel, address: AddressModel): AddressModel = address.apply {
        completeAddress = details.dsEndereco
        number = details.nrNumero
        neighborhood = details.dsBairro
        city = details.dsCidade
        state = details.dsEstado
        zipCode = details.nrCep
        lat = details.nrLatitude
        lng = details.nrLongitude
        source = details.dsOrigem
    }

    /** The Places details of a prediction; dataList[0] is the address with its coordinates. */
    fun getGoogleDetails(searchText: String, address: AddressModel, callback: (ReturnModel) -> Unit) {
        val fields = listOf(Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG)
        // referenceId must hold a Place ID; only the name, address and coordinates are fetched.
        placesClient!!.fetchPlace(FetchPlaceRequest.newInstance(address.referenceId!!, fields))
            .addOnSuccessListener { response ->
                val place = response.place
                address.place = place.name
                address.completeAddress = place.address
                address.lat = place.latLng.latitude
                address.lng = place.latLng.longitude
                // G marks Places, whereas the repository path copies dsOrigem.
                address.source = "G"
                callback(ReturnModel(true, dataList = arrayListOf(address)))
            }
            .addOnFailureListener { callback(ReturnModel()) }
    }
}
