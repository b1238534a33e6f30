/*
 * Points dnsjava's default Lookup resolver at the DNS servers of the device's active network. On
 * Android 6.0 (API 23) and later, it reads those servers from the network's link properties, wraps
 * each one in a SimpleResolver and combines them in an ExtendedResolver. On older versions, only
 * the default lookup state is refreshed.
 */
package app.lordevio

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import org.xbill.DNS.ExtendedResolver
import org.xbill.DNS.Lookup
import org.xbill.DNS.ResolverConfig
import org.xbill.DNS.SimpleResolver

abstract class DnsConfigurator {
    companion object {
        @JvmStatic
        fun configureDns(context: Context) {
            var resolver: ExtendedResolver? = null

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val linkProperties = connectivity.getLinkProperties(connectivity.activeNetwork)
                var dns = linkProperties?.dnsServers

                // Fallback when the active network reports no servers: each network whose
                // NetworkInfo string equals the active one's supplies its servers, and the last
                // match wins.
                if (dns == null || dns.size == 0) {
                    val networks = connectivity.allNetworks
                    for (network in networks) {
                        if (connectivity.getNetworkInfo(network).toString() == connectivity.activeNetworkInfo.toString()) {
                            dns = connectivity.getLinkProperties(network)?.dnsServers
                        }
                    }
                }

                if (dns != null && dns.size > 0) {
                    val simpleResolvers = dns.map { s -> SimpleResolver(s.hostAddress).also { it.setTimeout(5) } }
                    // The no-argument ExtendedResolver starts from the servers ResolverConfig
                    // found, so the link servers are added after those; when none were found, only
                    // the link servers are used.
                    resolver = if (ResolverConfig.getCurrentConfig().servers() != null) {
                        ExtendedResolver().also { cfg ->
                            simpleResolvers.forEach {
                                cfg.addResolver(it)
                            }
                        }
                    } else {
                        ExtendedResolver(simpleResolvers.toTypedArray())
                    }
                }
            }

            // Refresh comes first because it rebuilds the default resolver, which would replace
            // one set before it.
            Lookup.refreshDefault()

            resolver?.let { Lookup.setDefaultResolver(it) }
        }
    }
}
