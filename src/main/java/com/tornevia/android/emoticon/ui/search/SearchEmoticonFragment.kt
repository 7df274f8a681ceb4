/*
 * Shows paged emoticon search results and handles the actions a user takes on each result.
 * doSearch asks the view model for a paging flow for a query and feeds each PagingData into
 * EmoticonsController, which renders the list. The controller's load-state listener chooses
 * between the skeleton placeholder and the list, and sets the controller's error, loading and end
 * flags. After each finished refresh, a scroll position saved in the view model is restored once.
 * Cell callbacks navigate through MainActivity, open the comments dialog, copy text or like an
 * emoticon; the dialog gets its host back through commentsDialogGetHost.
 */
package com.tornevia.android.emoticon.ui.search

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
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
import com.tornevia.android.emoticon.data.model.Emoticon
import com.tornevia.android.emoticon.databinding.FragmentSearchEmoticonBinding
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
import org.koin.android.ext.android.getKoin

/**
 * initQuery is used only when the view model holds no query; as a constructor value it is not kept
 * in the fragment arguments, so a fragment the system recreates starts with it null.
 */
class SearchEmoticonFragment(var initQuery: String? = null) : Fragment(), EmoticonsController.CallBack,
    CommentsDialog.Callback {

    lateinit var binding: FragmentSearchEmoticonBinding
    /**
     * The view model is scoped to this fragment and built from the two repositories resolved
     * through Koin.
     */
    private val vm: SearchEmoticonViewModel by viewModels {
        viewModelFactory {
            SearchEmoticonViewModel(
                getKoin().get<EmoticonRepository>(),
                getKoin().get<UserPreferencesRepository>()
            )
        }
    }

    /**
     * The current search collection; cancelled before a new search starts so only one query feeds
     * the controller.
     */
    private var job: Job? = null
    /**
     * The pending scroll restore; replaced on each finished refresh so only the latest one runs.
     */
    private var scrollJob: Job? = null
    private lateinit var controller: EmoticonsController

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSearchEmoticonBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        controller = EmoticonsController(this)

        binding.list.setController(controller)
        binding.skeleton.setRetry {
            controller.retry()
        }
        // The skeleton covers refresh loading, refresh failure and a finished refresh with no
        // items; for example, a query with zero results gives NotLoading with an empty snapshot
        // and so the Empty state. Otherwise the list shows and only the append/prepend states set
        // the controller's footer flags.
        controller.addLoadStateListener { loadState ->
            if (loadState.refresh is LoadState.Loading
                || loadState.refresh is LoadState.Error
                || (loadState.refresh is LoadState.NotLoading && controller.snapshot().isEmpty())
            ) {
                binding.skeleton.state =
                    when (loadState.refresh) {
                        is LoadState.Error -> SkeletonView.State.Error
                        is LoadState.Loading -> SkeletonView.State.Loading
                        else -> SkeletonView.State.Empty
                    }
                binding.skeleton.isVisible = true
                binding.list.isGone = true
            } else {
                binding.skeleton.isGone = true
                binding.list.isVisible = true

                // Source states are checked before the combined ones, and the first error found
                // wins.
                val errorState = when {
                    loadState.source.append is LoadState.Error -> loadState.source.append as LoadState.Error
                    loadState.source.prepend is LoadState.Error -> loadState.source.prepend as LoadState.Error
                    loadState.append is LoadState.Error -> loadState.append as LoadState.Error
                    loadState.prepend is LoadState.Error -> loadState.prepend as LoadState.Error
                    else -> null
                }
                // Returning here leaves the loading and end flags unchanged for this update.
                errorState?.let {
                    controller.isError = true
                    getSnackBar(getString(R.string.toast_error, it.error.message)).show()
                    return@addLoadStateListener
                }

                // Reached only when no append or prepend error exists, so an error always takes
                // precedence over loading.
                val loadingState = when {
                    loadState.source.append is LoadState.Loading -> loadState.source.append as LoadState.Loading
                    loadState.source.prepend is LoadState.Loading -> loadState.source.prepend as LoadState.Loading
                    loadState.append is LoadState.Loading -> loadState.append as LoadState.Loading
                    loadState.prepend is LoadState.Loading -> loadState.prepend as LoadState.Loading
                    else -> null
                }
                loadingState?.let {
                    controller.isLoading = true
                    return@addLoadStateListener
                }

                // isEnd is updated only when refresh, append and prepend are all idle, taken from
                // append.endOfPaginationReached.
                if (loadState.refresh is LoadState.NotLoading
                    && loadState.append is LoadState.NotLoading
                    && loadState.prepend is LoadState.NotLoading
                ) {
                    controller.isEnd = loadState.append.endOfPaginationReached
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // distinctUntilChangedBy on refresh stops append and prepend updates from restarting
            // the restore; only a change in refresh that ends in NotLoading passes.
            controller.loadStateFlow
                .distinctUntilChangedBy { it.refresh }
                .filter { it.refresh is LoadState.NotLoading }
                .collect {
                // Cancelling the earlier restore means that refreshes finishing within 600 ms of
                // each other scroll only once.
                scrollJob?.cancel()
                scrollJob = launch {
                    delay(600) // wait before restoring the scroll position
                    if (binding.list.isVisible) {
                        // A saved state is applied once and then cleared, so every later refresh
                        // scrolls back to the top instead.
                        vm.listState.let {
                            if (it == null) {
                                binding.list.scrollToPosition(0)
                            } else {
                                binding.list.layoutManager?.onRestoreInstanceState(it)
                                vm.listState = null
                            }
                        }
                    }
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Only failures are shown; other results from the view model are ignored here.
            vm.resultEvent.collect {
                if (it is ViewModelResult.Failure) {
                    getSnackBar(getString(R.string.toast_error, it.error?.message)).show()
                }
            }
        }

        // The view model's query wins over initQuery; when both are null the empty string makes
        // doSearch return without loading anything.
        val query = vm.query ?: initQuery ?: ""
        doSearch(query)
    }

    /**
     * A null message gives a snackbar with empty text.
     */
    private fun getSnackBar(message: String?, duration: Int = Snackbar.LENGTH_LONG): Snackbar {
        return Snackbar.make(binding.root, message ?: "", duration)
    }

    fun doSearch(query: String) {
        // An empty query leaves the current results and job in place.
        if (query.isEmpty()) {
            return
        }
        job?.cancel()
        job = lifecycleScope.launchWhenStarted {
            // collectLatest drops the work for an older PagingData as soon as the flow emits a
            // newer one.
            vm.doRequest(query).collectLatest {
                controller.submitData(it)
            }
        }
    }

    override fun doRetry() {
        controller.retry()
    }

    override fun emoticonCellTapTag(tag: String) {
        (activity as? MainActivity)?.navigationToTag(tag)
    }

    /**
     * Requires a non-null userNickname; a null one throws before navigation.
     */
    override fun emoticonCellTapUser(emoticon: Emoticon) {
        (activity as? MainActivity)?.navigationToUser(
            SimpleUser(
                emoticon.userId,
                emoticon.userNickname!!,
                emoticon.userAvatar
            )
        )
    }

    override fun emoticonCellTapComment(emoticon: Emoticon) {
        // The dialog is shown from the callback passed to the view model, and it later reads its
        // host through commentsDialogGetHost.
        vm.showCommentDialog(emoticon) {
            CommentsDialog().show(childFragmentManager, CommentsDialog.TAG)

        }
    }

    override fun emoticonCellCopyHandler(emoticon: Emoticon) {
        val clipboard =
            activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copies the emoticon's content as plain text under the copy_label string, then confirms
        // with a short snackbar.
        val clip = ClipData.newPlainText(getString(R.string.copy_label), emoticon.content)
        clipboard.setPrimaryClip(clip)
        getSnackBar(getString(R.string.copy_success_text), Snackbar.LENGTH_SHORT).show()
    }

    override fun emoticonCellLikeHandler(emoticon: Emoticon, position: Int) {
        // The cell's position is kept so that only that model is redrawn once the view model calls
        // back.
        vm.doCollect(emoticon) {
            controller.notifyModelChanged(position)
        }
    }

    override fun commentsDialogGetHost(): CommentHost? {
        // Returns null when the view model holds no current emoticon; otherwise the host is built
        // from that emoticon's id.
        return vm.currentEmoticon?.let { CommentHost.Emoticon(it.id) }
    }
}
