/*
 * Shows paged article search results, switching between a skeleton placeholder and the list
 * according to the paging load states that SearchArticleController reports. A search runs through
 * doSearch, which collects the view model's paging flow into the controller. Whenever a refresh
 * finishes, a delayed job either restores the list position saved in the view model or scrolls to
 * the top. Failures from the view model's result events and from append or prepend loads appear as
 * snackbars. Cell taps navigate through MainActivity when that is the host activity.
 */
package com.tornevia.android.emoticon.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import com.google.android.material.snackbar.Snackbar
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.viewModelFactory
import com.tornevia.android.emoticon.databinding.FragmentSearchArticleBinding
import com.tornevia.android.emoticon.domain.ViewModelResult
import com.tornevia.android.emoticon.domain.model.SimpleUser
import com.tornevia.android.emoticon.domain.model.UiArticle
import com.tornevia.android.emoticon.domain.repository.EmoticonRepository
import com.tornevia.android.emoticon.network.model.ArticleItem
import com.tornevia.android.emoticon.ui.components.SkeletonView
import com.tornevia.android.emoticon.ui.main.MainActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin

/**
 * initQuery is used only when vm.query is null, so a query already held by the view model takes
 * precedence over the constructor argument.
 */
class SearchArticleFragment(var initQuery: String? = null) : Fragment(), SearchArticleController.Callback {

    /**
     * The view model is built with the EmoticonRepository that Koin resolves, and it is scoped to
     * this fragment.
     */
    private val vm by viewModels<SearchArticleViewModel> {
        viewModelFactory { SearchArticleViewModel(getKoin().get<EmoticonRepository>()) }
    }
    private lateinit var binding: FragmentSearchArticleBinding
    private lateinit var controller: SearchArticleController
    /**
     * Holds the collection of the current search, cancelled before a new search starts so only one
     * paging stream feeds the controller.
     */
    private var job: Job? = null
    /**
     * Holds the pending delayed scroll, cancelled on each finished refresh so only the latest one
     * acts.
     */
    private var scrollJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSearchArticleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        controller = SearchArticleController(this)
        binding.skeleton.setRetry { controller.retry() }
        // The skeleton replaces the list while the refresh is loading or failed, or once it is
        // idle with an empty snapshot. For example, a refresh that finishes with zero items shows
        // State.Empty. Otherwise the list is shown and the append and prepend states are mapped
        // onto the controller's flags.
        controller.addLoadStateListener { loadState ->
            if (loadState.refresh is LoadState.Loading
                || loadState.refresh is LoadState.Error
                || (loadState.refresh is LoadState.NotLoading && controller.snapshot().isEmpty())
            ) {
                binding.skeleton.run {
                    state = if (loadState.refresh is LoadState.Error) {
                        SkeletonView.State.Error
                    } else if (loadState.refresh is LoadState.Loading) {
                        SkeletonView.State.Loading
                    } else {
                        SkeletonView.State.Empty
                    }
                    visibility = View.VISIBLE
                }
                binding.list.visibility = View.GONE
            } else {
                binding.skeleton.visibility = View.GONE
                binding.list.visibility = View.VISIBLE

                // Source states are checked before the combined ones, and the first error found
                // wins. The early return then skips the loading and end checks for this update.
                val error = when {
                    loadState.source.append is LoadState.Error -> loadState.source.append as LoadState.Error
                    loadState.source.prepend is LoadState.Error -> loadState.source.prepend as LoadState.Error
                    loadState.append is LoadState.Error -> loadState.append as LoadState.Error
                    loadState.prepend is LoadState.Error -> loadState.prepend as LoadState.Error
                    else -> null
                }
                if (error != null) {
                    controller.isError = true
                    getSnackBar(getString(R.string.toast_error, error.error.message)).show()
                    return@addLoadStateListener
                }
                val loading = when {
                    loadState.source.append is LoadState.Loading -> loadState.source.append as LoadState.Loading
                    loadState.source.prepend is LoadState.Loading -> loadState.source.prepend as LoadState.Loading
                    loadState.append is LoadState.Loading -> loadState.append as LoadState.Loading
                    loadState.prepend is LoadState.Loading -> loadState.prepend as LoadState.Loading
                    else -> null
                }
                if (loading != null) {
                    controller.isLoading = true
                    return@addLoadStateListener
                }
                // isEnd changes only when refresh, append and prepend are all idle. After the last
                // page loads, for example, append.endOfPaginationReached makes it true.
                if (loadState.refresh is LoadState.NotLoading
                    && loadState.append is LoadState.NotLoading
                    && loadState.prepend is LoadState.NotLoading) {
                    controller.isEnd = loadState.append.endOfPaginationReached
                }
            }
        }
        binding.list.setController(controller)
        // Filtering on distinct refresh values means this runs once each time refresh turns
        // NotLoading, not on every append or prepend update.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            controller.loadStateFlow
                .distinctUntilChangedBy { it.refresh }
                .filter { it.refresh is LoadState.NotLoading }
                .collect {
                    scrollJob?.cancel()
                    scrollJob = launch {
                        // Give the list time to lay out before restoring or resetting the scroll position
                        delay(600)
                        // A hidden list, such as one behind the empty skeleton, keeps its position
                        // untouched.
                        if (binding.list.visibility == View.VISIBLE) {
                            val layoutManager = binding.list.layoutManager
                            val listState = vm.listState
                            // A saved list state is applied once and then cleared, so later
                            // refreshes fall back to scrolling to the top.
                            if (listState == null) {
                                binding.list.scrollToPosition(0)
                            } else {
                                layoutManager?.onRestoreInstanceState(listState)
                                vm.listState = null
                            }
                        }
                    }
                }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            vm.resultEvent.collect {
                if (it is ViewModelResult.Failure) {
                    val error = it.error
                    getSnackBar(getString(R.string.toast_error, error?.message)).show()
                }
            }
        }
        binding.list.setController(controller)
        // The empty-string fallback makes doSearch return without starting any request.
        val query = vm.query ?: initQuery ?: ""
        doSearch(query)
    }

    fun doSearch(query: String) {
        // An empty query leaves the current results and search job as they are.
        if (query.isEmpty()) return
        job?.cancel()
        job = lifecycleScope.launchWhenStarted {
            // collectLatest abandons submitting an older PagingData as soon as the view model
            // emits a newer one.
            vm.doRequest(query).collectLatest {
                controller.submitData(it)
            }
        }
    }

    private fun getSnackBar(message: String?, duration: Int = Snackbar.LENGTH_LONG): Snackbar {
        // A null message becomes an empty snackbar text rather than failing.
        return Snackbar.make(binding.root, message ?: "", duration)
    }

    /**
     * Triggers the same controller retry as the skeleton's retry action.
     */
    override fun doRetry() {
        controller.retry()
    }

    override fun articleCellTapUser(item: ArticleItem) {
        (activity as? MainActivity)?.navigationToUser(
            SimpleUser(
                item.author.id,
                item.author.username,
                item.author.avatar
            )
        )
    }

    /**
     * A null article title is passed on as an empty string.
     */
    override fun articleCellTapContent(item: ArticleItem) {
        (activity as? MainActivity)?.navigationToArticle(
            UiArticle(
                id = item.id,
                title = item.title ?: "",
                userId = item.author.id,
                username = item.author.username,
                userAvatar = item.author.avatar
            )
        )
    }
}
