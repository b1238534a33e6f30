/*
 * Collects location fixes from every provider the LocationManager lists, keeps the best one as
 * judged by isBetterLocation, and turns it into address lines with a Geocoder. Tracking starts in
 * init: refreshLocation registers a WeakLocationListener per provider, then feeds each provider's
 * last known fix through onLocationChanged. The first live fix under 200 m stops every listener.
 * refreshLocation also builds a diagnostics text from cached fixes and telephony and cell data,
 * which describeLocation(true) appends. lastLocation, addresses and diagnostics are shared between
 * the listener callbacks and the geocoding callback or coroutine, so addresses can change from
 * another thread.
 */
package app.sytetix.config

import android.app.Activity
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoWcdma
import android.telephony.TelephonyManager
import android.telephony.cdma.CdmaCellLocation
import android.telephony.gsm.GsmCellLocation
import java.lang.ref.WeakReference
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Fixes reach this class both through WeakLocationListener wrappers and by direct calls from
 * refreshLocation; getInstance can swap its context later through setContext.
 */
class LocationTracker(ctx: Context) : LocationListener {

    private var locationManager: LocationManager
    private var providerName = "gps"
    private var geocoder: Geocoder? = null
    /**
     * The best fix accepted so far; it stays null until the first fix passes isBetterLocation, and
     * saveLocationToBundle and describeLocation read it.
     */
    private var lastLocation: Location? = null;
    /**
     * Holds one string per geocoded Address, with that address's lines joined by newlines; it is
     * written off the calling thread by the geocoder callback or an IO coroutine.
     */
    private var addresses: List<String>? = null;
    private var context: Context = ctx
    /**
     * This is false while refreshLocation replays cached fixes and true afterwards; only when it
     * is true can onLocationChanged end tracking.
     */
    private var updating = false
    /**
     * Caches the "country_detector" service once detectCountryIso finds it; while it stays null
     * the lookup is tried again on each call.
     */
    private var countryDetector: Any? = null


    /**
     * Ranks fixes by mock status first, then age, then accuracy. A fix 3 min newer gives timeDelta
     * 180000 > 120000 and wins whatever its accuracy. A fix 30 s newer with accuracy 250 against
     * 40 gives accuracyDelta 210, so it loses. With accuracy 100 against 40 from the same provider
     * it wins through the last branch.
     */
    protected fun isBetterLocation(location: Location, currentBestLocation: Location?): Boolean {
        if (currentBestLocation == null) {
            // A new location is always better than no location
            return true
        }

        // A fix flagged by LocationUtils.isMockLocation never replaces an unflagged one, and an
        // unflagged one always replaces a flagged one, before time or accuracy count.
        if (LocationUtils.isMockLocation(location) && LocationUtils.isMockLocation(currentBestLocation) == false) {
            return false;
        }
        else if (LocationUtils.isMockLocation(location) == false && LocationUtils.isMockLocation(currentBestLocation) == true) {
            return true;
        }

        val timeDelta = location.time - currentBestLocation.time;
        val isSignificantlyNewer = timeDelta > STALE_THRESHOLD_MS;
        val isSignificantlyOlder = timeDelta < -STALE_THRESHOLD_MS;
        val isNewer = timeDelta > 0;

        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            return false;
        }

        // Accuracy is a radius, so a smaller value means a more accurate fix
        val accuracyDelta = (location.accuracy - currentBestLocation.accuracy).toInt()
        val isLessAccurate = accuracyDelta > 0
        val isMoreAccurate = accuracyDelta < 0
        val isSignificantlyLessAccurate = accuracyDelta > 200

        val isFromSameProvider = isFromSameProvider(location.provider,
            currentBestLocation.provider);

        if (isMoreAccurate) {
            return true;
        } else if (isNewer && (isLessAccurate == false)) {
            return true;
        } else if (isNewer && (isSignificantlyLessAccurate == false) && isFromSameProvider) {
            return true;
        }
        return false;
    }

    /**
     * Gives null when there is no TelephonyManager or when reading it throws; otherwise it gives
     * the manager's networkCountryIso value unchanged.
     */
    fun getNetworkCountryIso(): String? {
        var result: String? = null;
        try {
            val telephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            if (telephonyManager != null) result = telephonyManager.networkCountryIso;
        } catch (ex: Exception) {

        }
        return result
    }

    fun getSimCountryIso(): String? {
        var result: String? = null;
        try {
            val telephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            if (telephonyManager != null) result = telephonyManager.simCountryIso;
        } catch (ex: Exception) {

        }
        return result
    }

    /**
     * This is the same as describeLocation(true), so the diagnostics text is included.
     */
    val description: String
        get() {
            return this.describeLocation(true);
        }


    /**
     * Clearing the list after removal lets the next refresh start from an empty set, so a wrapper
     * is never removed twice.
     */
    fun stopUpdates() {
        for (listener in listeners) {
            locationManager.removeUpdates(listener)
        }
        listeners.clear()
    }

    /** A tracker that was collected takes its listeners off the location manager. */
    protected fun finalize() {
        stopUpdates()
    }

    /**
     * Coordinates go in as strings. With no fix, both keys get the fixed string "9999". A null
     * bundle is left alone.
     */
    fun saveLocationToBundle(data: Bundle?) {
        if (data != null) {
            if (lastLocation != null) {
                data.putString("longitude", "" + lastLocation!!.longitude);
                data.putString("latitude", "" + lastLocation!!.latitude);
            } else {
                data.putString("longitude", "9999");
                data.putString("latitude", "9999");
            }
        }
    }

    /**
     * With a fix, the text comes from locationFormat: signed latitude and longitude to 8 decimals,
     * then accuracy, speed and bearing to 2 decimals, then a US date-time (short date, long time).
     * Without a fix, only the diagnostics (when detailed) and the final newline remain.
     */
    fun describeLocation(detailed: Boolean): String {
        var result = "";
        if (lastLocation == null) {
        } else {
            val dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG, Locale.US)
            val date = Date(lastLocation!!.time)
            result = String.format(Locale.US, locationFormat, lastLocation!!.latitude, lastLocation!!.longitude,
                lastLocation!!.accuracy, lastLocation!!.speed, lastLocation!!.bearing, dateFormat.format(date))
        }
        if (diagnostics != null && detailed) {
            result += diagnostics
        }
        result += "\n"
        return result
    }
    /**
     * Uses reflection on the "country_detector" system service. It calls detectCountry(), then
     * getSource() on the result, and calls getCountryIso() only when the source is not 3. Any
     * Throwable on the way, such as a missing service or method or a failed cast, gives null.
     */
    fun detectCountryIso(): String?
    {
        try
        {
            if (countryDetector == null)
            {
                countryDetector = context.getSystemService("country_detector")
            }
            if (countryDetector != null)
            {
                val detectorClass = countryDetector!!.javaClass
                val detectCountry = detectorClass.getMethod("detectCountry")
                val country = detectCountry.invoke(countryDetector)
                if (country != null)
                {
                    val countryClass = country.javaClass;
                    val getSource = countryClass.getMethod("getSource");
                    // invoke returns Any?, so this compares with equals on the boxed result, and
                    // any non-Integer result counts as different from 3.
                    if (getSource.invoke(country) != 3)
                    {
                        val getCountryIso = countryClass.getMethod("getCountryIso");
                        return getCountryIso.invoke(country) as String;
                    }
                }
            }
        }
        catch (ex: Throwable) {
            // ignore it
        }
        return null;
    }

    override fun onLocationChanged(newLocation: Location) {
        // A live fix more accurate than 200 m removes every provider listener. Cached fixes that
        // refreshLocation replays come before updating is set, so they do not end tracking.
        if (updating && newLocation.hasAccuracy() && newLocation.accuracy < 200)
        {
            startLocating(false, null);
        }
        val processAddresses: (List<Address>) -> List<String> = { addrs ->
            addrs.map { address ->
                (0..address.maxAddressLineIndex).joinToString("\n") { idx ->
                    formatAddressLine(address, idx)
                }
            }
        }
        if (isBetterLocation(newLocation, lastLocation))
        {
            lastLocation = newLocation;
            val locate = geocoder;
            // API 33 and later use the asynchronous listener form; older versions run the blocking
            // call on the IO dispatcher. Both ask for at most 2 results, and a thrown exception
            // leaves addresses at its previous value.
            if (android.os.Build.VERSION.SDK_INT >= 33)
            {
                try
                {
                    if (locate != null)
                    {
                        locate.getFromLocation(newLocation.latitude, newLocation.longitude, 2) { result ->
                            applyAddresses(this, processAddresses, result)
                        }
                    }
                }
                catch (ex: Exception)
                {
                }
            }
            else
            {
                GlobalScope.launch(Dispatchers.IO) {
                    @Suppress("DEPRECATION")
                    try
                    {
                        val result = locate?.getFromLocation(newLocation.latitude, newLocation.longitude, 2)
                        // A null geocoder or a null result clears addresses.
                        addresses = if (result != null) processAddresses(result) else null
                    }
                    catch (ex: Exception)
                    {
                    }
                }
            }
        }
    }

    override fun onProviderDisabled(provider: String) {}

    override fun onProviderEnabled(provider: String) {}

    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}

    /**
     * Passing true restarts listening from scratch, and passing false only removes the current
     * listeners.
     */
    fun startLocating(track: Boolean, activity: Activity?) {
        refreshLocation(track)
    }

    fun refreshLocation(track: Boolean) {

        // The order matters: updating goes false, old listeners are removed, new ones are
        // registered, cached fixes are replayed, and only then does updating go true, so a
        // replayed accurate fix cannot stop the listeners just registered.
        if (track) {
            updating = false
            stopUpdates()
            // Listen on every provider
            val providers = locationManager.allProviders
            for (providerName in providers) {
                try {
                    // The wrapper holds the tracker only weakly, so the LocationManager's
                    // reference to the listener does not keep the tracker alive. A
                    // SecurityException skips that provider and keeps it out of listeners.
                    val listener = WeakLocationListener(WeakReference(this))
                    // A minimum time and distance of zero ask the provider to deliver every
                    // update.
                    locationManager.requestLocationUpdates(providerName, 0, 0f, listener);
                    listeners.add(listener)
                } catch (ex: SecurityException) {

                }
            }

            // get last location, if any
            diagnostics = ""
            try {
                for (p in locationManager.allProviders) {
                    try {
                        val location = locationManager.getLastKnownLocation(p)
                        if (location != null) {
                            diagnostics += "Location Provider:$p:${location}\n"
                            // Each replayed fix still goes through isBetterLocation, so the best
                            // cached fix across providers becomes lastLocation and may start
                            // geocoding.
                            onLocationChanged(location)
                        }
                    } catch (ex: SecurityException) {
                    }
                }
            } catch (ex: Throwable) {

            }
            // From here on fixes come from the listeners.
            updating = true
            // The cast is non-null, so a missing telephony service throws here. The constructor's
            // call catches that; other callers of refreshLocation get the exception.
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            if (tm.networkOperator != null) {
                diagnostics += "Network Operator:" + tm.networkOperator + "\n"
            }
            if (tm.networkOperatorName != null) {
                diagnostics += "Network Operatpr Name:" + tm.networkOperatorName + "\n"
            }
            if (tm.networkCountryIso != null) {
                diagnostics += "Network Country Iso:" + tm.networkCountryIso + "\n"
                if (tm.networkCountryIso != "") {
                }
            }
            if (tm.simCountryIso != null) {
                diagnostics += "Sim Country Iso:" + tm.simCountryIso + "\n"
            }
            if (tm.simOperator != null) {
                diagnostics += "Sim Operator:" + tm.simOperator + "\n"
            }
            if (tm.simOperatorName != null) {
                diagnostics += "Sim Operator Name:" + tm.simOperatorName + "\n"
            }

            // Legacy cell location fields are added only for the matching phone type, CDMA here
            // and GSM below.
            if (tm.phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
                val cell = tm.cellLocation as CdmaCellLocation?
                if (cell != null) {
                    diagnostics += "Base Stattion Id:" + cell.baseStationId + "\n"
                    diagnostics += "Base Station Latitude:" + cell.baseStationLatitude + "\n"
                    diagnostics += "Base Station Longitude:" + cell.baseStationLongitude + "\n"
                    diagnostics += "Network Id" + cell.networkId + "\n"
                    diagnostics += "System Id:" + cell.systemId + "\n"
                }
            }

            if (tm.phoneType == TelephonyManager.PHONE_TYPE_GSM) {
                val cell = tm.cellLocation as GsmCellLocation?
                if (cell != null) {
                    diagnostics += "Cid:" + cell.cid + "\n"
                    diagnostics += "Lac:" + cell.lac + "\n"
                    diagnostics += "Psc:" + cell.psc + "\n"
                }
            }

            try {
                val list = tm.allCellInfo // This can be null on some phones
                // Each recognised CellInfo subclass adds its identity fields and other kinds are
                // skipped; if an exception stops the loop, the lines already appended stay.
                for (item in list) {
                    if (item is CellInfoCdma) {

                        diagnostics += "Cdma Info Base Station Id:" + item.cellIdentity.basestationId + "\n"
                        diagnostics += "Cdma Info Latitude:" + item.cellIdentity.latitude + "\n"
                        diagnostics += "Cdma Info Longitude:" + item.cellIdentity.longitude + "\n"
                        diagnostics += "Cdma Info Network Id:" + item.cellIdentity.networkId + "\n"
                        diagnostics += "Cdma Info system Id:" + item.cellIdentity.systemId + "\n"
                    }
                    if (item is CellInfoGsm) {
                        diagnostics += "Gsm Info Cid:" + item.cellIdentity.cid + "\n"
                        diagnostics += "Gsm Info Lac:" + item.cellIdentity.lac + "\n"
                        diagnostics += "Gsm Info Mcc:" + item.cellIdentity.mcc + "\n"
                        diagnostics += "Gsm Info Mnc:" + item.cellIdentity.mnc + "\n"
                        diagnostics += "Gsm Info Psc:" + item.cellIdentity.psc + "\n"
                    }
                    if (item is CellInfoLte) {
                        diagnostics += "Lte Info Ci:" + item.cellIdentity.ci + "\n"
                        diagnostics += "Lte Info Mcc:" + item.cellIdentity.mcc + "\n"
                        diagnostics += "Lte Info Mnc:" + item.cellIdentity.mnc + "\n"
                        diagnostics += "Lte Info Pci:" + item.cellIdentity.pci + "\n"
                        diagnostics += "Lte Info Tac:" + item.cellIdentity.tac + "\n"
                    }
                    if (item is CellInfoWcdma) {
                        diagnostics += "Wcdma Info Cid:" + item.cellIdentity.cid + "\n"
                        diagnostics += "Wcdma Info Lac:" + item.cellIdentity.lac + "\n"
                        diagnostics += "Wcdma Info Mcc:" + item.cellIdentity.mcc + "\n"
                        diagnostics += "Wcdma Info Mnc:" + item.cellIdentity.mnc + "\n"
                        diagnostics += "Wcdma Info Psc:" + item.cellIdentity.psc + "\n"
                    }
                }
            } catch (ex: Exception) {
                // do nothing, getAllCellInfo returns null on some phones
            }
        } else
            stopUpdates()
    }

    companion object {
        /**
         * 1000 * 60 * 2 = 120000 ms, which is two minutes.
         */
        private const val STALE_THRESHOLD_MS = 1000 * 60 * 2;
        private var instanceRef: WeakReference<LocationTracker>? = null

        /**
         * Only a weak reference is kept, so the tracker can be collected once no caller holds it.
         * The next call then builds a new one and starts locating again; the collected one's
         * listeners are removed when it is finalized.
         */
        fun getInstance(ctx: Context): LocationTracker {
            // A tracker that is still alive only gets the new context; locating is not restarted
            // for it.
            var instance = instanceRef?.get()
            if (instance == null) {
                instance = LocationTracker(ctx)
                instanceRef = WeakReference(instance)
            } else {
                instance.setContext(ctx)
            }
            return instance
        }

    }
    /**
     * Forwards fixes and status changes to the tracker while it is still reachable; after it is
     * collected, the callbacks do nothing until finalize removes them.
     */
    class WeakLocationListener(private val reference: WeakReference<LocationTracker>) : LocationListener
    {
        override fun onLocationChanged(location: Location)
        {
            reference.get()?.onLocationChanged(location)
        }

        override fun onProviderDisabled(provider: String)
        {
        }

        override fun onProviderEnabled(provider: String)
        {
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle)
        {
            reference.get()?.onStatusChanged(provider, status, extras)
        }
    }
    /**
     * These initializers run before the init block below because they come before it in the text,
     * so init's call to startLocating finds them set; moving them below init would leave them null
     * at that point.
     */
    private var diagnostics: String? = ""
    private val coordinateParams = "&longitude=%%longitude%%&latitude=%%latitude%%"
    private val locationFormat = "CLLocation<%+.8f,%+.8f> +/- %.2f (speed %.2f mps /course %.2f) @ %s\n"

    /**
     * The value may be replaced at any time by the geocoding callback or coroutine.
     */
    fun getAddresses(): List<String>? {
        return addresses
    }

    /**
     * A list set here stays only until the next accepted fix is geocoded.
     */
    fun setAddresses(list: List<String>?) {
        addresses = list
    }

    fun getLastLocation(): Location? {
        return lastLocation
    }

    fun setContext(ctx: Context) {
        context = ctx
    }

    /**
     * Two null providers count as the same provider, while a null and a non-null provider do not.
     */
    private fun isFromSameProvider(provider1: String?, provider2: String?): Boolean {
        return if (provider1 == null) {
            provider2 == null
        } else provider1 == provider2
    }

    private fun formatAddressLine(address: Address, index: Int): String {
        return address.getAddressLine(index).toString()
    }

    /**
     * The API 33 geocoder callback uses this to store the processed lines on the tracker it was
     * given.
     */
    private fun applyAddresses(
        tracker: LocationTracker,
        processAddresses: (List<Address>) -> List<String>,
        addresses: List<Address>,
    ) {
        tracker.addresses = processAddresses(addresses)
    }

    /**
     * Holds the wrappers currently registered with the LocationManager; it is declared before init
     * so that it exists when init starts locating.
     */
    private val listeners: MutableList<LocationListener> = ArrayList()

    /**
     * The LocationManager comes from the application context rather than the passed context. If
     * building the Geocoder throws, geocoder stays null and geocoding is skipped. Failures from
     * startLocating are swallowed, while a failure to get the LocationManager is rethrown to the
     * caller.
     */
    init {
        try {
            locationManager = context!!.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            try {
                geocoder = if (Build.VERSION.SDK_INT >= 33) {
                    Geocoder(context!!, Locale.ENGLISH)
                } else {
                    @Suppress("DEPRECATION")
                    Geocoder(context!!, Locale.ENGLISH)
                }
            } catch (e: Exception) {
                geocoder = null
            }
            detectCountryIso();
            try {
                startLocating(true, null)
            } catch (ex: Exception) {

            }

        } catch (ex: Exception) {
            throw ex
        }

    }
}
