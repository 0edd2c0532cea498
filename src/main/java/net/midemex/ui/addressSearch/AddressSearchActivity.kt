/*
 * Shows a place search screen that turns typed text into a list of address suggestions and returns
 * the chosen address to the calling screen. Each query from the address field is sent either to
 * the Google Places autocomplete client or to a repository web service, depending on the
 * "tipo_busca" config read in onCreate. Results become AddressModel rows in listAdapter, and a
 * trailing "not found" row of type SEARCH opens MoreResultsActivity. A qtdReqs counter shared by
 * loading and loaded keeps the progress bar visible until every pending request has finished.
 * Picking a row ends in one of the setAddress overloads, which fill a result Intent with result
 * code 5 and finish the activity.
 */
package net.midemex.ui.addressSearch

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.simpleframework.xml.core.Persister
import java.io.StringReader
import java.util.Locale
import net.midemex.MvpApp
import net.midemex.R
import net.midemex.adapter.ListAdapter
import net.midemex.adapter.AddressType as AddressTypeEnum
import net.midemex.components.AddressType
import net.midemex.data.DataManager
import net.midemex.databinding.ActivityAddressSearchBinding
import net.midemex.helpers.ProgressDialog
import net.midemex.model.AddressModel
import net.midemex.model.GenericModel
import net.midemex.model.GetGPDPlaceModel
import net.midemex.model.GetGPDModel
import net.midemex.network.RetrofitGenerator
import net.midemex.response.generic.GenericResponseEnvelope
import net.midemex.service.AddressService
import net.midemex.service.ConfigService
import net.midemex.ui.moreResults.MoreResultsActivity
import net.midemex.util.Utils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddressSearchActivity : AppCompatActivity(), AddressSearchMvpView {

    /**
     * Holds the suggestion rows; the search callbacks clear and refill it, and clickAddress reads
     * rows back by position.
     */
    lateinit var listAdapter: ListAdapter
    /**
     * Only repository calls are stored here so that a newer query can cancel the one still in
     * flight.
     */
    var callPlace: Call<GenericResponseEnvelope>? = null
    /**
     * Number of searches still pending: loading adds one, and each completion subtracts one before
     * calling loaded.
     */
    var qtdReqs = 0
    lateinit var dialogLoading: Dialog
    /**
     * True when the list shows only the "not found" row, so the next search clears it before new
     * results arrive.
     */
    internal var hasOnlyAddressNotFoundInList = false

    private lateinit var binding: ActivityAddressSearchBinding
    private lateinit var presenter: AddressSearchPresenter<AddressSearchMvpView>
    private lateinit var additionalData: HashMap<String, Any>
    private lateinit var addressService: AddressService
    private var address = AddressModel("")
    private var lastSearchedAddress = ""
    private var countryCode = Utils.getCountryNameCode("55")
    /**
     * Default radius in the units sent as nrRaio; getConfigurations can only raise it, never lower
     * it.
     */
    private var searchRadius = 50000
    /**
     * Any value other than "COMUM" sends searches to the repository service.
     */
    private var searchType = "REPO"
    private var googleKey = "YOUR_GOOGLE_API_KEY"
    private var addressSearchCoolDown = 700L
    private lateinit var dataManager: DataManager
    private lateinit var configService: ConfigService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view is inflated with no parent and then set as the content view, so the binding's
        // views are the whole screen.
        binding = ActivityAddressSearchBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)

        // Seta a toolbar como action bar do app
        setSupportActionBar(binding.toolbar)
        // The toolbar was just set as the action bar, so supportActionBar is non-null here.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        // Ajusta a status bar
        Utils.setLightStatusBar(window)

        // Pega os dados extras enviados pela Intent
        additionalData = intent.getSerializableExtra("additionalData") as HashMap<String, Any>

        // Inicializa os serviços
        addressService = AddressService()
        dataManager = (application as MvpApp).dataManager
        configService = (application as MvpApp).configService
        presenter = AddressSearchPresenter(dataManager)
        // The presenter gets this activity as its view.
        presenter.onAttach(this)

        dialogLoading = ProgressDialog.progressDialog(this)
        // The dialog cannot be dismissed by the user; getAddressDetailsRepo shows it and closes it
        // in the details callback.
        dialogLoading.setCancelable(false)

        // Configura a list view
        val list = ArrayList<AddressModel>()
        // Only the clicked position is used; clickAddress reads the row back from the adapter.
        listAdapter = ListAdapter(list) { _, i ->
            clickAddress(i)
        }
        val layoutManager = LinearLayoutManager(binding.listNear.context)
        binding.listNear.layoutManager = layoutManager
        binding.listNear.adapter = listAdapter
        // Adds a vertical divider between rows.
        binding.listNear.addItemDecoration(DividerItemDecoration(binding.listNear.context, DividerItemDecoration.VERTICAL))

        // Seta as configurações do config service
        getConfigurations()

        // Seta o edit text da busca
        setupAddressField()

        // Recebe o endereço inicial do app
        address = (application as MvpApp).initAddressModel

        // Foca no field para começar a escrever
        binding.edtAddress.requestFocus()
    }

    /**
     * The Up arrow acts like Back, so no setResult is called and the caller gets the default
     * canceled result.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressedDispatcher.onBackPressed()
        return true
    }

    // Quando tem um retorno da tela de resultados
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 36 matches the one used in openMoreResults, and only result code 37 brings
        // an address back; other results are ignored.
        if (requestCode == 36 && resultCode == 37) {
            data?.let { setAddress(it) }
        }
    }

    // Configura o campo de endereço, definindo quais ações e qual endereço preencher
    private fun setupAddressField() {
        // Every query from the field first cancels any pending repository call, then goes to
        // searchAddress with the field's AddressType.
        binding.edtAddress.setField(AddressType.NONE, address, null, null) { query, addressType ->
            cancelCallPlace()
            searchAddress(query, addressType)
        }
        binding.edtAddress.setFieldSelected(true)
        binding.edtAddress.hideAction()
    }

    // Decide para aonde mandar a busca
    private fun searchAddress(address: String, type: AddressType) =
            if (searchType == "COMUM") {
                startSearchGoogle(address)
            } else {
                startSearchRepo(address, type)
            }

    // Busca pelo google, usando a lib e o adapter
    private fun startSearchGoogle(queryText: String) {
        // Places is initialized and a new client is created on each query, using whatever key
        // getConfigurations loaded.
        Places.initialize(applicationContext, googleKey)
        addressService.placesClient = Places.createClient(this)
        // When address.isSet is false, the bias point falls back to 0.0, 0.0.
        val lat = if (address.isSet) address.lat!! else 0.0
        val lng = if (address.isSet) address.lng!! else 0.0
        val bounds = LatLng(lat, lng)

        // Define para quais coisas vai fazer a busca e com qual token de sessão
        val bias = RectangularBounds.newInstance(bounds, bounds)
        // The session token was created in getConfigurations, which happens only when searchType
        // is "COMUM", the only case that reaches this method.
        val request = FindAutocompletePredictionsRequest.builder()
                .setLocationBias(bias)
                .setSessionToken(addressService.token)
                .setQuery(queryText)
                .build()

        if (hasOnlyAddressNotFoundInList) {
            listAdapter.clearData()
        }

        // Posts loading to the UI thread, which counts this request in qtdReqs and shows the
        // progress bar.
        doAsync {
            uiThread {
                loading()
            }
        }

        // Dispara a request que traz as predictions de acordo com as configs e o texto digitado
        addressService.placesClient!!.findAutocompletePredictions(request)
                .addOnSuccessListener { response ->
                    listAdapter.clearData()
                    // Each prediction becomes a PLACES row, so clicking it goes through
                    // getAddressDetailsRepo like repository rows do; source "G" marks it as coming
                    // from Google.
                    if (response.autocompletePredictions.size > 0) {
                        // Pega as predictions retornadas e transforma em AddressModel para ser tratado da mesma maneira
                        for (prediction in response.autocompletePredictions) {
                            val place = prediction.getPrimaryText(null).toString()
                            val completeAddress = prediction.getSecondaryText(null).toString()
                            val formatedAddress = prediction.getFullText(null).toString()
                            val addressModel = AddressModel("")
                            addressModel.referenceId = prediction.placeId
                            addressModel.place = place
                            addressModel.completeAddress = completeAddress
                            addressModel.addressType = AddressTypeEnum.PLACES
                            addressModel.formatedAddress = formatedAddress
                            addressModel.source = "G"
                            listAdapter.addData(addressModel)
                        }
                    } else {
                        // Se não tiver predictions, trata o "não encontrado"
                        listAdapter.addData(getNoAddressFound())
                        hasOnlyAddressNotFoundInList = false
                    }
                    // Each path through the success and failure listeners lowers qtdReqs once
                    // before loaded, matching the one loading call above.
                    qtdReqs--
                    doAsync {
                        uiThread {
                            loaded()
                        }
                    }
                }.addOnFailureListener { exception ->
                    // Se der treta, trata a exceção
                    listAdapter.clearData()
                    // On failure the list is reduced to the single "not found" row, which lets the
                    // user open the wider search.
                    qtdReqs--
                    val apiException = exception as ApiException
                    Log.e("TAG_DEBUG", "Place not found: ${apiException.statusCode}")
                    Log.e("TAG_DEBUG", "Place not found: ${apiException.message}")
                    listAdapter.addData(getNoAddressFound())
                    hasOnlyAddressNotFoundInList = true
                    doAsync {
                        uiThread {
                            loaded()
                        }
                    }
                }
    }

    // Pega as configurações do config service
    private fun getConfigurations() {
        // Each config replaces the default only when getConfigWithName returns a non-null value.
        configService.getConfigWithName("api_key_google")?.let {
            googleKey = it
        }
        configService.getConfigWithName("tipo_busca")?.let {
            searchType = it
        }
        if (searchType == "COMUM") {
            // A single autocomplete session token is created here and shared by every Places
            // request of this screen.
            addressService.token = AutocompleteSessionToken.newInstance()
        }
        // Blank config values are skipped, so the defaults stay in place.
        configService.getConfigWithName("cooldown_pesquisa_endereco_ms")?.let {
            if (it != "") {
                addressSearchCoolDown = it.toLong()
            }
        }
        configService.getConfigWithName("raio_busca_origem")?.let {
            if (it != "") {
                // The origin and destination radii both feed a running maximum; for example,
                // origin 30000 and destination 80000 give 80000, while both below 50000 leave
                // 50000.
                searchRadius = if (it.toInt() > searchRadius) {
                    it.toInt()
                } else {
                    searchRadius
                }
            }
        }
        configService.getConfigWithName("raio_busca_destino")?.let {
            if (it != "") {
                searchRadius = if (it.toInt() > searchRadius) {
                    it.toInt()
                } else {
                    searchRadius
                }
            }
        }
        configService.getConfigWithName("lingua_padrao")?.let {
            if (it != "") {
                // The language config passes through Utils.getCountryNameCode, the same call that
                // sets the field's default.
                countryCode = Utils.getCountryNameCode(it)
            }
        }
    }

    // Pega o objeto conforme o click na list view, e decide o que fazer de acordo com o tipo
    private fun clickAddress(position: Int) {
        val address = listAdapter.getItem(position)
        // PLACES rows need a details lookup, the SEARCH row is the "not found" entry that opens
        // the wider search, and any other type already holds what setAddress needs.
        when (address.addressType) {
            AddressTypeEnum.PLACES -> getAddressDetailsRepo(address)
            AddressTypeEnum.SEARCH -> openMoreResults()
            else -> setAddress(address)
        }
    }

    // Quando o usuário seleciona um endereço disponível nativamente, precisa buscar alguns detalhes
    private fun getAddressDetailsRepo(address: AddressModel) {
        // These locals shadow the fields of the same names, so each details lookup uses its own
        // AddressService instance.
        val configService = (application as MvpApp).configService
        val addressService = AddressService()
        val currentLocale: Locale = Utils.getCurrentLocale(applicationContext)
        // The details request sends the chosen row's referenceId along with the last repository
        // search term; stGoogle is "1" only in Google mode.
        val map = mapOf(
                "opt" to "getDetails",
                "dsTermo" to lastSearchedAddress,
                "cdPais" to countryCode,
                "cdFilial" to "44",
                "cdTipoOrigem" to 6,
                "cdApp" to configService.cdApp,
                "uiAPP" to "YOUR_UI_APP_ID",
                "cdReferencia" to address.referenceId,
                "stGoogle" to (if (searchType == "COMUM") "1" else ""),
                "cdPaisTraducao" to Utils.getCountryCode(currentLocale.country.toString()),
                "nrLatitude" to (address.lat ?: 0.0),
                "nrLongitude" to (address.lng ?: 0.0)
        )
        // The non-cancelable dialog blocks the screen until getDetails answers.
        dialogLoading.show()
        Places.initialize(applicationContext, googleKey)
        addressService.placesClient = Places.createClient(this)
        // Places is initialized here as well because the new AddressService needs its own
        // placesClient.
        addressService.getDetails(map) { response ->
            dialogLoading.cancel()
            // On success, the first dataList entry is merged into the clicked row by
            // setObjectAddress; on failure in Google mode, getGoogleDetails is tried, and in
            // repository mode the dialog just closes with no result.
            if (response.success) {
                // The first element is read without a size check, so a successful response is
                // expected to hold at least one item.
                val getGPD = response.dataList[0] as GetGPDModel
                setAddress(addressService.setObjectAddress(getGPD, address))
            } else if (searchType == "COMUM") {
                addressService.getGoogleDetails(lastSearchedAddress, address) { res ->
                    if (res.success) {
                        val addressResult = res.dataList[0] as AddressModel
                        setAddress(addressResult)
                    }
                }
            }
        }
    }

    /**
     * Builds the trailing row with SEARCH type; clickAddress sends that type to openMoreResults.
     */
    fun getNoAddressFound() : AddressModel {
        val noAddress = AddressModel("")
        noAddress.place = resources.getString(R.string.didnt_find_address)
        noAddress.completeAddress = resources.getString(R.string.search_more_results)
        noAddress.addressType = AddressTypeEnum.SEARCH
        return noAddress
    }

    /**
     * The wider search gets the last repository term, the radius after getConfigurations and the
     * current address; its reply comes back through onActivityResult with request code 36.
     */
    private fun openMoreResults() {
        val intent = Intent(this, MoreResultsActivity::class.java)
        intent.putExtra("searchText", lastSearchedAddress)
        intent.putExtra("radius", searchRadius)
        intent.putExtra("type", "")
        intent.putExtra("address", address)
        startActivityForResult(intent, 36)
    }

    // Cancela a request caso esteja em andamento
    private fun cancelCallPlace() {
        // callPlace is assigned only in startSearchRepo, so pending Places tasks are not cancelled
        // here.
        callPlace?.cancel()
    }

    // Seta o endereço recebido como retorno, colocando os extras corretos de volta na intent
    // para devolver para quem chamou
    private fun setAddress(data: Intent) {
        // Reads the extras from MoreResultsActivity and writes them back under the keys this
        // screen's caller reads, adding the id and additionalData.
        val completeAddress = data.getStringExtra("completeAddress")
        val lat = data.getDoubleExtra("latitude", 0.0)
        val lng = data.getDoubleExtra("longitude", 0.0)
        // A null or empty "addressNumber" falls back to the "number" extra.
        val number = data.getStringExtra("addressNumber").let {
            if (it == "" || it == null) {
                data.getStringExtra("number")
            } else {
                it
            }
        }
        var place = data.getStringExtra("place")
        val neighborhood = data.getStringExtra("neighborhood")
        val city = data.getStringExtra("city")
        data.putExtra("id", address.id)
        data.putExtra("completeAddress", completeAddress)
        data.putExtra("place", place)
        data.putExtra("number", number)
        data.putExtra("latitude", lat)
        data.putExtra("longitude", lng)
        data.putExtra("neighborhood", neighborhood)
        data.putExtra("city", city)
        data.putExtra("additionalData", additionalData)
        // Both setAddress overloads finish with result code 5.
        setResult(5, data)
        finish()
    }

    // Recebe um endereço, e seta ele, adicionando os extras recebidos na abertura da activity
    // para devolver para quem chamou
    private fun setAddress(address: AddressModel) {
        var resultIntent: Intent? = null
        // With lat and lng both null, resultIntent stays null and the caller receives result code
        // 5 with no data.
        if (address.lat != null || address.lng != null) {
            resultIntent = Intent()
            var completeAddress = address.completeAddress!!
            var place = address.place ?: ""
            val number = address.number ?: ""
            // For source "P" with a place name, the place is prefixed to both strings and the
            // number suffix is removed from the place; for example, place "Mall", completeAddress
            // "Street X, 10" and number "10" give completeAddress "Mall - Street X, 10" and place
            // "Mall - Street X".
            if (address.source == "P") {
                if (place != "") {
                    completeAddress = place + " - " + address.completeAddress!!
                    place += " - " + address.completeAddress!!.replace(", $number", "")
                }
            }
            resultIntent.putExtra("id", address.id)
            resultIntent.putExtra("completeAddress", completeAddress)
            resultIntent.putExtra("place", place)
            resultIntent.putExtra("number", number)
            resultIntent.putExtra("latitude", address.lat!!)
            resultIntent.putExtra("longitude", address.lng!!)
            resultIntent.putExtra("source", address.source!!)
            resultIntent.putExtra("neighborhood", address.neighborhood)
            resultIntent.putExtra("city", address.city)
            resultIntent.putExtra("state", address.state)
            resultIntent.putExtra("zipcode", address.zipCode)
            resultIntent.putExtra("additionalData", additionalData)
        }
        setResult(5, resultIntent)
        finish()
    }

    // Mostra o progresso de carregamento da list view
    fun loading() {
        // Each call counts one more pending request, so overlapping searches keep the progress bar
        // up until every one of them has finished.
        qtdReqs++
        binding.textStatusAdd.visibility = View.GONE
        binding.progressBarAdd.visibility = View.VISIBLE
    }

    // Esconde o progresso quando não há mais requests pendentes
    fun loaded() {
        // With two requests pending, the first completion leaves qtdReqs at 1 and returns here;
        // the second brings it to 0 and hides the progress bar.
        if (qtdReqs > 0) {
            return
        }
        // Resets the counter to 0 in case it went below zero.
        qtdReqs = 0
        binding.textStatusAdd.visibility = View.GONE
        binding.progressBarAdd.visibility = View.GONE
    }

    // Busca no repo, e monta o objeto address model
    private fun startSearchRepo(address: String, type: AddressType) {
        // Saved for getAddressDetailsRepo and openMoreResults, which send the same term again.
        lastSearchedAddress = address
        val lat = this.address.lat ?: 0.0
        val lng = this.address.lng ?: 0.0
        // Falls back to 0 when the login has no pessoaCliente.
        val userId = dataManager.dataLogin.pessoaCliente ?: 0
        val currentLocale: Locale = Utils.getCurrentLocale(applicationContext)
        val map = mapOf(
                "opt" to "getPlaces",
                "nrRaio" to searchRadius,
                "dsTermo" to address,
                "cdPais" to countryCode,
                "cdFilial" to "44",
                "cdTipoOrigem" to 6,
                "cdApp" to configService.cdApp,
                "uiAPP" to "YOUR_UI_APP_ID",
                "nrLatitude" to lat,
                "nrLongitude" to lng,
                "cdReferencia" to "",
                "stGoogle" to "",
                "cdPessoaCliente" to userId,
                "cdPaisTraducao" to Utils.getCountryCode(currentLocale.country.toString()),
                "nrVersaoApp" to "7.76",
                "cdTipoPlataforma" to 2
        )
        // The parameter map goes through GenericModel().getGPD, and its result is the payload sent
        // by requestWsRepositorio.
        val gpd = GenericModel().getGPD(map)
        // Cancels any earlier repository call before callPlace is replaced, so at most one such
        // call is tracked at a time.
        cancelCallPlace()
        if (hasOnlyAddressNotFoundInList) listAdapter.clearData()
        Log.d("AddressNew", "startSearchRepo: hasOnlyAddressNotFoundInList = $hasOnlyAddressNotFoundInList")
        val call = RetrofitGenerator.getRepoInterfaceApi(5).requestWsRepositorio(gpd)
        callPlace = call
        doAsync {
            uiThread { loading() }
            Log.d("AddressNew", "startSearchRepo: request executada")
            call.enqueue(object : Callback<GenericResponseEnvelope> {
                override fun onFailure(call: Call<GenericResponseEnvelope>, t: Throwable) {
                    Log.e("AddressNew", t.message.toString())
                    // The "Canceled" and "Socket Closed" messages are left out, so a call stopped
                    // by a newer query does not overwrite the newer results with the "not found"
                    // row.
                    if (t.message.toString() != "Canceled" && t.message.toString() != "Socket Closed") {
                        hasOnlyAddressNotFoundInList = true
                        listAdapter.clearData()
                        listAdapter.addData(getNoAddressFound())
                    }
                    // The reference is cleared only if no newer call has replaced it, so
                    // cancelCallPlace still reaches the latest request.
                    if (callPlace === call) callPlace = null
                    qtdReqs--
                    loaded()
                }

                override fun onResponse(call: Call<GenericResponseEnvelope>, response: Response<GenericResponseEnvelope>) {
                    qtdReqs--
                    if (callPlace === call) callPlace = null
                    val xml = response.body()
                    if (xml != null) {
                        val getGPD = xml.body.getGPDResponse.getGPDResult
                        // An empty result or an empty data element skips parsing and ends at the
                        // "not found" block below.
                        if (getGPD != "" && getGPD != "<data></data>") {
                            // With strict set to false, Simple XML ignores XML elements that
                            // GetGPDPlaceModel does not map.
                            val getGPDModel = Persister().read(GetGPDPlaceModel::class.java, StringReader(getGPD), false)

                            // Status 0 sem lugares: só encerra o carregamento
                            if (getGPDModel.status == "0" && getGPDModel.listPlaces == null) {
                                uiThread { loaded() }
                                return
                            }

                            // Status 1 sem lugares: mostra o "não encontrado"
                            if (getGPDModel.status == "1" && getGPDModel.listPlaces == null) {
                                uiThread {
                                    listAdapter.clearData()
                                    listAdapter.addData(getNoAddressFound())
                                    hasOnlyAddressNotFoundInList = true
                                    loaded()
                                }
                                return
                            }

                            // Status 1 com lugares: preenche a lista
                            if (getGPDModel.status == "1" && getGPDModel.listPlaces!!.size > 0) {
                                listAdapter.clearData()
                                for (getGPDPlace in getGPDModel.listPlaces!!) {
                                    var place = getGPDPlace.dsPlace
                                    var completeAddress = ""
                                    if (place.contains(" - ")) {
                                        // For a dsPlace of "Mall - Street X", place becomes "Mall"
                                        // and completeAddress "Street X"; any text after a second
                                        // " - " is dropped.
                                        place = getGPDPlace.dsPlace.split(" - ")[0]
                                        completeAddress = getGPDPlace.dsPlace.split(" - ")[1]
                                    }
                                    val addressModel = AddressModel("")
                                    addressModel.referenceId = getGPDPlace.cdReferencia
                                    addressModel.place = place
                                    addressModel.completeAddress = completeAddress
                                    addressModel.addressType = AddressTypeEnum.PLACES
                                    // The field's AddressType is stored as "destiny" or "init" on
                                    // each row.
                                    addressModel.type = if (type == AddressType.DESTINY) "destiny" else "init"
                                    listAdapter.addData(addressModel)
                                }
                                // The "not found" row is also added after real results, so the
                                // wider search can always be reached from the end of the list.
                                listAdapter.addData(getNoAddressFound())
                                hasOnlyAddressNotFoundInList = false
                                uiThread { loaded() }
                                return
                            }
                        }
                    }
                    // Any response without usable places, including a null body, ends with the
                    // single "not found" row and sets the flag so the next search clears it.
                    uiThread {
                        listAdapter.clearData()
                        listAdapter.addData(getNoAddressFound())
                        hasOnlyAddressNotFoundInList = true
                        loaded()
                    }
                }
            })
        }
    }
}
