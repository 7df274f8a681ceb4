/*
 * Hosts the creator ranking screen: it builds the header from string resources, hands it to a
 * RankCreatorController and starts a fetch. List data arrives through the view model's items
 * LiveData, while loading and failure come from the resultEvent flow. Retry fetches again, and
 * tapping a creator opens that user through MainActivity.
 */
package com.tornevia.android.emoticon.ui.rankcreator

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.flow.collect
import org.koin.android.ext.android.get
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.databinding.FragmentRankCreatorBinding
import com.tornevia.android.emoticon.domain.ViewModelResult
import com.tornevia.android.emoticon.domain.model.SimpleUser
import com.tornevia.android.emoticon.domain.model.UiRankHeader
import com.tornevia.android.emoticon.network.model.RankCreator
import com.tornevia.android.emoticon.ui.main.MainActivity
import com.tornevia.android.emoticon.viewModelFactory

class RankCreatorFragment : Fragment(), RankCreatorController.Callback {
    private lateinit var binding: FragmentRankCreatorBinding
    internal lateinit var controller: RankCreatorController
    private val vm by viewModels<RankCreatorViewModel> {
        viewModelFactory {
            RankCreatorViewModel(get())
        }
    }

    /**
     * Lazy so the getString calls run only once the fragment is attached; the label starts with a
     * count of 0.
     */
    private val rankHeader: UiRankHeader by lazy {
        UiRankHeader(
            id = 0,
            title = getString(R.string.rank_creator),
            slogan = getString(R.string.rank_creator_slogan),
            imageResource = R.drawable.bg02,
            label = getString(R.string.rank_creator_label, 0)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentRankCreatorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.appBar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
        // The controller holds this same header object, so later label changes show up on its next
        // model build.
        controller = RankCreatorController(this, rankHeader)
        binding.list.setControllerAndBuildModels(controller)
        // The label is updated before items is assigned, so the rebuild triggered by the items
        // setter already shows the new count.
        vm.items.observe(viewLifecycleOwner) { items ->
            rankHeader.label = getString(R.string.rank_creator_label, items.size)
            controller.items = items
        }
        // Collection pauses while the view is below STARTED; other result types are ignored
        // because the list data comes from the items LiveData.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            vm.resultEvent.collect { result ->
                when (result) {
                    is ViewModelResult.Loading -> controller.isLoading = true
                    is ViewModelResult.Failure -> controller.isError = true
                    else -> {
                    }
                }
            }
        }
        vm.fetchCreator()
    }

    /**
     * Retry simply repeats the initial fetch.
     */
    override fun doRetry() = vm.fetchCreator()

    /**
     * If the host activity is not a MainActivity, the tap does nothing.
     */
    override fun tapCreator(item: RankCreator) {
        (activity as? MainActivity)?.navigationToUser(
            SimpleUser(
                uid = item.uid,
                username = item.username,
                avatar = item.avatar
            )
        )
    }
}
