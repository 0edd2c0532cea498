/*
 * Application object holding the app-wide services and the start and destination addresses of the
 * ride being booked; userData reaches dataManager by casting activity.application to MvpApp.
 */
package net.midemex

import android.app.Application
import net.midemex.data.DataManager
import net.midemex.model.AddressModel
import net.midemex.network.RetrofitGenerator
import net.midemex.service.AttendanceService
import net.midemex.service.ConfigService
import net.midemex.service.CreditCardService

class MvpApp : Application() {
    lateinit var dataManager: DataManager
    lateinit var configService: ConfigService
    val attendanceService = AttendanceService()
    val creditCardService = CreditCardService()
    var initAddressModel = AddressModel("")
    var destinationAddressModel = AddressModel("")

    override fun onCreate() {
        super.onCreate()
        // Runs first because RetrofitGenerator.baseUrl is lateinit, and building any API before
        // this line throws.
        RetrofitGenerator.baseUrl = getString(R.string.ws_url)
        dataManager = DataManager(this)
        configService = ConfigService(this)
    }
}
