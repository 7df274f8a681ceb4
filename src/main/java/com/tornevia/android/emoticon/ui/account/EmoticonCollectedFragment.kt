/*
 * Shows the signed-in account's collected emoticons as a paged list in an EmoticonsController, fed
 * by the paging flow from EmoticonCollectedViewModel.doRequest. A load-state listener switches
 * between a full-screen skeleton (empty or error) and the list, and sets the controller's error,
 * loading and end footer flags. The list's scroll state is saved to the view model in onStop and
 * restored once a refresh settles, otherwise the list jumps to the top. Cell callbacks go to
 * MainActivity navigation, the clipboard, the view model's collect call and a CommentsDialog,
 * which asks back through commentsDialogGetHost for the emoticon to comment on.
 */
package com.tornevia.android.emoticon.ui.account

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadState

import com.google.android.material.snackbar.Snackbar
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.data.model.Emoticon
import com.tornevia.android.emoticon.databinding.FragmentAccountSubPageBinding
import com.tornevia.android.emoticon.domain.ViewModelResult
import com.tornevia.android.emoticon.domain.model.CommentHost
import com.tornevia.android.emoticon.domain.model.SimpleUser
import com.tornevia.android.emoticon.domain.repository.EmoticonRepository
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.ui.EmoticonsController
import com.tornevia.android.emoticon.ui.comment.CommentsDialog
import com.tornevia.android.emoticon.ui.components.SkeletonView
import com.tornevia.android.emoticon.ui.main.MainActivity
import com.tornevia.android.emoticon.viewModelFactory

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filter

import org.koin.android.ext.android.getKoin

/**
 * Acts as the controller's cell callback and the comments dialog's callback, so both route user
 * actions back through this fragment.
 */
class EmoticonCollectedFragment : Fragment(), EmoticonsController.CallBack, CommentsDialog.Callback {

    lateinit var binding: FragmentAccountSubPageBinding
    lateinit var controller: EmoticonsController
    /**
     * Holds the pending delayed scroll restore; it is cancelled before each new one so only the
     * latest refresh moves the list.
     */
    var scrollJob: Job? = null
    /**
     * The running paging collection; doRequest cancels it first so two streams never submit data
     * to the controller at once.
     */
    private var job: Job? = null
    /**
     * Scoped to the fragment rather than its view, so listState saved in onStop outlives a
     * destroyed and recreated view.
     */
    private val vm: EmoticonCollectedViewModel by viewModels {
        viewModelFactory {
            EmoticonCollectedViewModel(
                getKoin().get<EmoticonRepository>(),
                getKoin().get<UserPreferencesRepository>()
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAccountSubPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    @ExperimentalPagingApi
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.appBar.run {
            title = getString(R.string.emoticon_collect)
            setNavigationOnClickListener {
                findNavController().navigateUp()
            }
        }
        controller = EmoticonsController(this)
        binding.skeleton.setRetry { controller.retry() }
        // Checks run in order and return early: full-screen skeleton first, then error footer,
        // loading footer, and end footer, so each update sets at most one footer flag.
        controller.addLoadStateListener { loadState ->
            // Swipe Refresh Loading state
            binding.swiperefresh.isRefreshing = loadState.mediator?.refresh is LoadState.Loading

            // Main loading state update skeleton state
            if (loadState.refresh is LoadState.Error ||
                loadState.refresh is LoadState.NotLoading && controller.adapter.itemCount == 0) {
                // Skeleton State
                binding.skeleton.state = when (loadState.refresh is LoadState.Error) {
                    true -> SkeletonView.State.Error
                    false -> SkeletonView.State.Empty
                }
                // Skeleton Visible
                binding.skeleton.isVisible = true
                // Recycler Invisible
                binding.list.isVisible = false
                return@addLoadStateListener
            } else {
                // Skeleton Invisible
                binding.skeleton.isVisible = false
                // Recycler Visible
                binding.list.isVisible = true
            }

            // Show Error
            val error = loadState.source.append as? LoadState.Error
                ?: loadState.source.prepend as? LoadState.Error
                ?: loadState.append as? LoadState.Error
                ?: loadState.prepend as? LoadState.Error
            error?.let {
                controller.isError = true
                getSnackBar(getString(R.string.toast_error, it.error.message))
                    .show()
                return@addLoadStateListener
            }

            // Show Loading
            val loading = loadState.source.append as? LoadState.Loading
                ?: loadState.source.prepend as? LoadState.Loading
                ?: loadState.append as? LoadState.Loading
                ?: loadState.prepend as? LoadState.Loading
            if (loading != null) {
                controller.isLoading = true
                return@addLoadStateListener
            }

            // Update footer end
            if (loadState.refresh is LoadState.NotLoading &&
                loadState.append is LoadState.NotLoading &&
                loadState.prepend is LoadState.NotLoading) {
                controller.isEnd = loadState.append.endOfPaginationReached
                return@addLoadStateListener
            }
        }
        binding.swiperefresh.setOnRefreshListener {
            controller.refresh()
        }
        binding.list.setController(controller)
        // Emits once each time refresh changes into NotLoading, so append or prepend updates do
        // not restart the scroll restore.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            controller.loadStateFlow
                .distinctUntilChangedBy { it.refresh }
                .filter { it.refresh is LoadState.NotLoading }
                .collect {
                    // Restore list scroll
                    // Wait for the layout to update, then restore the list state
                    scrollJob?.cancel()
                    scrollJob = launch {
                        // Waits 600 ms for the list to lay out the new data; the restore is
                        // skipped if the list is hidden behind the skeleton.
                        delay(600)
                        if (binding.list.isVisible) {
                            vm.listState?.let {
                                binding.list.layoutManager?.onRestoreInstanceState(it)
                                // Cleared after one use, so a later refresh scrolls to position 0
                                // instead of reapplying an old position.
                                vm.listState = null
                            } ?: let {
                                binding.list.scrollToPosition(0)
                            }
                        }
                    }
                }
        }
        // Only Failure results are shown, as an error snackbar; other results are ignored here.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            vm.resultEvent.collect {
                when (it) {
                    is ViewModelResult.Failure -> {
                        getSnackBar(getString(R.string.toast_error, it.error?.message)).show()
                    }
                    else -> {}
                }
            }
        }
        doRequest()
    }

    override fun onStop() {
        super.onStop()
        // Captures the layout manager's scroll state for the restore that runs after the next
        // refresh settles.
        vm.listState = binding.list.layoutManager?.onSaveInstanceState()
    }

    @ExperimentalPagingApi
    private fun doRequest() {
        job?.cancel()
        // collectLatest hands each new PagingData to the controller and abandons work on the
        // previous one.
        job = lifecycleScope.launch {
            vm.doRequest().collectLatest {
                controller.submitData(it)
            }
        }
    }

    private fun getSnackBar(
        message: String?,
        duration: Int = Snackbar.LENGTH_LONG
    ): Snackbar {
        // A null message is shown as empty text rather than failing.
        return Snackbar.make(binding.root, message ?: "", duration)
    }

    /**
     * Retry from a cell goes to the same controller.retry used by the skeleton's retry button.
     */
    override fun doRetry() {
        controller.retry()
    }

    override fun emoticonCellTapTag(tag: String) {
        (activity as? MainActivity)?.navigationToTag(tag)
    }

    override fun emoticonCellTapUser(emoticon: Emoticon) {
        (activity as? MainActivity)?.navigationToUser(
            SimpleUser(emoticon.userId, emoticon.userNickname!!, emoticon.userAvatar)
        )
    }

    override fun emoticonCellTapComment(emoticon: Emoticon) {
        // The dialog is shown from the lambda given to the view model, and later obtains its
        // emoticon through commentsDialogGetHost.
        vm.showCommentDialog(emoticon) {
            CommentsDialog().run {
                show(childFragmentManager, CommentsDialog.TAG)
            }
        }
    }

    /**
     * Copies the emoticon's content as plain text under the copy label and confirms with a short
     * snackbar.
     */
    override fun emoticonCellCopyHandler(emoticon: Emoticon) {
        val clipboard =
            activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip =
            ClipData.newPlainText(getString(R.string.copy_label), emoticon.content)
        clipboard.setPrimaryClip(clip)
        getSnackBar(getString(R.string.copy_success_text), Snackbar.LENGTH_SHORT).show()
    }

    override fun emoticonCellLikeHandler(emoticon: Emoticon, position: Int) {
        // Only the emoticon id is sent to the view model; any result or failure comes back through
        // resultEvent.
        vm.doCollect(emoticon.id)
    }

    /**
     * Returns null when the view model has no current emoticon, so the dialog gets no host.
     */
    override fun commentsDialogGetHost(): CommentHost? {
        val currentEmoticon = vm.currentEmoticon
        if (currentEmoticon != null) {
            return CommentHost.Emoticon(currentEmoticon.id)
        }
        return null
    }
}
