package ir.dorravo.notification.connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.cpuExecutor
import ir.dorravo.notification.component.NotificationComponent
import ir.dorravo.notification.internal.NotificationException

/**
 * Tracks one network's state from connectivity callbacks and schedules a token check when that
 * network is ready and carries a VPN transport.
 */
internal class ConnectivityMonitor(context: Context) {

    /**
     * Mutable fields so each callback can update the one it reports on and keep the others.
     */
    private data class CurrentNetwork(
        var isListening: Boolean,
        var networkCapabilities: NetworkCapabilities?,
        var isAvailable: Boolean,
        var isBlocked: Boolean
    )


    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Created on first access, so one callback instance exists per monitor.
     */
    private val networkCallback: Lazy<MonitorCallback> = lazy {
        MonitorCallback()
    }

    private fun defaultState(): CurrentNetwork {
        return CurrentNetwork(
            isListening = false,
            networkCapabilities = null,
            isAvailable = false,
            isBlocked = false,
        )
    }

    /**
     * Starts with every flag false and no capabilities, so the network counts as not ready until
     * callbacks fill it in.
     */
    private var currentNetwork: CurrentNetwork = defaultState()

    /** Listens to the default network from now on. */
    fun startListening() {
        currentNetwork.isListening = true
        connectivityManager.registerDefaultNetworkCallback(networkCallback.value)
    }

    private fun checkNetworkState() {
        val networkState = currentNetwork

        // Requires internet plus validated capability and a Wi-Fi, VPN, cellular or Ethernet
        // transport; null capabilities mean not ready.
        val isNetworkReady = networkState.run {
            isListening && isAvailable && !isBlocked && // All network conditions are met
                    networkCapabilities?.run { // And network capabilities are defined && is valid
                        hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                                hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) &&
                                (hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                        hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                                        hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                        hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
                    } ?: false // If capabilities is null, the network is not valid
        }

        // Only a ready VPN network triggers the task; a ready non-VPN network does nothing here.
        if (isNetworkReady && networkState.networkCapabilities?.run { hasTransport(NetworkCapabilities.TRANSPORT_VPN) } == true) {
            // Network is ready and uses a VPN transport
            val component = MetrixInternals.getComponent(NotificationComponent::class.java)
                ?: throw NotificationException("Component not found")
            // Runs the work on the CPU executor rather than on the connectivity callback thread.
            cpuExecutor(NetworkCheckTask(component))
        }
    }

    /**
     * Network callback that updates the current network state and re-checks it on each change
     */
    inner class MonitorCallback : ConnectivityManager.NetworkCallback() {
        /**
         * Marks the network as available and re-checks the state
         */
        override fun onAvailable(network: Network) {
            currentNetwork.isAvailable = true
            checkNetworkState()
        }

        /**
         * Called when access to the network is blocked or unblocked for this application
         */
        override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
            currentNetwork.isBlocked = blocked
            checkNetworkState()
        }

        /**
         * Called each time the capabilities of the network change
         */
        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            currentNetwork.networkCapabilities = networkCapabilities
            checkNetworkState()
        }

        /**
         * Called each time the network is lost
         */
        override fun onLost(network: Network) {
            // Capabilities are cleared too, so stale values cannot make the check pass after loss.
            currentNetwork.apply {
                isAvailable = false
                networkCapabilities = null
            }

            checkNetworkState()
        }

        /**
         * If the network is not available, this is called after a timeout elapses.
         */
        override fun onUnavailable() {
            // Resets the same fields as onLost so both paths leave an identical not-ready state.
            currentNetwork.apply {
                isAvailable = false
                networkCapabilities = null
            }

            checkNetworkState()
        }

    }
}
