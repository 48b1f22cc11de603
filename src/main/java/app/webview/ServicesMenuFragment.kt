/*
 * Builds a RecyclerView in code and gives ServicesAdapter the visible groups, the login state and
 * two tap handlers; a group whose shown flag is null counts as hidden.
 */
package app.webview

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.media.ServicesAdapter
import app.chat3.ServiceSubItem
import app.viewmodel.ServicesViewModel
import ir.velvania.mresalat.MainActivity
import ir.velvania.mresalat.ui.ServicesFragment

/**
 * The services tab's menu: the catalogue's groups, each with its row of services. A tapped service
 * opens its page (base URL and path) in the tab's web page; the question mark shows the group's
 * description.
 */
class ServicesMenuFragment : Fragment() {

    private val viewModel: ServicesViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(requireContext())
        list.layoutManager = LinearLayoutManager(requireContext())
        // Passed as a plain Boolean read once, so logging in later shows only after the view is
        // rebuilt; the host must be MainActivity.
        val login = (activity as MainActivity).isLoggedIn()
        list.adapter = ServicesAdapter(
            viewModel.services.items.filter { it.shown == true },
            login,
            { item -> openService(item) },
            { item -> AlertDialog.Builder(requireContext()).setTitle(item.SubTitle).setMessage(item.description).show() }
        )
        return list
    }

    /**
     * Always opens pl1Domain, never mainDomain, with the path's leading slashes removed: pl1Domain
     * "D/" and path "/svc" give "D/svc". The parent must be ServicesFragment.
     */
    private fun openService(item: ServiceSubItem) {
        (parentFragment as ServicesFragment).openLink(item.pl1Domain + item.path.trimStart('/'))
    }
}
