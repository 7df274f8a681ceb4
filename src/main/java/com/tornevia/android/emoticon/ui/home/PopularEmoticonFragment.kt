/*
 * Shows a paged list of popular emoticons. The paging stream from HomeViewModel is submitted to an
 * EmoticonsController, which backs the list view. A load-state listener switches between the
 * skeleton view and the list, and sets the controller's error, loading and end flags. The list
 * position is saved into the view model in onStop and restored after the next completed refresh.
 * Cell and dialog callbacks go to MainActivity, the parent HomeFragment or the view model, so this
 * fragment must be a child of HomeFragment.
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
import com.tornevia.android.emoticon.viewModelFactory
import com.tornevia.android.emoticon.ui.EmoticonsController
import com.tornevia.android.emoticon.ui.comment.CommentsDialog
import com.tornevia.android.emoticon.ui.components.SkeletonView
import com.tornevia.android.emoticon.ui.main.MainActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin

class PopularEmoticonFragment : Fragment(), EmoticonsController.CallBack, CommentsDialog.Callback {
    private val vm: HomeViewModel by viewModels {
        viewModelFactory {
            // Both constructor arguments are resolved from the Koin container.
            HomeViewModel(getKoin().get(), getKoin().get())
        }
    }
    lateinit var binding: FragmentPopularEmoticonBinding
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentPopularEmoticonBinding.inflate(inflater, container, false)
        return binding.root
    }

    lateinit var controller: EmoticonsController
    @ExperimentalPagingApi
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new controller is made for each view, before the listener, the retry button and the
        // list use it.
        controller = EmoticonsController(this)
        binding.apply {
            skeleton.setRetry { controller.retry() }
            // Example: if refresh ends as NotLoading with an adapter item count of 0, the skeleton
            // shows Empty and the list is hidden. If refresh ends as Error, the skeleton shows
            // Error.
            controller.addLoadStateListener { loadState ->
                swiperefresh.isRefreshing = loadState.refresh is LoadState.Loading
                if (loadState.refresh is LoadState.Error ||
                    // a finished refresh without items shows the empty state
                    (loadState.refresh is LoadState.NotLoading &&
                            controller.adapter.itemCount == 0)
                ) {
                    skeleton.state = (
                        when (loadState.refresh) {
                            is LoadState.Error -> SkeletonView.State.Error
                            is LoadState.Loading -> SkeletonView.State.Loading
                            else -> SkeletonView.State.Empty
                        }
                    )
                    skeleton.visibility = View.VISIBLE
                    list.visibility = View.GONE
                } else {
                    skeleton.visibility = View.GONE
                    list.visibility = View.VISIBLE
                    // getting the error
                    val error = loadState.source.append as? LoadState.Error
                        ?: loadState.source.prepend as? LoadState.Error
                        ?: loadState.append as? LoadState.Error
                        ?: loadState.prepend as? LoadState.Error
                    if (error != null) {
                        controller.isError = true
                        getSnackBar(getString(R.string.toast_error, error.error.message)).show()
                        return@addLoadStateListener
                    }
                    // getting loading append/prepend
                    val loading = loadState.source.append as? LoadState.Loading
                        ?: loadState.source.prepend as? LoadState.Loading
                        ?: loadState.append as? LoadState.Loading
                        ?: loadState.prepend as? LoadState.Loading
                    if (loading != null) {
                        controller.isLoading = true
                        return@addLoadStateListener
                    }
                    // getting end of the page
                    if (loadState.refresh is LoadState.NotLoading &&
                        loadState.append is LoadState.NotLoading &&
                        loadState.prepend is LoadState.NotLoading
                    ) {
                        controller.isEnd = loadState.append.endOfPaginationReached
                        return@addLoadStateListener
                    }
                }
            }

            // The spinner is cleared by the load-state listener once refresh leaves Loading.
            swiperefresh.setOnRefreshListener {
                controller.refresh()
            }

            list.setController(controller)
        }

        // for scroll to position after data refresh
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            controller.loadStateFlow
                .distinctUntilChangedBy { it.refresh }
                .filter { it.refresh is LoadState.NotLoading }
                .collect {
                    // Cancelling the pending job means only the latest completed refresh restores
                    // or resets the position. A second refresh that completes within 600 ms drops
                    // the earlier one.
                    scrollJob?.cancel()

                    // wait a moment before restoring the list position
                    scrollJob = launch {
                        delay(600)
                        if (binding.list.visibility == View.VISIBLE) {
                            // Saved state is used once and then cleared. With no saved state, the
                            // list scrolls back to the top.
                            vm.listState?.let { savedState ->
                                collapseAppBar()
                                binding.list.layoutManager?.onRestoreInstanceState(savedState)
                                // after that, clear the vm's list state
                                vm.listState = null
                            } ?: binding.list.scrollToPosition(0)
                        }
                    }
                }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // The failure's error may be null, in which case a null message is formatted into the
            // text.
            vm.resultEvent.collect {
                if (it is ViewModelResult.Failure) {
                    getSnackBar(getString(R.string.toast_error, it.error?.message)).show()
                }
            }
        }

        doRequest()
    }

    @ExperimentalPagingApi
    private fun doRequest() {
        // Cancelling the previous job leaves only one collection submitting data to the
        // controller. collectLatest drops work on an older PagingData when a newer one arrives.
        job?.cancel()
        job = lifecycleScope.launch {
            vm.doRequest(ListOrder.Popular).collectLatest {
                controller.submitData(it)
            }
        }
    }

    /**
     * The cast throws if the parent fragment is missing or is not a HomeFragment.
     */
    internal fun collapseAppBar() {
        (parentFragment as HomeFragment).collapseAppBar()
    }

    private fun getSnackBar(message: String, duration: Int = Snackbar.LENGTH_LONG) = (parentFragment as HomeFragment).getSnackBar(message, duration)

    /**
     * Storing the state in the view model keeps it across view recreation. The refresh collector
     * in onViewCreated restores it.
     */
    override fun onStop() {
        super.onStop()
        // save the current list state
        vm.listState = binding.list.layoutManager?.onSaveInstanceState()
    }

    override fun doRetry() {
        controller.retry()
    }

    override fun emoticonCellTapTag(tag: String) {
        (activity as? MainActivity)?.navigationToTag(tag)
    }

    override fun emoticonCellTapUser(emoticon: Emoticon) {
        (activity as? MainActivity)?.apply {
            // The !! requires a non-null nickname on the tapped emoticon.
            navigationToUser(SimpleUser(emoticon.userId, emoticon.userNickname!!, emoticon.userAvatar))
        }
    }

    override fun emoticonCellTapComment(emoticon: Emoticon) {
        // The dialog later calls commentsDialogGetHost, which reads vm.currentEmoticon.
        vm.showCommentDialog(emoticon) {
            CommentsDialog().show(childFragmentManager, CommentsDialog.TAG)
        }
    }

    override fun emoticonCellCopyHandler(emoticon: Emoticon) {
        // The cast requires the fragment to be attached to an activity.
        val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(getString(R.string.copy_label), emoticon.content)
        clipboard.setPrimaryClip(clip)

        (parentFragment as? HomeFragment)?.getSnackBar(
            getString(R.string.copy_success_text),
            Snackbar.LENGTH_SHORT
        )?.show()
    }

    /**
     * job holds the paging collection started by doRequest. scrollJob holds the delayed position
     * restore.
     */
    private var job: Job? = null
    var scrollJob: Job? = null

    override fun emoticonCellLikeHandler(emoticon: Emoticon, position: Int) {
        // Only the emoticon id reaches the view model; position is not used.
        vm.doCollect(emoticon.id)
    }

    /**
     * Returns null when the view model has no current emoticon.
     */
    override fun commentsDialogGetHost(): CommentHost? {
        val current = vm.currentEmoticon
        return current?.let {
            CommentHost.Emoticon(current.id)
        }
    }
}
