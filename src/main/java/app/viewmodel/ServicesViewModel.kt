/*
 * Takes the catalogue from MresalatData once, at creation, and keeps it across configuration
 * changes.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import app.chat3.MresalatData
import app.chat3.ServiceModel

/** The services tab's state: the service catalogue it offers. */
class ServicesViewModel : ViewModel() {
    val services: ServiceModel = MresalatData.getMresalatDataFinalLive()
}
