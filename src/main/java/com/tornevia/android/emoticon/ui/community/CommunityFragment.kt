/*
 * Shows a paged list of feed items by handing a CommunityController to the list view and feeding
 * it PagingData collected from the view model. The controller's load states drive the
 * swipe-refresh spinner, a full-screen skeleton for error or empty results, snackbars, and the
 * controller's own error, loading and end flags. The list's layout-manager state is saved into the
 * view model in onStop and restored 600 ms after the next refresh settles. Menu, button and cell
 * taps lead to navigation or to the hosting MainActivity.
 */
package com.tornevia.android.emoticon.ui.community

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.paging.LoadState
import com.google.android.material.snackbar.Snackbar
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.databinding.FragmentCommunityBinding
import com.tornevia.android.emoticon.domain.ViewModelResult
import com.tornevia.android.emoticon.domain.model.SimpleUser
import com.tornevia.android.emoticon.domain.model.UiArticle
import com.tornevia.android.emoticon.network.model.ArticleItem
import com.tornevia.android.emoticon.ui.components.SkeletonView
import com.tornevia.android.emoticon.ui.main.MainActivity
import com.tornevia.android.emoticon.viewModelFactory
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin

class CommunityFragment : Fragment(), CommunityController.Callback {

    /**
     * The two constructor arguments are resolved from Koin's root scope by the parameter types
     * that CommunityViewModel declares.
     */
    private val vm: CommunityViewModel by viewModels {
        viewModelFactory {
            CommunityViewModel(
                getKoin().scopeRegistry.rootScope.get(),
                getKoin().scopeRegistry.rootScope.get()
            )
        }
    }
    internal lateinit var binding: FragmentCommunityBinding
    internal lateinit var controller: CommunityController
    /**
     * Holds the paging collection so that doRequest can cancel the previous one before it starts
     * another.
     */
    private var job: Job? = null
    /**
     * Holds the pending scroll restore, which is cancelled whenever another refresh settles, so
     * only the latest one runs.
     */
    internal var scrollJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCommunityBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.appBar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.menu_item_search -> {
                    findNavController().navigate(R.id.searchFragment)
                    return@setOnMenuItemClickListener true
                }
                else -> return@setOnMenuItemClickListener false
            }
        }

        binding.floatingActionButton.setOnClickListener {
            vm.checkAuth {
                findNavController().navigate(
                    CommunityFragmentDirections.actionToEditorFragment()
                )
            }
        }

        // The controller must exist before the retry hook, the load-state listener and
        // setController reference it.
        controller = CommunityController(this)

        binding.skeleton.setRetry(controller::retry)
        controller.addLoadStateListener { loadState ->
            binding.swiperefresh.isRefreshing = loadState.refresh is LoadState.Loading
            // The skeleton replaces the list when the refresh failed, or when it finished with no
            // items. For example, NotLoading with itemCount 0 gives Empty, and Error gives Error
            // whatever the count.
            if (loadState.refresh is LoadState.Error
                || (loadState.refresh is LoadState.NotLoading && controller.adapter.itemCount == 0)
            ) {
                binding.skeleton.state =
                    if (loadState.refresh is LoadState.Error) SkeletonView.State.Error
                    else SkeletonView.State.Empty
                binding.skeleton.visibility = View.VISIBLE
                binding.list.visibility = View.GONE
            } else {
                binding.skeleton.visibility = View.GONE
                binding.list.visibility = View.VISIBLE

                // Source states are checked before the combined states, and the first Error found
                // wins. Returning early leaves isLoading and isEnd untouched for this update.
                val errorState = loadState.source.append as? LoadState.Error
                    ?: loadState.source.prepend as? LoadState.Error
                    ?: loadState.append as? LoadState.Error
                    ?: loadState.prepend as? LoadState.Error
                errorState?.let {
                    controller.isError = true
                    getSnackBar(getString(R.string.toast_error, it.error.message)).show()
                    return@addLoadStateListener
                }

                // This is reached only when there is no append or prepend error, so an error takes
                // priority over loading.
                val loadingState = loadState.source.append as? LoadState.Loading
                    ?: loadState.source.prepend as? LoadState.Loading
                    ?: loadState.append as? LoadState.Loading
                    ?: loadState.prepend as? LoadState.Loading
                loadingState?.let {
                    controller.isLoading = true
                    return@addLoadStateListener
                }

                // isEnd is updated only once refresh, append and prepend have all settled.
                if (loadState.refresh is LoadState.NotLoading &&
                    loadState.append is LoadState.NotLoading &&
                    loadState.prepend is LoadState.NotLoading
                ) {
                    controller.isEnd = loadState.append.endOfPaginationReached
                }
            }
        }

        binding.swiperefresh.setOnRefreshListener {
            controller.refresh()
        }

        binding.list.setController(controller)

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Keying on refresh ignores append and prepend changes, so only a newly settled
            // refresh schedules a scroll.
            controller.loadStateFlow
                .distinctUntilChangedBy { it.refresh }
                .filter { it.refresh is LoadState.NotLoading }
                .collect {
                    scrollJob?.cancel()
                    scrollJob = launch {
                        delay(600)
                        // If the skeleton is showing, the list is hidden and the scroll step is
                        // skipped entirely.
                        if (binding.list.visibility == View.VISIBLE) {
                            val parcel = vm.listState
                            // The saved state is used once and then cleared, so later refreshes
                            // scroll to the top instead.
                            if (parcel != null) {
                                binding.list.layoutManager?.onRestoreInstanceState(parcel)
                                vm.listState = null
                            } else {
                                binding.list.scrollToPosition(0)
                            }
                        }
                    }
                }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Only Failure results show a snackbar; every other result is ignored here.
            vm.resultEvent.collect { result ->
                if (result is ViewModelResult.Failure) {
                    getSnackBar(
                        getString(R.string.toast_error, result.error?.message)
                    ).show()
                }
            }
        }

        doRequest()
    }

    override fun onStop() {
        super.onStop()
        // This position is restored by the scroll job after the next refresh settles.
        vm.listState = binding.list.layoutManager?.onSaveInstanceState()
    }

    private fun doRequest() {
        job?.cancel()
        // This runs on the fragment's lifecycleScope rather than the view's. collectLatest drops
        // the submission of an older PagingData when a newer one arrives.
        job = lifecycleScope.launchWhenStarted {
            vm.doRequest().collectLatest { pageData ->
                controller.submitData(pageData)
            }
        }
    }

    /**
     * A null message shows as empty text. The bar is anchored to the floating action button so it
     * appears above it.
     */
    private fun getSnackBar(message: String?, duration: Int = Snackbar.LENGTH_LONG): Snackbar {
        return Snackbar.make(requireView(), message ?: "", duration)
            .apply { this.anchorView = binding.floatingActionButton }
    }

    // callback
    override fun doRetry() {
        controller.retry()
    }

    /**
     * This does nothing if the host activity is not a MainActivity.
     */
    override fun articleCellTapUser(item: ArticleItem) {
        (activity as? MainActivity)?.navigationToUser(
            SimpleUser(item.author.id, item.author.username, item.author.avatar)
        )
    }

    /**
     * A missing title is passed on as an empty string.
     */
    override fun articleCellTapContent(item: ArticleItem) {
        (activity as? MainActivity)?.navigationToArticle(
            UiArticle(
                item.id,
                item.title ?: "",
                item.author.id,
                item.author.username,
                item.author.avatar
            )
        )
    }
}
