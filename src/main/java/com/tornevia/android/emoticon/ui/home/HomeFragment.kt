/*
 * Hosts the home screen: a snapping carousel of two rank headers that open rank screens, and a
 * two-tab pager with popular and latest emoticon lists. The view model supplies the account state.
 * That state decides whether the floating button opens emoticon creation or asks for login. All
 * views are wired in onViewCreated, after onCreateView has inflated the binding.
 */
package com.tornevia.android.emoticon.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.airbnb.epoxy.EpoxyController
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayoutMediator
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.databinding.CellRankBinding
import com.tornevia.android.emoticon.databinding.FragmentHomeBinding
import com.tornevia.android.emoticon.domain.model.UiRankHeader
import com.tornevia.android.emoticon.ui.epoxy.ViewBindingKotlinModel
import com.tornevia.android.emoticon.domain.repository.EmoticonRepository
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.viewModelFactory
import org.koin.android.ext.android.getKoin

class HomeFragment : Fragment() {

    /**
     * Set in onCreateView. collapseAppBar and getSnackBar read it, so they must only be called
     * once the view exists.
     */
    private lateinit var binding: FragmentHomeBinding
    private var popularFragment: PopularEmoticonFragment? = null
    private var latestFragment: LatestEmoticonFragment? = null

    /**
     * The factory builds the view model with both repositories taken from the Koin container, so
     * both must be registered there.
     */
    private val vm: HomeViewModel by viewModels {
        viewModelFactory {
            HomeViewModel(
                getKoin().get(EmoticonRepository::class),
                getKoin().get(UserPreferencesRepository::class)
            )
        }
    }

    /**
     * Holds the account state from the latest emission. It stays false until the LiveData delivers
     * a value, so a tap before that calls requestLogin.
     */
    private var accountIsBind = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.topAppBar.setOnMenuItemClickListener { item ->
            when(item.itemId) {
                R.id.menu_item_search -> {
                    findNavController().navigate(R.id.searchFragment)
                    true
                }
                else -> false
            }
        }

        // The snap helper makes the carousel settle on one header at a time. The indicator below
        // follows the same RecyclerView.
        PagerSnapHelper().attachToRecyclerView(binding.carousel)
        binding.carousel.setControllerAndBuildModels(CarouselController())

        binding.indicator.attachToRecyclerView(binding.carousel)

        binding.pager.adapter = PagerAdapter(this)
        // Positions 0 and 1 match the two pages PagerAdapter creates. Any other position would get
        // no title.
        TabLayoutMediator(binding.tabLayout, binding.pager) { tab, position ->
            when (position) {
                0 -> tab.text = this.getString(R.string.popular)
                1 -> tab.text = this.getString(R.string.latest)
            }
        }.attach()

        vm.accountUserLiveData.observe(viewLifecycleOwner) {
            accountIsBind = it.isBind
        }

        binding.floatingActionButton.setOnClickListener {
            if (accountIsBind) { findNavController().navigate(HomeFragmentDirections.actionToCreateEmoticonFragment()) }
            else { vm.requestLogin() }
        }
    }

    fun collapseAppBar() = binding.appBarLayout.setExpanded(false)
    /**
     * A null message is replaced so make always receives text. The bar is anchored to the floating
     * button so it appears above it.
     */
    fun getSnackBar(message: String?, duration: Int = Snackbar.LENGTH_LONG) = Snackbar.make(requireView(), message?: "", duration)
        .setAnchorView(binding.floatingActionButton)

    inner class CarouselController : EpoxyController() {

        // Adds one model per header, keyed by list index, so the ids are rank_0 and rank_1. A tap
        // passes that header's id to goToRank.
        override fun buildModels() = rankItems.forEachIndexed { index, header ->
            RankCell(header) { goToRank(it.id) }
                .id("rank_${index}")
                .addTo(this)
        }
    }
    /**
     * Only id 1 picks the weekly rank. Any other id, such as 2 for the creator header, opens the
     * creator rank.
     */
    fun goToRank(id: Int) {
        findNavController().navigate(
            if (id == 1) HomeFragmentDirections.actionToRankWeeklyFragment()
            else HomeFragmentDirections.actionToRankCreatorFragment()
        )
    }

    /**
     * Lazy because getString needs the fragment attached. It is first read when the carousel
     * builds its models during onViewCreated.
     */
    private val rankItems by lazy {
        listOf(
            UiRankHeader(
                id = 1,
                title = getString(R.string.rank_weekly),
                slogan = this.getString(R.string.rank_weekly_slogan),
                imageResource = R.drawable.bg03
            ),
            UiRankHeader(
                id = 2,
                title = getString(R.string.rank_creator),
                slogan = this.getString(R.string.rank_creator_slogan),
                imageResource = R.drawable.bg02
            )
        )
    }

    data class RankCell(
        private val item: UiRankHeader,
        private val handler: (UiRankHeader) -> Unit
    ): ViewBindingKotlinModel<CellRankBinding>(R.layout.cell_rank) {

        /**
         * Fills the cell from the header and sends clicks anywhere on the cell to the handler.
         */
        override fun CellRankBinding.bind() {
            textViewTitle.text = item.title
            textViewSlogan.text = item.slogan
            imageView.setImageResource(item.imageResource)
            root.setOnClickListener { handler(item) }
        }

    }

    inner class PagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

        /**
         * Must stay in step with createFragment, which throws for any position other than 0 and 1.
         */
        override fun getItemCount() = 2

        override fun createFragment(position: Int): Fragment = when(position) {
            0 -> PopularEmoticonFragment().also { popularFragment = it }
            1 -> LatestEmoticonFragment().also { latestFragment = it }
            else -> throw Exception("only 2 position")
        }
    }
}
