/*
 * Shows one user's articles as a paged list inside a UserProfileFragment, switching between a
 * skeleton placeholder and the list according to Paging load states. The view model, built with
 * the parent's uid, supplies PagingData, which doRequest feeds into UserArticlesController. The
 * controller's load states drive the skeleton, its error, loading and end flags, and the
 * snackbars. The scroll position is saved to the view model in onStop and restored after the next
 * finished refresh; without a saved position the list jumps to the top.
 */
package com.tornevia.android.emoticon.ui.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import com.google.android.material.snackbar.Snackbar
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.databinding.FragmentUserArticlesBinding
import com.tornevia.android.emoticon.domain.ViewModelResult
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

class UserArticlesFragment : Fragment(), UserArticlesController.Callback {

    private val vm by viewModels<UserArticlesViewModel> {
        viewModelFactory {
            // The uid is read from the parent only when the view model is first created.
            UserArticlesViewModel(getKoin().get(), uid)
        }
    }
    private lateinit var controller: UserArticlesController
    lateinit var binding: FragmentUserArticlesBinding
    private var job: Job? = null
    private var scrollJob: Job? = null

    /**
     * The cast throws ClassCastException unless the parent fragment is a UserProfileFragment.
     */
    private val uid: Long
        get() = (parentFragment as UserProfileFragment).uid

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState : Bundle?
    ): View {
        binding = FragmentUserArticlesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        controller = UserArticlesController(this)
        binding.skeleton.setRetry { controller.retry() }
        controller.addLoadStateListener {
            // The skeleton covers loading, errors and an empty first page
            if (it.refresh is LoadState.Loading || it.refresh is LoadState.Error
                || (it.refresh is LoadState.NotLoading && controller.adapter.itemCount == 0)
            ) {
                binding.skeleton.state = when (it.refresh) {
                    is LoadState.Loading -> SkeletonView.State.Loading
                    is LoadState.Error -> SkeletonView.State.Error
                    else -> SkeletonView.State.Empty
                }
                binding.skeleton.isVisible = true
                binding.list.isGone = true
            } else {
                binding.skeleton.isGone = true
                binding.list.isVisible = true
                // Source states are checked before the combined ones, so the first error in the
                // order source append, source prepend, append, prepend is the one reported.
                val errorState = it.source.append as? LoadState.Error
                    ?: it.source.prepend as? LoadState.Error
                    ?: it.append as? LoadState.Error
                    ?: it.prepend as? LoadState.Error
                if (errorState != null) {
                    controller.isError = true
                    getSnackBar(getString(R.string.toast_error, errorState.error.message)).show()
                } else if (it.source.append is LoadState.Loading
                    || it.source.prepend is LoadState.Loading
                    || it.append is LoadState.Loading
                    || it.prepend is LoadState.Loading
                ) {
                    controller.isLoading = true
                } else {
                    // isEnd changes only while refresh, append and prepend are all idle; for
                    // example, an append of NotLoading with endOfPaginationReached true sets it to
                    // true.
                    if (it.refresh is LoadState.NotLoading
                        && it.append is LoadState.NotLoading
                        && it.prepend is LoadState.NotLoading
                    ) {
                        controller.isEnd = it.append.endOfPaginationReached
                    }
                }
            }
        }
        binding.list.setController(controller)

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Only changes of the refresh state that land on NotLoading get through, so repeated
            // emissions with the same refresh state schedule nothing.
            controller.loadStateFlow
                .distinctUntilChangedBy { it.refresh }
                .filter { it.refresh is LoadState.NotLoading }
                .collect {
                    // Cancelling the previous job means that, of several refreshes finishing
                    // within 600 ms, only the last one restores or scrolls.
                    scrollJob?.cancel()
                    scrollJob = launch {
                        delay(600)
                        // Nothing happens while the skeleton hides the list.
                        if (binding.list.isVisible) {
                            // The saved state is used once and then cleared, so later refreshes
                            // scroll back to position 0.
                            vm.listState?.run {
                                binding.list.layoutManager?.onRestoreInstanceState(this)
                                vm.listState = null
                            } ?: binding.list.scrollToPosition(0)
                        }
                    }
                }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            vm.resultEvent.collect {
                // Only failures are surfaced; every other result is ignored.
                when (it) {
                    is ViewModelResult.Failure -> getSnackBar(getString(R.string.toast_error, it.error?.message)).show()
                    else -> return@collect
                }
            }
        }

        doRequest()
    }

    private fun doRequest() {
        // Cancelling first keeps a single collector feeding the controller; collectLatest drops
        // the submit for older PagingData when a newer one arrives.
        job?.cancel()
        job = lifecycleScope.launchWhenStarted {
            vm.doRequest().collectLatest { pagingData ->
                controller.submitData(pagingData)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // This saved state is what the delayed job in onViewCreated restores after the next
        // refresh.
        vm.listState = binding.list.layoutManager?.onSaveInstanceState()
    }

    private fun getSnackBar(message:String, duration: Int = Snackbar.LENGTH_LONG) =
        (parentFragment as UserProfileFragment).getSnackBar(message, duration)

    override fun doRetry() {
        controller.retry()
    }

    override fun articleCellTapContent(item: ArticleItem) {
        (activity as? MainActivity)?.run {
            // A null title becomes an empty string; nothing happens if the activity is not a
            // MainActivity.
            navigationToArticle(UiArticle(item.id, item.title ?: "", item.author.id, item.author.username, item.author.avatar))
        }
    }

    override fun articleCellTapUser(item: ArticleItem) {
        // nothing do here
    }
}
