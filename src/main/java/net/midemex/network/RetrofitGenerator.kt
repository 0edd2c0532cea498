package net.midemex.network

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import net.midemex.R
import net.midemex.request.generic.RequestGenericEnvelope
import net.midemex.response.generic.GenericResponseEnvelope
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.simplexml.SimpleXmlConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST
import java.util.concurrent.TimeUnit

interface BaseInterfaceApi {
    @POST("ws")
    fun requestWS(@Body envelope: RequestGenericEnvelope): Call<GenericResponseEnvelope>
}

interface RepoInterfaceApi {
    @POST("repositorio")
    fun requestWsRepositorio(@Body envelope: RequestGenericEnvelope): Call<GenericResponseEnvelope>
}

/**
 * Builds the web service's two APIs; the base URL is set by MvpApp from res/values. Callbacks run
 * on the main thread, as on a device.
 */
object RetrofitGenerator {
    /**
     * Must be set before the first API is built; reading it unset throws.
     */
    lateinit var baseUrl: String

    /** One client, so that every call shares its connection pool and threads. */
    private val client = OkHttpClient()

    /**
     * A new Retrofit each call; newBuilder keeps the shared pool and dispatcher and changes only
     * the read timeout.
     */
    private fun retrofit(timeoutSeconds: Long) = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client.newBuilder().readTimeout(timeoutSeconds, TimeUnit.SECONDS).build())
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .addConverterFactory(SimpleXmlConverterFactory.createNonStrict())
        .build()

    /**
     * The web service gets 30 s to answer; the repository's timeout is chosen per call, 10 s in
     * AddressService.
     */
    fun getBaseInterfaceApi(): BaseInterfaceApi = retrofit(30).create(BaseInterfaceApi::class.java)

    fun getRepoInterfaceApi(timeoutSeconds: Int): RepoInterfaceApi =
        retrofit(timeoutSeconds.toLong()).create(RepoInterfaceApi::class.java)

    /** Sends an operation answered with a status: `onDone` runs on "1", anything else is shown as a failure. */
    fun requestOperation(activity: Activity, request: RequestGenericEnvelope, onDone: () -> Unit) {
        // Runs from the callbacks, already on the main thread as Toast needs.
        val failed = { Toast.makeText(activity, R.string.operation_failed, Toast.LENGTH_LONG).show() }
        getBaseInterfaceApi().requestWS(request).enqueue(object : Callback<GenericResponseEnvelope> {
            override fun onResponse(call: Call<GenericResponseEnvelope>, response: Response<GenericResponseEnvelope>) =
                if (response.body()?.body?.resultResponse?.status == "1") onDone() else failed()

            override fun onFailure(call: Call<GenericResponseEnvelope>, t: Throwable) = failed()
        })
    }
}
