// Working replacement of the cab company's web service and address repository, which can't be had
// here: a JDK HTTP server on loopback, at the address of the app's setting `ws_url`, over the data
// file data.xml beside this file. It reads each request envelope and computes the answer; cancels
// and ratings are kept in memory and seen in the next details.
package net.midemex.webservice

import com.sun.net.httpserver.HttpServer
import net.midemex.model.ConfigModel
import net.midemex.model.CreditCardModel
import net.midemex.model.DataLoginModel
import net.midemex.model.GetGPDModel
import net.midemex.model.GetGPDPlace
import net.midemex.model.GetGPDPlaceModel
import net.midemex.model.PaymentMethod
import net.midemex.model.RideDetailModel
import net.midemex.request.generic.Operation
import net.midemex.response.generic.GenericResponseEnvelope
import net.midemex.response.generic.GetGPDResponse
import net.midemex.response.generic.LoginAnonymousResponse
import net.midemex.response.generic.LoginResponse
import net.midemex.response.generic.ResultModel
import net.midemex.response.generic.RideDetailsResponse
import org.simpleframework.xml.Default
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root
import org.simpleframework.xml.core.Persister
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.StringWriter
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import kotlin.math.cos
import kotlin.math.sqrt

@Root(name = "data")
class ServiceData {
    @field:ElementList(inline = true, entry = "user") var users = ArrayList<User>()
    @field:ElementList(inline = true, entry = "place") var places = ArrayList<Place>()
    @field:ElementList(inline = true, entry = "ride") var rides = ArrayList<RideDetailModel>()
    @field:ElementList(entry = "config") var configs = ArrayList<ConfigModel>()
}

@Default(required = false)
class User {
    var id = ""
    var email = ""
    var password = ""
    var providerUserId = ""
    /** The login status this account gets: 1 ready, 2 e-mail not confirmed, 3 phone not confirmed, … */
    var status = "1"
    var aux = ""
    var pessoaCliente: String? = null
    var stAutorizacoes: String? = null
    @field:ElementList(entry = "payment", required = false) var payments = ArrayList<PaymentMethod>()
    @field:ElementList(entry = "card", required = false) var cards = ArrayList<CreditCardModel>()
}

/** A place of the repository and its details, whose dsOrigem tells "P" a named place from "E" a street address. */
@Default(required = false)
class Place {
    var cdReferencia = ""
    var name = ""
    var details = GetGPDModel()
}

object WebServiceReplacement {
    private var server: HttpServer? = null
    private lateinit var data: ServiceData
    private var nextAnonymousId = 9000
    private val levels = listOf("", "Very bad", "Bad", "Fair", "Good", "Excellent")

    /** Starts serving at the port of `url` on loopback, once for this process. */
    @Synchronized
    fun start(url: String) {
        if (server != null) return
        data = Persister().read(ServiceData::class.java, File("stubs/net/midemex/webservice/data.xml"))
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), URI(url).port), 0).apply {
            createContext("/") { exchange ->
                val request = Persister().read(GenericResponseEnvelope::class.java, exchange.requestBody, false)
                val answer = synchronized(this@WebServiceReplacement) { answer(request.body.operation) }
                val out = ByteArrayOutputStream()
                answer?.let { Persister().write(it, out) }
                exchange.responseHeaders.add("Content-Type", "text/xml; charset=utf-8")
                exchange.sendResponseHeaders(if (answer == null) 404 else 200, if (out.size() == 0) -1 else out.size().toLong())
                exchange.responseBody.use { it.write(out.toByteArray()) }
            }
            start()
        }
    }

    /** The answer to one operation, or null when what it asks for does not exist. */
    private fun answer(op: Operation): GenericResponseEnvelope? {
        val p = op.params
        val envelope = GenericResponseEnvelope()
        val body = envelope.body
        val user = data.users.find { it.id == p["cdPessoaUsuario"] }
        val ride = data.rides.find { it.cdCorrida == p["cdCorrida"] }
        when (op.name) {
            "login" -> body.loginResponse = LoginResponse().apply { login(p, loginResult) }
            "loginAnonimo" -> body.loginAnonymousResponse = LoginAnonymousResponse().apply {
                loginAnonimoResult.status = "1"
                loginAnonimoResult.id = (nextAnonymousId++).toString()
            }
            "getDadosLogin" -> body.loginDataResponse = DataLoginModel().apply {
                val account = data.users.find { it.id == p["id"] }
                id = p["id"]
                email = account?.email
                pessoaCliente = account?.pessoaCliente
                stAutorizacoes = account?.stAutorizacoes
                configs = data.configs
            }
            "getGPD" -> body.getGPDResponse = GetGPDResponse().apply {
                getGPDResult = if (p["opt"] == "getDetails") details(p["cdReferencia"]) else places(p)
            }
            "getCorridaDetalhe" -> body.rideDetailsResponse = RideDetailsResponse().apply { rideDetailsResult = ride ?: return null }
            "getFormasPagamento" -> body.payments = user?.payments ?: arrayListOf()
            "getCartoes" -> body.cards = user?.cards ?: arrayListOf()
            "cancelarCorrida" -> body.resultResponse = result(ride?.stCancela == "1") { ride!!.stCancela = "0" }
            "avaliarCorrida" -> body.resultResponse = result(ride != null && p["nrAvaliacao"]?.toIntOrNull() in 1..5) {
                ride!!.nrAvaliacao = p["nrAvaliacao"]
                ride.dsTipoAvaliacaoNivel = levels[p["nrAvaliacao"]!!.toInt()]
                ride.dsAvaliacao = p["dsAvaliacao"]
            }
            else -> return null
        }
        return envelope
    }

    private fun login(p: Map<String, String>, result: ResultModel) {
        val own = p["cdTipoLoginOrigem"] == "1"
        val user = data.users.find { if (own) it.email == p["dsLogin"] else it.providerUserId == p["providerUserId"] }
        result.status = "0"
        if (user == null) {
            result.msg = "Unknown account."
        } else if (own && user.password != p["dsSenha"]) {
            result.msg = "Wrong e-mail or password."
        } else {
            result.status = user.status
            result.id = user.id
            result.aux = user.aux
        }
    }

    private fun result(done: Boolean, change: () -> Unit) = ResultModel().apply {
        if (done) change()
        status = if (done) "1" else "0"
    }

    /** Places whose name holds the term, of the kind asked for, within the radius of the point (when one is given). */
    private fun places(p: Map<String, String>): String {
        val term = p["dsTermo"].orEmpty().trim().lowercase()
        val lat = p["nrLatitude"]?.toDouble() ?: 0.0
        val lng = p["nrLongitude"]?.toDouble() ?: 0.0
        val found = data.places.filter {
            term.isNotEmpty() && it.name.lowercase().contains(term) && (p["cdTipo"] ?: it.details.dsOrigem) == it.details.dsOrigem &&
                (lat == 0.0 && lng == 0.0 || distance(lat, lng, it.details.nrLatitude!!, it.details.nrLongitude!!) <= p["nrRaio"]!!.toDouble())
        }
        return xml(GetGPDPlaceModel().apply {
            status = "1"
            listPlaces = if (found.isEmpty()) null else ArrayList(found.map {
                GetGPDPlace().apply {
                    dsPlace = if (it.details.dsOrigem == "P") it.name + " - " + it.details.dsEndereco else it.details.dsEndereco!!
                    cdReferencia = it.cdReferencia
                }
            })
        })
    }

    private fun details(reference: String?) = data.places.find { it.cdReferencia == reference }?.let { xml(it.details) } ?: "<data></data>"

    private fun xml(value: Any) = StringWriter().also { Persister().write(value, it) }.toString()

    /** Metres between two points, on an equirectangular projection: close enough within a city. */
    private fun distance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val x = Math.toRadians(lng2 - lng1) * cos(Math.toRadians((lat1 + lat2) / 2))
        val y = Math.toRadians(lat2 - lat1)
        return sqrt(x * x + y * y) * 6371000
    }
}
