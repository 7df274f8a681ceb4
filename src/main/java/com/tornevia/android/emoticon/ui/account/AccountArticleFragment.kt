/*
 * Shows a paged list of one user's articles for the category and uid given in the navigation
 * arguments. doRequest collects PagingData from the view model and submits it to the controller.
 * The controller's load states drive the skeleton view, the swipe-refresh spinner and the
 * controller's loading, error and end flags. After each completed refresh the list either scrolls
 * to the top or restores the position saved in onStop. Errors from the view model's result events,
 * and from append or prepend loads, appear as snackbars.
 */
package com.tornevia.android.emoticon.ui.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.paging.LoadState
import com.tornevia.android.emoticon.NavGraphDirections
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.databinding.FragmentAccountSubPageBinding
import com.tornevia.android.emoticon.domain.AccountArticleCategory
import com.tornevia.android.emoticon.domain.ViewModelResult
import com.tornevia.android.emoticon.domain.model.SimpleUser
import com.tornevia.android.emoticon.domain.repository.EmoticonRepository
import com.tornevia.android.emoticon.network.model.ArticleItem
import com.tornevia.android.emoticon.ui.components.SkeletonView
import com.tornevia.android.emoticon.ui.main.MainActivity
import com.tornevia.android.emoticon.viewModelFactory
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin

class AccountArticleFragment : Fragment(), AccountArticleController.Callback {

    /**
     * Holds the paging collection so doRequest can cancel the previous one before starting
     * another; it runs in the fragment's lifecycleScope, not the view's.
     */
    private var job: Job? = null
    /**
     * The view model is scoped to the fragment, so listState outlives the view being destroyed and
     * recreated.
     */
    private val vm: AccountArticleViewModel by viewModels {
        viewModelFactory {
            AccountArticleViewModel(repository = getKoin().get<EmoticonRepository>())
        }
    }
    /**
     * Only the newest delayed scroll or restore may run; each completed refresh cancels the
     * pending one.
     */
    private var scrollJob: Job? = null

    private val args: AccountArticleFragmentArgs by navArgs()

    private lateinit var controller: AccountArticleController
    private lateinit var binding: FragmentAccountSubPageBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentAccountSubPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new controller is built for each view, with this fragment receiving its retry and
        // cell-tap callbacks.
        controller = AccountArticleController(callback = this)

        // The when is exhaustive over the category values, so a new category will not compile
        // until it has a title.
        val title = when (args.category) {
            AccountArticleCategory.Liked -> R.string.article_like
            AccountArticleCategory.Collected -> R.string.article_collect
            AccountArticleCategory.Created -> R.string.article_create
        }
        binding.appBar.apply {
            this.title = getString(title)
            setNavigationOnClickListener {
                findNavController().navigateUp()
            }
        }

        binding.skeleton.setRetry {
            controller.retry()
        }

        controller.addLoadStateListener { loadState ->
            binding.swiperefresh.isRefreshing = loadState.source.refresh is LoadState.Loading
            // The skeleton replaces the list when refresh failed, or finished with no items; a
            // user with no liked articles sees the Empty state rather than a blank list.
            if (loadState.refresh is LoadState.Error || (loadState.refresh is LoadState.NotLoading && controller.adapter.itemCount == 0)) {
                binding.apply {
                    skeleton.state = (
                        when (loadState.refresh) {
                            is LoadState.Error -> SkeletonView.State.Error
                            else -> SkeletonView.State.Empty
                        }
                    )
                    skeleton.isVisible = true
                    list.isVisible = false
                }
            } else {
                binding.apply {
                    skeleton.isVisible = false
                    list.isVisible = true
                }

                // Source states are checked before the combined ones, and the first Error found
                // supplies the snackbar message.
                val errorState = loadState.source.append as? LoadState.Error
                    ?: loadState.source.prepend as? LoadState.Error
                    ?: loadState.append as? LoadState.Error
                    ?: loadState.prepend as? LoadState.Error
                if (errorState != null) {
                    controller.isError = true
                    getSnackBar(
                        getString(R.string.toast_error, errorState.error.message)
                    ).show()
                } else {
                    val loading = loadState.source.append as? LoadState.Loading
                        ?: loadState.source.prepend as? LoadState.Loading
                        ?: loadState.append as? LoadState.Loading
                        ?: loadState.prepend as? LoadState.Loading
                    // While any append or prepend load is in progress, the controller is told it
                    // is loading.
                    if (loading != null)
                        controller.isLoading = true
                    else if (loadState.refresh is LoadState.NotLoading && loadState.append is LoadState.NotLoading && loadState.prepend is LoadState.NotLoading) {
                        controller.isEnd = loadState.append.endOfPaginationReached
                    }
                }
            }
        }

        binding.swiperefresh.setOnRefreshListener {
            controller.refresh()
        }

        binding.list.setController(controller)

        // distinctUntilChangedBy on refresh plus the filter make this fire once each time refresh
        // becomes NotLoading, so append loads do not trigger scrolling.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            controller.loadStateFlow
                .distinctUntilChangedBy { it.refresh }
                .filter { it.refresh is LoadState.NotLoading }
                .collect {
                    scrollJob?.cancel()
                    scrollJob = launch {
                        //Waiting list view items stable
                        delay(600)
                        // Nothing is done while the skeleton is showing instead of the list.
                        if(binding.list.isVisible) {
                            // A null listState means a fresh load or an already restored position,
                            // so the list goes to the top. A saved state is applied once and then
                            // cleared, so a later swipe refresh scrolls to the top.
                            if (vm.listState == null) {
                                binding.list.scrollToPosition(0)
                            } else {
                                binding.list.layoutManager?.onRestoreInstanceState(vm.listState)
                                vm.listState = null
                            }
                        }
                    }
                }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Only failures give feedback; other results are ignored here.
            vm.resultEvent.collect { result ->
                if(result is ViewModelResult.Failure) {
                    getSnackBar(getString(R.string.toast_error, result.error?.message)).show()
                }
            }
        }

        doRequest()
    }

    override fun onStop() {
        super.onStop()
        // Saved when the fragment stops, for example when an article is opened, so the position
        // can be restored after the next refresh.
        vm.listState = binding.list.layoutManager?.onSaveInstanceState()
    }

    /**
     * A null message becomes an empty snackbar text.
     */
    private fun getSnackBar(message: String?, duration: Int = Snackbar.LENGTH_LONG) = Snackbar.make(requireView(), message ?: "", duration)

    private fun doRequest() {
        job?.cancel()
        job = lifecycleScope.launchWhenStarted {
            // collectLatest drops work on an older PagingData as soon as a newer one arrives.
            vm.doRequest(category = args.category, uid = args.uid).collectLatest {
                controller.submitData(it)
            }
        }
    }

    override fun doRetry() {
        controller.retry()
    }

    /**
     * Navigation happens only when the host is MainActivity; otherwise the tap does nothing.
     */
    override fun articleCellTapUser(item: ArticleItem) {
        (activity as? MainActivity)?.navigationToUser(SimpleUser(item.author.id, item.author.username, item.author.avatar))
    }

    override fun articleCellTapContent(item: ArticleItem) {
        // A null title is passed to the article screen as an empty string.
        findNavController().navigate(NavGraphDirections.actionToArticleFragment(item.id, item.title ?: ""))
    }
}
