/*
 * Shows one ride's details. On creation it sends a details request built from the logged-in user,
 * the app configuration and the ride stored in the arguments. The callback passes the result to
 * setDetails, which caches it and fills the bound layout: driver data, five optional classifier
 * rows read by reflection and found by resource name, rating blocks, and the cancel and rating
 * buttons. The cancel and rating screens report back through onActivityResult, which either
 * finishes the host activity or requests the details again.
 */
package net.midemex.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.squareup.picasso.Picasso
import net.midemex.MvpApp
import net.midemex.R
import net.midemex.components.ComponentRatingBloc
import net.midemex.databinding.FragmentRideDetailsBinding
import net.midemex.enums.ClassificatorFormat
import net.midemex.enums.DriverPhoneVisibility
import net.midemex.model.GenericModel
import net.midemex.model.RideDetailModel
import net.midemex.model.RidesModel
import net.midemex.network.RetrofitGenerator
import net.midemex.response.generic.GenericResponseEnvelope
import net.midemex.ui.cancel.CancelActivity
import net.midemex.ui.map.MapActivity
import net.midemex.ui.rating.RatingActivity
import net.midemex.util.Utils
import org.jetbrains.anko.doAsync
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The ride and flags live in the arguments, so a system re-creation through the no-argument
 * constructor has them. retainInstance below keeps the same object across configuration changes.
 */
class RideDetailsFragment : Fragment() {

    /**
     * Each access re-reads the arguments Bundle, and requireArguments throws when no Bundle was
     * set, so the fragment must be built through newInstance.
     */
    private val ride get() = requireArguments().getSerializable("ride") as RidesModel
    /**
     * Assigned in onAttach, which runs before onCreate, so the request started in onCreate can
     * already use it for the application, config and locale.
     */
    private lateinit var activity: Activity
    private val canRating get() = requireArguments().getBoolean("canRating")
    private val driverPhoneType get() = requireArguments().getSerializable("driverPhoneType") as DriverPhoneVisibility
    /**
     * Holds the last result that setDetails drew, so a new view made for the retained instance can
     * be filled without another request.
     */
    private var details: RideDetailModel? = null

    lateinit var binding: FragmentRideDetailsBinding
    val TAG = "TAG_RIDE_DETAILS"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as Activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeping the instance avoids re-running the details request on rotation. The request is
        // issued from onCreate only, and a new view shows the details already loaded.
        retainInstance = true

        // The request itself is only enqueued here; its result arrives later through the Retrofit
        // callback in getRideDetails.
        doAsync {
            getRideDetails()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // The binding is replaced on every onCreateView, and setDetails always writes into
        // whichever binding is current.
        binding = FragmentRideDetailsBinding.inflate(inflater, container, false)

        binding.btnCancelRide.setOnClickListener {
            val intent = Intent(activity, CancelActivity::class.java)
            intent.putExtra("idRide", ride.cdCorrida)
            // Request code 34 is matched in onActivityResult, where result code 35 finishes the
            // host activity.
            startActivityForResult(intent, 34)
        }

        // Only DriverPhoneVisibility.SHOW shows the phone row; every other value hides it.
        binding.ltDriverPhone.visibility =
                if (driverPhoneType == DriverPhoneVisibility.SHOW)
                    View.VISIBLE
                else
                    View.GONE

        // On a later view after rotation the cached details are redrawn and the loaded state is
        // set again, without a network call.
        details?.let { setDetails(it); Utils.loaded(activity) }
        return binding.root
    }

    /**
     * Get rides details
     */
    private fun getRideDetails() {

        // The request body combines the login data, branch and locale with the ride's id and
        // status.
        val dataLogin = (activity.application as MvpApp).dataManager.dataLogin
        val config = (activity.application as MvpApp).configService
        var url: String = config.getConfigWithName("link_perfil") ?: "https://portal.company.example"
        val dataPackage = mapOf(
                "cdPessoaUsuario" to dataLogin.id,
                "cdPessoaCliente" to dataLogin.pessoaCliente,
                "cdPessoaAutorizado" to dataLogin.pessoaAutorizado,
                "cdTipoOrigem" to 6,
                "cdCorrida" to ride.cdCorrida,
                "cdFilial" to config.getCdFilial(),
                "dsDNS" to url.replace("http://", "").replace("https://", ""),
                "stSituacao" to ride.stSituacao,
                "cdPaisTraducao" to Utils.getCountryCode(Utils.getCurrentLocale(activity.applicationContext).language),
                "dsUsuario" to dataLogin.email
        )
        // The map is wrapped into the service's generic model, and requestWS sends it through the
        // shared Retrofit interface.
        val model = GenericModel().getCorridaDetalhe(dataPackage)

        val call = RetrofitGenerator.getBaseInterfaceApi().requestWS(model)
        call.enqueue(object: Callback<GenericResponseEnvelope> {
            override fun onResponse(call: Call<GenericResponseEnvelope>, response: Response<GenericResponseEnvelope>) {
                // Retrofit gives a null body for an empty or unsuccessful response, and that case
                // shows the no-data state instead of drawing details.
                val envelope = response.body()
                // test if object is not null
                if (envelope != null) {
                    // The details sit three levels deep in the envelope, and that same object is
                    // what setDetails caches.
                    val responseResult = envelope.body.rideDetailsResponse.rideDetailsResult
                    setDetails(responseResult)
                    Utils.loaded(activity)
                } else {
                    Utils.noData(activity)
                }
            }

            override fun onFailure(call: Call<GenericResponseEnvelope>, t: Throwable) {

                // Only the stack frames are logged, then the no-data state is shown.
                Log.e("ERROR", t.stackTrace.contentDeepToString())
                Utils.noData(activity)
            }
        })
    }

    /**
     * Set ride details on the screen
     */

    private fun setDetails(responseResult: RideDetailModel) {
        // Caching happens first, so even a partly drawn result can be redrawn by onCreateView.
        details = responseResult
        // A ride number of 123 with a current-date text of X gives the header "# 123 / X".
        binding.rideDateInfo.text = "# " + responseResult.nrCodCorrida + " / " + responseResult.dsDataAtual
        binding.radioName.text = responseResult.dsEstabelecimentoNome
        binding.textCnpj.text = responseResult.nrEstabelecimentoCNPJ
        binding.passengerPhone.text = responseResult.nrTelefone
        binding.passengerName.text = responseResult.dsNomePassageiro
        binding.rideInit.text = responseResult.dsEnderecoOrigem
        binding.rideReference.text = responseResult.dsReferenciaOrigem
        binding.rideDestiny.text = responseResult.dsEnderecoDestino
        binding.rideDate.text = responseResult.dsData

        // when company is N/D don't show model, plate and driver information
        if(responseResult.dsMotoEmpresa == "N/D") {
            // Only the exact text "N/D" hides the driver block; any other value, including an
            // empty one, shows it.
            binding.noDriver.visibility = View.VISIBLE
            binding.driverData.visibility = View.GONE

        } else {
            binding.noDriver.visibility = View.GONE
            binding.driverData.visibility = View.VISIBLE

            binding.driverCompany.text = responseResult.dsMotoEmpresa
            binding.driverPrefix.text = responseResult.dsMotoPrefixo
            binding.driverName.text = responseResult.dsMotoNome
            binding.driverPhone.text = responseResult.dsMotoTelefone
            binding.driverCarModel.text = responseResult.dsMotoVeiculoModelo
            binding.driverPlate.text = responseResult.dsMotoVeiculoPlaca

            // set driver picture
            val picture = responseResult.dsURLFotoMoto
            // Picasso loads the picture asynchronously and shows the placeholder until then. The
            // image is scaled to fit within 350 by 350 pixels, keeping its aspect ratio.
            Picasso.get()
                    .load(picture)
                    .placeholder(R.drawable.icon_profile2)
                    .resize(350, 350)
                    .centerInside()
                    .into(binding.driverImage)
        }

        // ride value
        binding.paymentForm.text = responseResult.dsFormaPagamento
        binding.paymentValue.text = responseResult.vlCorrida

        // classifiers
        for (i in 1..5) {
            // Field names are built from the index, for example dsClassificador2 and
            // cdTipoCampoFormato2. View ids such as classificador2Valor are resolved by name, so
            // renaming a model field or a layout id breaks this only at runtime.
            var fieldValue = getFieldValue(responseResult, "dsClassificador$i")
            val fieldType = getFieldValue(responseResult, "cdTipoCampoFormato$i")

            // The label stays empty when the main value is empty, so an extra value for that index
            // is labelled " extra:".
            var fieldName = ""
            if (fieldValue != "") {
                // get field label
                fieldName = getFieldValue(responseResult, "dsClassificador" + i + "L")
                // The row container is made visible, and the label text gets a colon, for example
                // "Origin:".
                setClassificador("classificador" + i, true, "")
                setClassificador("classificador$i" + "Campo", false, "$fieldName:")

                // check if field is address type and have latlng in to the string
                val latLngPos = fieldValue.indexOf("(latlng:")

                // Only address-format classifiers that contain the "(latlng:" marker become map
                // links; every other value is shown as it is.
                if ((fieldType == ClassificatorFormat.ADDRESS.type.toString()) && latLngPos > -1) {
                    // For "Some St 10 (latlng:-23.5,-46.6)" the marker starts at the parenthesis,
                    // so latLng is "(latlng:-23.5,-46.6)" and the shown text is "Some St 10 " with
                    // its trailing space.
                    val latLng = fieldValue.substring(latLngPos)
                    // extract address
                    fieldValue = fieldValue.substring(0, latLngPos)
                    // insert address on the view
                    setClassificador("classificador" + i + "Valor", false, fieldValue)
                    // link to open on map view
                    setClickEvent("classificador" + i + "Valor", View.OnClickListener {
                        // extract coordinates and user it on the map
                        val lat = latLng.substring((latLng.indexOf(":") + 1), latLng.indexOf(","))
                        // Latitude runs from after the first colon to the first comma, giving
                        // "-23.5". Longitude runs from after that comma to the last character
                        // minus the closing parenthesis, giving "-46.6".
                        val lng = latLng.substring((latLng.indexOf(",") + 1), latLng.length - 1)
                        openMap(lat, lng)
                    })
                    setLinkStyle("classificador" + i + "Valor")
                } else {
                    setClassificador("classificador" + i + "Valor", false, fieldValue)
                }
            }

            // The extra value is read for every index, even when the main value is empty.
            val eField = getFieldValue(responseResult, "dsClassificador" + i + "E")
            if (eField != "") {
                setClassificador("classificador" + i + "Extra", true, "")
                setClassificador("classificador$i" + "CampoExtra", false, "$fieldName extra:")
                setClassificador("classificador$i" + "ValorExtra", false, eField)
            }
        }

        // ratings
        if (canRating) {
            // A rating counts only when it is present and not the string "0".
            val hasRating = responseResult.nrAvaliacao != null &&
                    responseResult.nrAvaliacao != "0"

            // The flag starts from the ride rating. Each block with its own non-zero rating is
            // filled and also sets the flag, so the new-rating prompt appears only when none of
            // the three ratings exist.
            var avaliadoFlag = hasRating
            if (responseResult.nrAvaliacao != null && responseResult.nrAvaliacao != "0") {
                setRatingBlocData(responseResult, binding.blocRatingC, activity.resources.getString(R.string.race_rating), "C")
                avaliadoFlag = true
            }
            if (responseResult.nrAvaliacaoM != null && responseResult.nrAvaliacaoM != "0") {
                setRatingBlocData(responseResult, binding.blocRatingM, activity.resources.getString(R.string.driver_rating), "M")
                avaliadoFlag = true
            }
            if (responseResult.nrAvaliacaoV != null && responseResult.nrAvaliacaoV != "0") {
                setRatingBlocData(responseResult, binding.blocRatingV, activity.resources.getString(R.string.vehicle_rating), "V")
                avaliadoFlag = true
            }
            binding.newRating.visibility =
                    if (avaliadoFlag)
                        View.GONE
                    else
                        View.VISIBLE
        }

        // This listener is set whether or not rating is allowed. Request code 18 with result code
        // 19 makes onActivityResult fetch the details again.
        binding.buttonNewRating.setOnClickListener {
            val intent = Intent(activity, RatingActivity::class.java)
            intent.putExtra("idRide", responseResult.cdCorrida.toInt())
            intent.putExtra("objectDetails", responseResult)
            startActivityForResult(intent, 18)
        }


        // The cancel button is only ever hidden here; it is never shown again by this method.
        if (responseResult.stCancela != "1") {
            binding.btnCancelRide.visibility = View.GONE
        }
    }

    /**
     * The type selects which set of model fields fills the block: "V" and "M" use their suffixed
     * fields, and any other type, such as "C", uses the unsuffixed ones.
     */
    private fun setRatingBlocData(responseResult: RideDetailModel, viewBloc: ComponentRatingBloc, title: String, type: String) {
        viewBloc.visibility = View.VISIBLE
        viewBloc.findViewById<TextView>(R.id.titleBloc).text   = title
        viewBloc.findViewById<TextView>(R.id.noteBloc).text    = getDsTipoAvaliacaoNivel(responseResult, type)
        viewBloc.findViewById<TextView>(R.id.answerBloc).text   = getDsAvaliacaoResposta(responseResult, type)
        viewBloc.findViewById<TextView>(R.id.commentBloc).text = getDsAvaliacao(responseResult, type)
        viewBloc.findViewById<TextView>(R.id.questionBloc).text = getDsPergunta(responseResult, type)

        // The re-rate button stays visible only when both stPermiteReavaliacao and stAvaliaCorrida
        // are "1"; any other combination hides it.
        if (responseResult.stPermiteReavaliacao == "1") {
            viewBloc.findViewById<Button>(R.id.buttonBloc).visibility = View.VISIBLE
            if (responseResult.stAvaliaCorrida != "1") {
                viewBloc.findViewById<Button>(R.id.buttonBloc).visibility = View.GONE
            }
        } else {
            viewBloc.findViewById<Button>(R.id.buttonBloc).visibility = View.GONE
        }

        // Star n is filled when the rating is at least n. A rating of 3 fills stars 1 to 3 and
        // leaves 4 and 5 outlined, and 0 leaves all five outlined.
        val rate = getNrAvaliacao(responseResult, type)
        viewBloc.findViewById<ImageButton>(R.id.ratingStart1).setImageResource(
                if (rate > 0)
                    R.drawable.ic_star_black_24dp
                else
                    R.drawable.ic_star_border_black_24dp
        )
        viewBloc.findViewById<ImageButton>(R.id.ratingStart2).setImageResource(
                if (rate > 1)
                    R.drawable.ic_star_black_24dp
                else
                    R.drawable.ic_star_border_black_24dp
        )
        viewBloc.findViewById<ImageButton>(R.id.ratingStart3).setImageResource(
                if (rate > 2)
                    R.drawable.ic_star_black_24dp
                else
                    R.drawable.ic_star_border_black_24dp
        )
        viewBloc.findViewById<ImageButton>(R.id.ratingStart4).setImageResource(
                if (rate > 3)
                    R.drawable.ic_star_black_24dp
                else
                    R.drawable.ic_star_border_black_24dp
        )
        viewBloc.findViewById<ImageButton>(R.id.ratingStart5).setImageResource(
                if (rate > 4)
                    R.drawable.ic_star_black_24dp
                else
                    R.drawable.ic_star_border_black_24dp
        )

        // The sheet gets a callback that re-requests the details, so a saved rating redraws every
        // block through setDetails.
        viewBloc.findViewById<Button>(R.id.buttonBloc).setOnClickListener {
            val modalSheet = RatingBottomSheetFragment(activity,
                    responseResult.cdCorrida.toInt(),
                    responseResult,
                    { getRideDetails() })
            modalSheet.show(childFragmentManager, modalSheet.tag)
        }
    }

    /**
     * This getter and the three below share one pattern: pick the V, M or unsuffixed field, and
     * turn null into an empty string.
     */
    private fun getDsTipoAvaliacaoNivel(responseResult: RideDetailModel, type: String): String {
        if (type == "V") {
            val field = responseResult.dsTipoAvaliacaoNivelV
            return field ?: ""
        }
        if (type == "M") {
            val field = responseResult.dsTipoAvaliacaoNivelM
            return field ?: ""
        }

        val field = responseResult.dsTipoAvaliacaoNivel
        return field ?: ""
    }

    private fun getDsAvaliacaoResposta(responseResult: RideDetailModel, type: String): String {
        if (type == "V") {
            val field = responseResult.dsAvaliacaoRespostaV
            return field ?: ""
        }
        if (type == "M") {
            val field = responseResult.dsAvaliacaoRespostaM
            return field ?: ""
        }

        val field = responseResult.dsAvaliacaoResposta
        return field ?: ""
    }
    private fun getDsAvaliacao(responseResult: RideDetailModel, type: String): String {
        if (type == "V") {
            val field = responseResult.dsAvaliacaoV
            return field ?: ""
        }
        if (type == "M") {
            val field = responseResult.dsAvaliacaoM
            return field ?: ""
        }

        val field = responseResult.dsAvaliacao
        return field ?: ""
    }

    private fun getDsPergunta(responseResult: RideDetailModel, type: String): String {
        if (type == "V") {
            val field = responseResult.dsPerguntaV
            return field ?: ""
        }
        if (type == "M") {
            val field = responseResult.dsPerguntaM
            return field ?: ""
        }

        val field = responseResult.dsPergunta
        return field ?: ""
    }

    /**
     * A missing rating counts as 0, so every star is drawn outlined.
     */
    private fun getNrAvaliacao(responseResult: RideDetailModel, type: String): Int {
        if (type == "V") {
            val field = responseResult.nrAvaliacaoV
            return if(field !== null) field.toInt() else 0
        }

        if (type == "M") {
            val field = responseResult.nrAvaliacaoM
            return if(field !== null) field.toInt() else 0
        }
        val field = responseResult.nrAvaliacao
        return if(field !== null) field.toInt() else 0
    }

    /**
     * Get a field from a response object using reflection
     */

    private fun getFieldValue(responseResult: RideDetailModel, label: String): String
            = responseResult::class.java.getDeclaredField(label).let {
        // The model's field may be private, so access is opened first. getDeclaredField throws
        // NoSuchFieldException when no field has the given name. A null value becomes an empty
        // string, which the caller reads as absent.
        it.isAccessible = true
        if (it.get(responseResult) != null) it.get(responseResult).toString() else ""
    }

    /**
     * Set the text of a view or make a view visible
     */
    
    private fun setClassificador(labelComponent: String, setVisible: Boolean, description: String) {

        // The id is looked up by name at runtime; getIdentifier returns 0 when no such id exists.
        val idElement = getItemId(labelComponent)

        // A true flag treats the id as a LinearLayout row to show, and description is ignored. A
        // false flag treats it as a TextView and sets its text.
        if (setVisible) {
            binding.root.findViewById<LinearLayout>(idElement).visibility = View.VISIBLE
        }
        else {
            binding.root.findViewById<TextView>(idElement).text = description
        }
    }

    private fun setClickEvent(labelComponent: String, listener: View.OnClickListener) {
        val idElement = getItemId(labelComponent)
        // Views are looked up in this fragment's current view, which holds the ids.
        binding.root.findViewById<TextView>(idElement).setOnClickListener(listener)
    }
    
    private fun setLinkStyle(labelComponent: String) {
        val idElement = getItemId(labelComponent)
        val textView = binding.root.findViewById<TextView>(idElement)
        // The underline flag is OR-ed in, so the text's other paint flags stay as they were.
        textView.setTextColor(ContextCompat.getColor(activity, R.color.linkColor))
        textView.paintFlags = (textView.paintFlags or Paint.UNDERLINE_TEXT_FLAG)
    }

    /**
     * Names are resolved against the application's own package, which is why the layout ids must
     * match the built strings exactly.
     */
    private fun getItemId(labelComponent: String): Int =
            activity.resources.getIdentifier(labelComponent, "id", activity.packageName)

    /**
     * Check if the ride was cancelled in the cancel page to refresh the rides list
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When the cancel screen returns 35, the host gets result 15 with updateMenu set to true
        // and is closed. A rating result of 19 instead fetches the details again on this screen.
        if (requestCode == 34) {
            if (resultCode == 35) {
                val intent = Intent()
                intent.putExtra("updateMenu", true)
                activity.setResult(15, intent)
                activity.finish()
            }
        } else if (requestCode == 18 && resultCode == 19) {
            doAsync {
                // refresh ride details
                getRideDetails()
            }
        }
    }

    /**
     * Open the map screen to check the location
     */
    private fun openMap(lat: String, lng: String) {
        try {
            val intent = Intent(activity, MapActivity::class.java)
            intent.putExtra(MapActivity.EXTRA_LAT, lat.toDouble())
            intent.putExtra(MapActivity.EXTRA_LNG, lng.toDouble())
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(activity, R.string.map_coord_error, Toast.LENGTH_LONG).show()
        }
    }

    companion object {

        /**
         * This factory puts its arguments into the fragment's Bundle.
         */
        fun newInstance(ride: RidesModel, canRating: Boolean, driverPhoneType: DriverPhoneVisibility) =
                RideDetailsFragment().apply {
                    // These keys must match the ones read by the ride, canRating and
                    // driverPhoneType getters above.
                    arguments = Bundle().apply {
                        putSerializable("ride", ride)
                        putBoolean("canRating", canRating)
                        putSerializable("driverPhoneType", driverPhoneType)
                    }
                }
    }
}
