/*
 * Shows a paged list of emoticons in latest order inside a parent HomeFragment, turning paging
 * load states into a skeleton view, a swipe-refresh spinner and flags on the controller.
 * onViewCreated wires the controller, the load-state listener, scroll restoration and error
 * events, then doRequest starts streaming paged data from the view model into the controller. The
 * list scroll position is saved into the view model in onStop and restored after the next
 * completed refresh. Cell callbacks from the controller navigate through MainActivity, copy text
 * to the clipboard, forward like taps to the view model, or open a comments dialog that asks this
 * fragment for its host.
 */
package com.tornevia.android.emoticon.ui.home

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
import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadState
import com.google.android.material.snackbar.Snackbar
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.data.model.Emoticon
import com.tornevia.android.emoticon.databinding.FragmentPopularEmoticonBinding
import com.tornevia.android.emoticon.domain.ListOrder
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

class LatestEmoticonFragment : Fragment(),
    EmoticonsController.CallBack,
    CommentsDialog.Callback {

    lateinit var binding: FragmentPopularEmoticonBinding
    lateinit var controller: EmoticonsController
    /**
     * Holds the paged-data collection so doRequest can cancel a running one before starting
     * another.
     */
    private var job: Job? = null
    /**
     * Built lazily on first access, with both repositories pulled from Koin, and scoped to this
     * fragment so it outlives view recreation.
     */
    internal val vm: HomeViewModel by viewModels {
        viewModelFactory {
            val repository = getKoin().get<EmoticonRepository>()
            val userPref = getKoin().get<UserPreferencesRepository>()
            HomeViewModel(repository, userPref)
        }
    }
    /**
     * Holds the pending delayed scroll restore, so a newer refresh cancels an older restore that
     * has not yet run.
     */
    var scrollJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentPopularEmoticonBinding.inflate(inflater, container, false)
        return binding.root
    }

    @ExperimentalPagingApi
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        controller = EmoticonsController(this)
        binding.skeleton.setRetry {
            controller.retry()
        }
        controller.addLoadStateListener { loadState ->
            binding.swiperefresh.isRefreshing = loadState.refresh is LoadState.Loading
            // The skeleton replaces the list only when the refresh failed, or when it finished
            // with zero items; for example, refresh NotLoading with itemCount 0 gives the Empty
            // state. While refresh is Loading, the list stays visible under the spinner.
            if (loadState.refresh is LoadState.Error ||
                loadState.refresh is LoadState.NotLoading && controller.adapter.itemCount == 0
            ) {
                binding.skeleton.state = when (loadState.refresh) {
                    is LoadState.Loading -> SkeletonView.State.Loading
                    is LoadState.Error -> SkeletonView.State.Error
                    else -> SkeletonView.State.Empty
                }
                binding.skeleton.visibility = View.VISIBLE
                binding.list.visibility = View.GONE
            } else {
                binding.skeleton.visibility = View.GONE
                binding.list.visibility = View.VISIBLE

                // getting the error
                val error = when {
                    // Source append and prepend states are checked before the combined ones, and
                    // the first error found is the one reported.
                    loadState.source.append is LoadState.Error -> loadState.source.append as LoadState.Error
                    loadState.source.prepend is LoadState.Error -> loadState.source.prepend as LoadState.Error
                    loadState.append is LoadState.Error -> loadState.append as LoadState.Error
                    loadState.prepend is LoadState.Error -> loadState.prepend as LoadState.Error
                    else -> null
                }
                // An error sets isError and shows a snackbar. Otherwise, isLoading is set if any
                // append or prepend is loading, and when everything is idle, isEnd takes append's
                // endOfPaginationReached.
                error?.let {
                    controller.isError = true
                    getSnackBar(getString(R.string.toast_error, it.error.message)).show()
                } ?: loadState.let {
                    // getting the loading
                    if (loadState.source.append is LoadState.Loading
                        || loadState.source.prepend is LoadState.Loading
                        || loadState.append is LoadState.Loading
                        || loadState.prepend is LoadState.Loading)
                        controller.isLoading = true
                    else {
                        when {
                            loadState.refresh is LoadState.NotLoading &&
                                    loadState.append is LoadState.NotLoading &&
                                    loadState.prepend is LoadState.NotLoading -> {
                                controller.isEnd = loadState.append.endOfPaginationReached
                            }
                        }
                    }
                }
            }
        }
        binding.swiperefresh.setOnRefreshListener { controller.refresh() }
        binding.list.setController(controller)
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // distinctUntilChangedBy on refresh drops emissions where only append or prepend
            // changed, so the restore runs once for each refresh that reaches NotLoading.
            controller.loadStateFlow
                .distinctUntilChangedBy { it.refresh }
                .filter { it.refresh is LoadState.NotLoading }
                .collect {
                    scrollJob?.cancel()
                    scrollJob = launch {
                        // give the list time to lay out before restoring the position
                        delay(600)
                        if (binding.list.visibility == View.VISIBLE) {
                            // A saved state is applied once and then cleared, so every later
                            // refresh scrolls to the top instead.
                            vm.listState?.let {
                                binding.list.layoutManager?.onRestoreInstanceState(it)
                                vm.listState = null
                            } ?: run {
                                binding.list.scrollToPosition(0)
                            }
                        }
                    }

                }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Only failures produce a snackbar; every other result is ignored.
            vm.resultEvent.collect { event ->
                when (event) {
                    is ViewModelResult.Failure -> getSnackBar(getString(R.string.toast_error, event.error?.message)).show()
                    else -> { }
                }
            }
        }
        doRequest()
    }

    override fun onStop() {
        super.onStop()
        // save the list position to retain state on recreate
        vm.listState = binding.list.layoutManager?.onSaveInstanceState()
    }

    @ExperimentalPagingApi
    private fun doRequest() {
        // Cancelling first keeps two streams from submitting to the same controller. collectLatest
        // also abandons a submitData call still running when newer paging data arrives.
        job?.cancel()
        // Uses the fragment's lifecycleScope rather than the view's, so collection continues
        // between view destruction and recreation.
        job = lifecycleScope.launch {
            vm.doRequest(ListOrder.Latest).collectLatest {
                controller.submitData(it)
            }
        }
    }

    private fun collapseAppBar() {
        (parentFragment as HomeFragment).collapseAppBar()
    }

    private fun getSnackBar(message: String, duration: Int = Snackbar.LENGTH_LONG): Snackbar {
        // Hard cast: this throws ClassCastException if the parent is not a HomeFragment, unlike
        // the safe cast in emoticonCellCopyHandler.
        return (parentFragment as HomeFragment).getSnackBar(message, duration)
    }


    /**
     * Same action as the skeleton's retry button, re-running the failed load through the
     * controller.
     */
    override fun doRetry() {
        controller.retry()
    }

    override fun emoticonCellTapTag(tag: String) {
        (activity as? MainActivity)?.navigationToTag(tag)
    }

    override fun emoticonCellTapUser(emoticon: Emoticon) {
        (activity as? MainActivity)?.apply {
            // userNickname is force-unwrapped, so a null nickname throws here.
            navigationToUser(
                SimpleUser(emoticon.userId, emoticon.userNickname!!, emoticon.userAvatar)
            )
        }
    }

    override fun emoticonCellTapComment(emoticon: Emoticon) {
        // The dialog is created only through the view model's callback, and it later reads its
        // host back through commentsDialogGetHost.
        vm.showCommentDialog(emoticon) {
            CommentsDialog().show(childFragmentManager, CommentsDialog.TAG)
        }
    }

    override fun emoticonCellCopyHandler(emoticon: Emoticon) {
        //  Gets a handle to the clipboard service.
        val clipboard =
            activity?.getSystemService(Context.CLIPBOARD_SERVICE)
                    as ClipboardManager
        // Creates a new text clip to put on the clipboard.
        val clip: ClipData =
            ClipData.newPlainText(getString(R.string.copy_label), emoticon.content)
        // Set the clipboard's primary clip.
        clipboard.setPrimaryClip(clip)

        // Snackbar
        val homeFragment = parentFragment as? HomeFragment
        homeFragment?.getSnackBar(
            getString(R.string.copy_success_text),
            Snackbar.LENGTH_SHORT
        )?.show()
    }

    override fun emoticonCellLikeHandler(emoticon: Emoticon, position: Int) {
        // Only the emoticon id is passed; position is unused.
        vm.doCollect(emoticon.id)
    }

    override fun commentsDialogGetHost(): CommentHost? {
        // Returns null when the view model has no current emoticon, otherwise wraps that
        // emoticon's id as the comment host.
        return vm.currentEmoticon?.let { CommentHost.Emoticon(it.id) }
    }
}
