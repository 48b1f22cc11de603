/*
 * Hosts icon tabs over a view pager of explore pages and closes with a custom exit animation.
 * onCreate inflates the layout, builds the pager and its tabs, and then sends both the system back
 * action and the header close button to the same finish-and-animate step. The tab mediator is
 * attached before the first tab's badge is read, because the tabs exist only after attachment.
 */
package ir.velvania.mresalat

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.binding.TabPagerBinding
import app.conversation.ExplorePagerAdapter

class GramExplore : BaseActivity() {
    private lateinit var binding: TabPagerBinding
    private lateinit var myAdapter: ExplorePagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = TabPagerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        onInitialize()
        setupViewPager()
        setupBackPress()
        setupCloseButton()
    }

    private fun onInitialize() {

    }

    private fun setupBackPress() {
        // The callback is tied to this activity's lifecycle and created enabled, so it replaces
        // the default back behaviour and adds the closing animation.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                overridePendingTransition(R.anim.close_enter, R.anim.close_exit)
            }
        })
    }

    private fun setupCloseButton() {
        binding.headerBinding.closeButton.setOnClickListener { onCloseClick(it) }
    }

    private fun onCloseClick(view: View) {
        finish()
        overridePendingTransition(R.anim.close_enter, R.anim.close_exit)
    }

    private fun setupViewPager() {
        myAdapter = ExplorePagerAdapter(this)
        binding.pager.adapter = myAdapter
        // Keeps up to two pages on each side of the current page built, so swiping between nearby
        // pages does not recreate them.
        binding.pager.offscreenPageLimit = 2
        // Opens on the page at index 1 rather than the first page.
        binding.pager.setCurrentItem(1, true)

        TabLayoutMediator(binding.tabLayout, binding.pager) { tab, position ->
            configureTab(tab, position)
        }.attach()

        // Setup badge on first tab
        val badge = binding.tabLayout.getTabAt(0)?.orCreateBadge as BadgeDrawable
        badge.isVisible = true
        badge.number = 0
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        tab.setCustomView(R.layout.custom_tab)

        // Position 1 gets the second icon, while position 0 and any later position fall back to
        // the first icon.
        val iconRes = when (position) {
            0 -> R.drawable.ic_tab_first
            1 -> R.drawable.ic_tab_second
            else -> R.drawable.ic_tab_first
        }

        tab.customView?.apply {
            findViewById<ImageView>(R.id.tab_icon)?.setImageResource(iconRes)
        }
    }
}
