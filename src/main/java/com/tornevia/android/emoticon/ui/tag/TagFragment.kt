/*
 * Shows one tag's emoticons as two swipeable pages, popular then latest, under an app bar titled
 * with the tag. onCreateView inflates the binding, then onViewCreated sets the title and up
 * navigation, attaches the pager adapter, links the tabs and opens the page chosen by the
 * navigation arguments.
 */
package com.tornevia.android.emoticon.ui.tag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.domain.ListOrder

class TagFragment : Fragment() {
    private val args: TagFragmentArgs by navArgs()
    private lateinit var binding: com.tornevia.android.emoticon.databinding.FragmentTagBinding

    /**
     * Page positions are fixed, with 0 for popular and 1 for latest, and the tab labels and the
     * starting page depend on this order.
     */
    inner class PagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int {
            return 2
        }

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> TagPopularChildFragment()
                1 -> TagLatestChildFragment()
                else -> {
                    // Not reached while getItemCount returns 2, since the pager only asks for
                    // positions 0 and 1.
                    throw Exception("only 2 position")
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = com.tornevia.android.emoticon.databinding.FragmentTagBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.appBar.title = "#"+args.tag
        binding.appBar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
        binding.pager.adapter = PagerAdapter(this)
        TabLayoutMediator(binding.tabLayout, binding.pager) { tab, position ->
            when (position) {
                0 -> {
                    tab.text = getString(R.string.popular)
                }
                1 -> {
                    tab.text = getString(R.string.latest)
                }
            }
        }.attach()
        // Only an order equal to ListOrder.Latest.type opens page 1; any other value falls back to
        // popular, and false skips the scroll animation.
        binding.pager.setCurrentItem(if (args.order == ListOrder.Latest.type) 1 else 0, false)
    }
    fun getTagName() : String{
        return args.tag
    }
}
