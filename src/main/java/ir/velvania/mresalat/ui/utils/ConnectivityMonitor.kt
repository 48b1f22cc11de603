/*
 * Tracks the device's default network and publishes whether a reply can be sent, as a Boolean
 * StateFlow. startMonitoring seeds a NetworkStatus from the active network and registers a
 * default-network callback; it and the callback's events write into _networkStatus.
 * NetworkStatusFlow turns each status into a Boolean, trying a DNS lookup of the server host when
 * the network is not validated. stateIn shares that result in applicationScope. onReplyCancelled
 * unregisters the callback, so it should only follow startMonitoring.
 */
package ir.velvania.mresalat.ui.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.net.InetAddress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

/**
 * Monitors network connectivity, checking for:
 * 1. A validated network
 * 2. Internet capability on the network
 * 3. Hostname resolution as a fallback when the network is not validated
 *
 * Exposes the result as a flow via getReplyTarget() and directly via canReply()
 */
class ConnectivityMonitor(
    private val context: Context,
    private val applicationScope: CoroutineScope// Application-level scope
) : ChatItemHost {

    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Internal class to represent the full network status
     */
    private data class NetworkStatus(
        val isAvailable: Boolean,
        val hasInternetCapability: Boolean,
        val capabilities: NetworkCapabilities?
    )

    // Private StateFlow to hold the current network status
    private val _networkStatus = MutableStateFlow(
        NetworkStatus(
            isAvailable = false,
            hasInternetCapability = false,
            capabilities = null
        )
    )

    /**
     * Starts as false, since the seed status has both flags false. With WhileSubscribed(5000),
     * upstream collection stops five seconds after the last collector leaves, and the last
     * computed value is kept.
     */
    private val _canReplyFlow: StateFlow<Boolean> = NetworkStatusFlow(_networkStatus).stateIn(
            applicationScope,
            SharingStarted.WhileSubscribed(5000),
            _networkStatus.value.isAvailable && _networkStatus.value.hasInternetCapability
     )

    /**
     * Network callback to receive network events
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: android.net.Network) {
            // Passes null so updateStatus fetches the capabilities from ConnectivityManager
            // itself.
            updateStatus(network, null)
        }

        override fun onUnavailable() {
            // Losing or never getting a network resets every flag, so the mapped flow goes through
            // the hostname fallback.
            _networkStatus.value = NetworkStatus(false, false, null)
        }

        override fun onLost(network: android.net.Network) {
            _networkStatus.value = NetworkStatus(false, false, null)
        }

        override fun onCapabilitiesChanged(
            network: android.net.Network,
            networkCapabilities: NetworkCapabilities
        ) {
            "onCapabilitiesChanged: Capabilities changed for network: $network"
            // These capabilities are already current, so no extra lookup is needed.
            updateStatus(network, networkCapabilities)
        }
    }

    override fun startMonitoring() {
        // The current state is seeded before registering, so the flow reflects the active network
        // even before the first callback arrives.
        connectivityManager.activeNetwork?.let {
            updateStatus(it, null)
        } ?: run {
            _networkStatus.value = NetworkStatus(false, false, null)
        }
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
    }

    override fun getReplyTarget(): StateFlow<Boolean> {
        return _canReplyFlow
    }

    /**
     * Reads the cached StateFlow value. When nothing collects getReplyTarget, the upstream is not
     * running, so this may be the initial false or the last value computed.
     */
    override fun canReply(): Boolean {
        return getReplyTarget().value
    }

    /**
     * Android throws IllegalArgumentException when unregistering a callback that is not
     * registered, so this must follow startMonitoring.
     */
    override fun onReplyCancelled() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    /**
     * Updates the network status based on network capabilities
     */
    private fun updateStatus(
        network: android.net.Network,
        networkCapabilities: NetworkCapabilities?
    ) {
        // getNetworkCapabilities can return null for a gone network; both flags then fall to
        // false.
        val capabilities = networkCapabilities ?: connectivityManager.getNetworkCapabilities(network)

        val hasValidatedInternet = capabilities?.hasCapability(
            NetworkCapabilities.NET_CAPABILITY_VALIDATED
        ) ?: false

        val hasInternetCapability = capabilities?.hasCapability(
            NetworkCapabilities.NET_CAPABILITY_INTERNET
        ) ?: false

        // isAvailable records VALIDATED, not just that a network exists; INTERNET is stored
        // separately.
        _networkStatus.value = NetworkStatus(
            isAvailable = hasValidatedInternet,
            hasInternetCapability = hasInternetCapability,
            capabilities = capabilities
        )

        "Updated status: isAvailable=$hasValidatedInternet, hasInternet=$hasInternetCapability"
    }

    /**
     * Flow wrapper that incorporates hostname resolution check
     */
    private class NetworkStatusFlow(
        private val upstream: Flow<NetworkStatus>
    ) : Flow<Boolean> {

        override suspend fun collect(collector: FlowCollector<Boolean>) {
            // Each collection wraps its own collector, so the check runs once per status emitted
            // upstream.
            upstream.collect(InternetCheckCollector(collector))
        }

        private class InternetCheckCollector(
            private val downstream: FlowCollector<Boolean>
        ) : FlowCollector<NetworkStatus> {

            override suspend fun emit(status: NetworkStatus) {
                status.isAvailable.toString()

                // The DNS lookup runs only for unvalidated statuses; a validated status is decided
                // by its flags alone.
                val hostnameResolves = if (!status.isAvailable) {
                    try {
                        // Takes the host part of ApiConfig.SERVER_URL and resolves it; any
                        // exception, such as a malformed URI or unknown host, counts as not
                        // resolving.
                        val inetAddress = InetAddress.getByName(java.net.URI(app.chat3.ApiConfig.SERVER_URL).host)
                        inetAddress.toString()
                        inetAddress.toString().isNotEmpty()
                    } catch (e: Exception) {
                        false
                    }
                } else false

                // Usable if validated with internet capability, or if the hostname resolves
                val shouldReply = (status.isAvailable && status.hasInternetCapability) || hostnameResolves
                // Example: validated but without INTERNET gives true && false, and no lookup runs,
                // so false is emitted. Unvalidated with a resolving host gives true.
                downstream.emit(shouldReply)
            }
        }
    }
}
