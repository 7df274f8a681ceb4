/*
 * Shows the user's created emoticons as a paged list, with a skeleton view for the empty and error
 * states. onViewCreated sets up the app bar, the retry and swipe-refresh hooks, and a load-state
 * listener that switches between the skeleton and the list and sets the controller's error,
 * loading and end flags. doRequest then feeds the view model's paging flow into the controller.
 * The list's layout state is saved into vm.listState in onStop and restored after the next
 * finished refresh; without saved state, the list scrolls to the top. Cell callbacks lead to
 * MainActivity navigation, the clipboard, or view model actions, and the comments dialog gets its
 * host from vm.currentEmoticon.
 */
package com.tornevia.android.emoticon.ui.account

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get

class EmoticonCreatedFragment: Fragment(), EmoticonsController.CallBack, CommentsDialog.Callback {
    lateinit var binding: FragmentAccountSubPageBinding
    lateinit var controller: EmoticonsController
    /**
     * The factory takes both repositories from Koin. Because the view model is scoped to this
     * fragment, listState outlives view recreation.
     */
    private val vm by viewModels<EmoticonCreatedViewModel> {
        viewModelFactory {
            EmoticonCreatedViewModel(
                get<EmoticonRepository>(),
                get<UserPreferencesRepository>()
            )
        }
    }
    /**
     * Holds the pending delayed restore or scroll, so a newer refresh can cancel an older one that
     * has not run yet.
     */
    var scrollJob: Job? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentAccountSubPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    @ExperimentalPagingApi
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            appBar.title = getString(R.string.emoticon_create)
            appBar.setNavigationOnClickListener {
                appBar.findNavController().navigateUp()
            }
        }

        controller = EmoticonsController(this, true)
        binding.skeleton.setRetry { controller.retry() }
        controller.addLoadStateListener { loadState ->
            binding.swiperefresh.isRefreshing = loadState.mediator?.refresh is LoadState.Loading

            // The skeleton replaces the list when refresh failed, or when it finished with no
            // items. For example, a NotLoading refresh with itemCount 0 shows Empty, while a
            // refresh Error shows Error whatever the item count.
            when {
                loadState.refresh is LoadState.Error ||
                        (loadState.refresh is LoadState.NotLoading &&
                                controller.adapter.itemCount == 0) -> {
                    binding.skeleton.state = (
                        when (loadState.refresh) {
                            is LoadState.Error -> SkeletonView.State.Error
                            else -> SkeletonView.State.Empty
                        }
                    )
                    binding.skeleton.visibility = View.VISIBLE
                    binding.list.visibility = View.GONE
                }

                else -> {
                    binding.skeleton.visibility = View.GONE
                    binding.list.visibility = View.VISIBLE
                    // Source append and prepend are checked before the combined states, and the
                    // first error found wins. Returning early leaves the loading and end flags
                    // unchanged for this update.
                    val errorState =
                        loadState.source.append as? LoadState.Error
                            ?: loadState.source.prepend as? LoadState.Error
                            ?: loadState.append as? LoadState.Error
                            ?: loadState.prepend as? LoadState.Error
                    errorState?.let {
                        controller.isError = true
                        getSnackBar(getString(R.string.toast_error, it.error.message)).show()
                        return@addLoadStateListener
                    }
                    // Only reached when no error was found, so the loading flag never hides a
                    // pending error snackbar.
                    val loadingState =
                        loadState.source.append as? LoadState.Loading
                            ?: loadState.source.prepend as? LoadState.Loading
                            ?: loadState.append as? LoadState.Loading
                            ?: loadState.prepend as? LoadState.Loading
                    loadingState?.let {
                        controller.isLoading = true
                        return@addLoadStateListener
                    }
                    // isEnd is taken from append.endOfPaginationReached only when refresh, append
                    // and prepend are all idle, so it reflects a settled load.
                    if (loadState.refresh is LoadState.NotLoading
                        && loadState.append is LoadState.NotLoading
                        && loadState.prepend is LoadState.NotLoading
                    ) {
                        controller.isEnd = loadState.append.endOfPaginationReached
                    }
                }
            }
        }
        binding.swiperefresh.setOnRefreshListener {
            controller.refresh()
        }

        with(binding.list) {
            setController(controller)
        }

        // Reacts only when the refresh state changes and has settled to NotLoading, so repeated
        // append updates do not trigger a scroll.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            controller.loadStateFlow.distinctUntilChangedBy {
                it.refresh
            }.filter {
                it.refresh is LoadState.NotLoading
            }.collect {
                // Cancelling first means only the most recent settled refresh acts after its 600
                // ms wait.
                scrollJob?.cancel()
                scrollJob = launch {
                    delay(600)
                    if (binding.list.visibility == View.VISIBLE) {
                        // A saved state is applied once and then cleared, so every later refresh
                        // falls through to scrollToPosition(0).
                        vm.listState?.let {
                            binding.list.layoutManager?.onRestoreInstanceState(it)
                            vm.listState = null
                        } ?: binding.list.scrollToPosition(0)
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Only Failure results are shown, as a snackbar with the error message. All other
            // results are ignored here.
            vm.resultEvent.collect { event ->
                when (event) {
                    is ViewModelResult.Failure -> {
                        getSnackBar(getString(R.string.toast_error, event.error?.message)).show()
                    }
                    else -> {}
                }
            }
        }

        // Runs after the listener and collectors are attached, so the first load states are
        // observed.
        doRequest()
    }

    override fun onStop() {
        super.onStop()
        // Saved here so that the restore branch in the refresh collector can use it when the view
        // returns.
        vm.listState = binding.list.layoutManager?.onSaveInstanceState()
    }

    private var job: Job? = null

    @ExperimentalPagingApi
    private fun doRequest() {
        // The job runs in the fragment's own lifecycleScope, not the view's. Cancelling it keeps
        // one collection at a time, and collectLatest drops a submission still in progress when
        // new paging data arrives.
        job?.cancel()
        job = lifecycleScope.launch {
            vm.doRequest().collectLatest { pagingData ->
                controller.submitData(pagingData)
            }
        }
    }

    /**
     * A null message becomes an empty snackbar text.
     */
    private fun getSnackBar(message: String?, duration: Int = Snackbar.LENGTH_LONG) = Snackbar
        .make(binding.root, message ?: "", duration)

    override fun doRetry() {
        controller.retry()
    }

    override fun emoticonCellTapTag(tag: String) {
        (activity as? MainActivity)?.navigationToTag(tag)
    }

    /**
     * The nickname is force-unwrapped, so an emoticon without userNickname throws here.
     */
    override fun emoticonCellTapUser(emoticon: Emoticon) {
        (activity as? MainActivity)?.navigationToUser(
            SimpleUser(
                emoticon.userId,
                emoticon.userNickname!!,
                emoticon.userAvatar,
            )
        )
    }

    override fun emoticonCellTapComment(emoticon: Emoticon) {
        // The view model receives a lambda that opens the dialog. When the dialog is open,
        // commentsDialogGetHost reads the emoticon that the view model stores as currentEmoticon.
        vm.showCommentDialog(emoticon) {
            CommentsDialog().show(childFragmentManager, CommentsDialog.TAG)
        }
    }

    override fun emoticonCellCopyHandler(emoticon: Emoticon) {
        val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE)
                as ClipboardManager
        // Copies the emoticon's content as plain text under the copy_label string, then confirms
        // with a short snackbar.
        val clip = ClipData.newPlainText(getString(R.string.copy_label), emoticon.content)
        clipboard.setPrimaryClip(clip)
        getSnackBar(getString(R.string.copy_success_text), Snackbar.LENGTH_SHORT).show()
    }

    override fun emoticonCellLikeHandler(emoticon: Emoticon, position: Int) {
        vm.doCollect(emoticon.id)
    }

    override fun commentsDialogGetHost(): CommentHost? {
        // Returns null when no emoticon is current. Otherwise it wraps the emoticon's id as an
        // emoticon comment host.
        return vm.currentEmoticon?.let { CommentHost.Emoticon(it.id) }
    }

    override fun emoticonCellDeleteHandler(emoticon: Emoticon, position: Int) {
        vm.deleteEmoticon(emoticon)
    }

}
