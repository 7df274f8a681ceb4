/*
 * Shows a paged list of emoticons for one tag, in the order given by `order`, inside a parent
 * TagFragment that supplies the tag name. onCreateView hands the tag name and order to
 * TagViewModel. onViewCreated then builds an EmoticonsController, wires swipe-refresh and retry,
 * and maps Paging load states onto the skeleton view and the controller's flags. Finally doRequest
 * streams the view model's paging data into the controller. The layout manager's scroll state is
 * stored in the view model in onStop and applied, or the list scrolled to top, 600 ms after each
 * finished refresh.
 */
package com.tornevia.android.emoticon.ui.tag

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
import androidx.paging.LoadState.Error
import androidx.paging.LoadState.Loading
import androidx.paging.LoadState.NotLoading
import com.google.android.material.snackbar.Snackbar
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.data.model.Emoticon
import com.tornevia.android.emoticon.databinding.FragmentTagChildBinding
import com.tornevia.android.emoticon.domain.ListOrder
import com.tornevia.android.emoticon.domain.ViewModelResult
import com.tornevia.android.emoticon.domain.model.CommentHost
import com.tornevia.android.emoticon.domain.model.SimpleUser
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

/**
 * Open so a subclass can override `order` and reuse the rest of the screen unchanged.
 */
open class TagPopularChildFragment :
    Fragment(), EmoticonsController.CallBack, CommentsDialog.Callback {

    lateinit var binding: FragmentTagChildBinding
    /**
     * Holds the paging collection, so calling doRequest again cancels the earlier collection
     * before starting a new one.
     */
    private var job: Job? = null
    open val order = ListOrder.Popular
    /**
     * The pending delayed scroll or state restore; each finished refresh cancels and replaces it,
     * so only the latest one runs.
     */
    var scrollJob: Job? = null

    internal val vm: TagViewModel by viewModels {
        viewModelFactory {
            TagViewModel(get(), get())
        }
    }
    lateinit var controller: EmoticonsController
    /**
     * Read from the parent on every access; a parent that is not a TagFragment makes the cast
     * throw.
     */
    val tagName get() = (parentFragment as TagFragment).getTagName()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentTagChildBinding.inflate(inflater, container, false)
        // Set here, before onViewCreated calls doRequest, so the request uses this fragment's tag
        // and order.
        vm.tagName = tagName
        vm.order = order
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        controller = EmoticonsController(this)

        binding.skeleton.setRetry {
            controller.retry()
        }
        binding.swiperefresh.setOnRefreshListener { controller.refresh() }

        controller.addLoadStateListener { combinedLoadStates ->
            binding.swiperefresh.isRefreshing = combinedLoadStates.source.refresh is Loading

            // The list is replaced by the skeleton when the refresh failed, or when it finished
            // with no items; Error decides the skeleton state, so a failed refresh shows Error
            // even when the adapter still has items.
            if (combinedLoadStates.refresh is Error ||
                (combinedLoadStates.refresh is NotLoading && controller.adapter.itemCount == 0)
            ) {
                binding.skeleton.state = if (combinedLoadStates.refresh is Error)
                    SkeletonView.State.Error else SkeletonView.State.Empty
                binding.skeleton.isVisible = true
                binding.list.isVisible = false
            } else {
                // The elvis chain gives precedence: any append or prepend error first, then any
                // loading state, and only if neither applies the end-of-pagination check.
                binding.skeleton.isVisible = false
                binding.list.isVisible = true

                //after initial loading
                ((combinedLoadStates.source.append as? Error)
                    ?: (combinedLoadStates.source.prepend as? Error)
                    ?: (combinedLoadStates.append as? Error)
                    ?: (combinedLoadStates.prepend as? Error))
                    ?.let {
                        controller.isError = true
                        // The first error found in source or combined append and prepend marks the
                        // controller as in error and shows its message.
                        getSnackBar(getString(R.string.toast_error, it.error.message)).show()
                    } ?: ((combinedLoadStates.source.append as? Loading)
                    ?: (combinedLoadStates.source.prepend as? Loading)
                    ?: (combinedLoadStates.append as? Loading)
                    ?: (combinedLoadStates.prepend as? Loading))
                    ?.let {
                        controller.isLoading = true
                    } ?: run {
                    // isEnd changes only when refresh, append and prepend are all NotLoading; for
                    // example, append NotLoading with endOfPaginationReached true sets isEnd to
                    // true.
                    if (combinedLoadStates.refresh is NotLoading &&
                        combinedLoadStates.append is NotLoading &&
                        combinedLoadStates.prepend is NotLoading
                    ) {
                        controller.isEnd = combinedLoadStates.append.endOfPaginationReached
                    }
                }
            }
        }
        binding.list.setController(controller)

        //schedule to onRestoreInstanceState and scroll to top
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Keying on refresh means the scroll logic runs once per completed refresh rather than
            // on every append emission.
            controller.loadStateFlow
                .distinctUntilChangedBy { it.refresh }
                .filter { it.refresh is NotLoading }
                .collect {
                    scrollJob?.cancel()
                    scrollJob = launch {
                        // After the 600 ms wait, and only if the list is visible, a state saved in
                        // onStop is applied once and cleared; otherwise the list jumps to position
                        // 0.
                        delay(600)
                        if (binding.list.visibility == View.VISIBLE) {
                            vm.listState?.let {
                                binding.list.layoutManager?.onRestoreInstanceState(it)
                                vm.listState = null
                            } ?: run { binding.list.scrollToPosition(0) }
                        }
                    }
                }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            vm.resultEvent
                .collect {
                    // Only Failure results reach the user; a null error yields a null message in
                    // the text.
                    if (it is ViewModelResult.Failure) getSnackBar(getString(R.string.toast_error, it.error?.message)).show()
                }
        }

        doRequest()
    }

    override fun onStop() {
        super.onStop()
        // Kept in the view model so the next completed refresh can restore this position.
        vm.listState = binding.list.layoutManager?.onSaveInstanceState()
    }

    private fun doRequest() {
        job?.cancel()
        // Tied to the fragment's lifecycle rather than the view's; collectLatest drops the
        // previous submission when new PagingData arrives.
        job = lifecycleScope.launchWhenStarted {
            vm.doRequest()
                .collectLatest {
                    controller.submitData(it)
                }
        }
    }

    /**
     * A null message is shown as an empty string.
     */
    private fun getSnackBar(message: String?, duration: Int = Snackbar.LENGTH_LONG) =
        Snackbar.make(requireView(), message ?: "", duration)

    override fun doRetry() {
        controller.retry()
    }

    override fun emoticonCellTapTag(tag: String) {
        // Tapping the tag already on screen does nothing.
        if (tag != tagName) {
            (activity as? MainActivity)?.navigationToTag(tag)
        }
    }

    override fun emoticonCellTapUser(emoticon: Emoticon) {
        (activity as? MainActivity)?.navigationToUser(
            SimpleUser(emoticon.userId, emoticon.userNickname!!, emoticon.userAvatar)
        )
    }

    /**
     * The dialog later asks for its host through commentsDialogGetHost, which builds it from
     * vm.currentEmoticon.
     */
    override fun emoticonCellTapComment(emoticon: Emoticon) = vm.showCommentDialog(emoticon) {
        CommentsDialog().show(childFragmentManager, CommentsDialog.TAG)
    }

    override fun emoticonCellCopyHandler(emoticon: Emoticon) {
        val cm = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(getString(R.string.copy_label), emoticon.content)
        cm.setPrimaryClip(clip)
        getSnackBar(getString(R.string.copy_success_text), Snackbar.LENGTH_SHORT).show()
    }

    /**
     * After the view model's doCollect, the callback redraws only the tapped row by its position.
     */
    override fun emoticonCellLikeHandler(emoticon: Emoticon, position: Int) = vm.doCollect(emoticon) {
        controller.notifyModelChanged(position)
    }

    override fun commentsDialogGetHost(): CommentHost? {
        // Returns null when no emoticon is current.
        vm.currentEmoticon?.let { return CommentHost.Emoticon(it.id) }
        return null
    }
}
