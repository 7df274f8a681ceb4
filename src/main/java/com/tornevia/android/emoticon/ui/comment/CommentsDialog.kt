/*
 * Shows the comments of one host as a full-screen bottom sheet with a paged list, and lets the
 * user sort, post, reply, like, copy, delete and report comments. The host comes from the parent
 * fragment's Callback in onAttach, and the view model is built from it on first use, so the
 * callback must be set before vm is touched. Each order change from vm.order runs doRequest, which
 * feeds the view model's paging flow into the CommentsController. A load state listener switches
 * between the skeleton and the list. vm.currentComment is the shared selection that cell taps set
 * and the post, action and report dialogs read back.
 */
package com.tornevia.android.emoticon.ui.comment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadState
import com.google.android.material.snackbar.Snackbar
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.databinding.DialogCommentsBinding
import com.tornevia.android.emoticon.domain.ListOrder
import com.tornevia.android.emoticon.domain.ReportTarget
import com.tornevia.android.emoticon.domain.ViewModelResult
import com.tornevia.android.emoticon.domain.model.CommentHost
import com.tornevia.android.emoticon.domain.model.SimpleUser
import com.tornevia.android.emoticon.domain.model.UiComment
import com.tornevia.android.emoticon.ui.components.FullScreenBottomSheetDialog
import com.tornevia.android.emoticon.ui.components.SkeletonView
import com.tornevia.android.emoticon.ui.main.MainActivity
import com.tornevia.android.emoticon.ui.report.ReportDialog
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
 * Child dialogs shown on childFragmentManager are answered through the overrides at the end of
 * this class, which read vm.currentComment or vm.host.
 */
class CommentsDialog : FullScreenBottomSheetDialog(), CommentsController.CallBack,
    PostCommentDialog.Callback, CommentActionSheet.Callback, ReportDialog.Callback {

    /**
     * Implemented by the parent fragment; a null host makes this dialog dismiss itself in
     * onAttach.
     */
    interface Callback {
        fun commentsDialogGetHost(): CommentHost?
    }

    companion object {
        const val TAG = "CommentsDialog"
    }

    /**
     * Built lazily on first access, so it needs callback already assigned and a non-null host; a
     * null host throws at the !! here.
     */
    internal val vm: CommentsViewModel by viewModels {
        viewModelFactory {
            CommentsViewModel(
                getKoin().get(),
                callback.commentsDialogGetHost()!!
            )
        }
    }

    private lateinit var binding: DialogCommentsBinding
    internal lateinit var callback: Callback
    private lateinit var controller: CommentsController

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // parentFragment must be non-null and implement Callback, otherwise this cast throws.
        callback = (parentFragment as Callback)
        if (callback.commentsDialogGetHost()==null)
            dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogCommentsBinding.inflate(inflater, container, false)
        return binding.root
    }

    @OptIn(ExperimentalPagingApi::class)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onAttach has already dismissed a dialog without a host, and the view model needs one.
        if (callback.commentsDialogGetHost() == null) return
        binding.buttonClose.setOnClickListener { dismiss() }
        binding.postComment.setOnClickListener { showPostCommentDialog(null) }
        binding.buttonPopular.setOnClickListener { vm.switchOrder(ListOrder.Popular) }
        binding.buttonLatest.setOnClickListener { vm.switchOrder(ListOrder.Latest) }
        // The lambda reads controller only when tapped, which is after the assignment on the next
        // line.
        binding.skeleton.setRetry { controller.retry() }
        controller = CommentsController(this)
        // Refresh state decides first whether the skeleton or the list is shown. Only when the
        // list is shown does the listener go on to check append and prepend errors, then loading,
        // then the end of pagination.
        controller.addLoadStateListener { loadStates ->
            when (loadStates.refresh) {
                is LoadState.Loading, is LoadState.Error -> {
                    // In this branch refresh is Loading or Error, which gives the skeleton a
                    // loading state or an error state that the retry above can act on.
                    binding.skeleton.state = when (loadStates.refresh) {
                        is LoadState.Loading -> SkeletonView.State.Loading
                        is LoadState.Error -> SkeletonView.State.Error
                        else -> SkeletonView.State.Empty
                    }
                    binding.skeleton.isVisible = true
                    binding.list.isVisible = false
                    return@addLoadStateListener
                }
                is LoadState.NotLoading -> {
                    // A finished refresh with no items falls to the Empty state, because refresh
                    // here is NotLoading; for example, a host with zero comments shows the empty
                    // skeleton.
                    if (controller.adapter.itemCount == 0) {
                        binding.skeleton.state = when (loadStates.refresh) {
                            is LoadState.Loading -> SkeletonView.State.Loading
                            is LoadState.Error -> SkeletonView.State.Error
                            else -> SkeletonView.State.Empty
                        }
                        binding.skeleton.isVisible = true
                        binding.list.isVisible = false
                        return@addLoadStateListener
                    } else {
                        binding.skeleton.isVisible = false
                        binding.list.isVisible = true
                    }
                }
                else -> {
                    binding.skeleton.isVisible = false
                    binding.list.isVisible = true
                }
            }
            // The first error found wins, checked in this order: source append, source prepend,
            // then the combined append and prepend. An error flags the controller and shows a
            // snackbar with the error's message.
            val errorState = loadStates.source.append as? LoadState.Error
                ?: loadStates.source.prepend as? LoadState.Error
                ?: loadStates.append as? LoadState.Error
                ?: loadStates.prepend as? LoadState.Error
            if (errorState!=null) {
                controller.isError = true
                getSnackBar(getString(R.string.toast_error, errorState.error.message)).show()
                return@addLoadStateListener
            }
            // Same priority order as the error check; a loading append or prepend only flags the
            // controller.
            val loadingState = loadStates.source.append as? LoadState.Loading
                ?: loadStates.source.prepend as? LoadState.Loading
                ?: loadStates.append as? LoadState.Loading
                ?: loadStates.prepend as? LoadState.Loading
            if (loadingState != null) {
                controller.isLoading = true
                return@addLoadStateListener
            }
            // Only when every state is idle does the end flag follow append; for example, once the
            // last page is appended, endOfPaginationReached is true and isEnd becomes true.
            if (loadStates.refresh is LoadState.NotLoading &&
                loadStates.append is LoadState.NotLoading &&
                loadStates.prepend is LoadState.NotLoading
            ) {
                controller.isEnd = loadStates.append.endOfPaginationReached
            }
        }
        binding.list.setController(controller)
        // Reacts only to changes of refresh that end in NotLoading. Each one cancels the previous
        // scroll job, so only the latest refresh repositions the list, after a 600 ms wait.
        lifecycleScope.launchWhenStarted {
            controller.loadStateFlow
                .distinctUntilChangedBy { it.refresh }
                .filter { it.refresh is LoadState.NotLoading }
                .collect {
                    scrollJob?.cancel()
                    scrollJob= launch {
                        delay(600)
                        // Skips repositioning while the skeleton is shown instead of the list.
                        if (!binding.list.isVisible) return@launch
                        // Restore the saved scroll position once, otherwise jump to the top
                        vm.listState?.let {
                            binding.list.layoutManager?.onRestoreInstanceState(it)
                            vm.listState = null
                        } ?: binding.list.scrollToPosition(0)
                    }
                }
        }
        // The total from the remote key is formatted into the title, so a total of 12 puts "12"
        // into R.string.comment_dialog_title.
        vm.remoteKey.observe(viewLifecycleOwner) { remoteKeys ->
            binding.textViewTitle.text = getString(
                R.string.comment_dialog_title,
                when {
                    remoteKeys == null -> ""
                    // A null key or a null or zero total leaves the count out of the title.
                    remoteKeys.totals == null || remoteKeys.totals == 0 -> ""
                    else -> "${remoteKeys.totals}"
                }
            )
        }
        // Every emitted order checks the matching toggle and restarts loading. An order other than
        // Latest or Popular maps to null and changes nothing.
        vm.order.observe(viewLifecycleOwner) {
            when (it) {
                ListOrder.Latest -> R.id.buttonLatest
                ListOrder.Popular -> R.id.buttonPopular
                else -> null
            }?.let { id ->
                binding.toggleButton.check(id)
                doRequest()
            }
        }
        // Only failures from view model actions such as like or delete are shown, as a long
        // snackbar; other results are ignored.
        lifecycleScope.launchWhenStarted {
            vm.resultEvent.collect {
                if (it is ViewModelResult.Failure)
                    getSnackBar(getString(R.string.toast_error, it.error?.message), Snackbar.LENGTH_LONG).show()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Saved here and consumed once by the scroll job after the next finished refresh.
        vm.listState = binding.list.layoutManager?.onSaveInstanceState()
    }

    /**
     * Holds the single collection that feeds the controller; doRequest cancels the old one before
     * starting another.
     */
    private var requestJob: Job? = null
    internal var scrollJob: Job? = null

    @OptIn(ExperimentalPagingApi::class)
    private fun doRequest() {
        requestJob?.cancel()
        // Runs in the fragment's lifecycleScope, not the view's. collectLatest drops an unfinished
        // submitData when a newer PagingData arrives.
        requestJob = lifecycleScope.launchWhenCreated {
            vm.doRequest().collectLatest {
                controller.submitData(it)
            }
        }
    }

    /**
     * Anchored to the dialog's root view; a null message becomes empty text.
     */
    fun getSnackBar(message: String?, duration: Int = Snackbar.LENGTH_SHORT): Snackbar {
        return Snackbar.make(
            binding.root,
            message ?: "",
            duration
        )
    }

    /**
     * Retries the controller's failed loads when a cell asks for it.
     */
    override fun doRetry() {
        controller.retry()
    }

    /**
     * Navigates only when the host activity is MainActivity; otherwise the tap does nothing.
     */
    override fun commentCellTapUser(uid: Long, username: String, avatar: String?) {
        val activity = this.activity as? MainActivity
        activity?.navigationToUser(SimpleUser(uid, username, avatar))
    }

    override fun commentCellTapMore(item: UiComment) {
        // Stored before the sheet opens so that commentActionSheetGetComment can read it back.
        vm.currentComment = item
        CommentActionSheet().show(childFragmentManager, CommentActionSheet.TAG)
    }

    override fun commentCellReplyHandler(item: UiComment) {
        showPostCommentDialog(item)
    }

    override fun commentCellLikeHandler(item: UiComment) {
        vm.likeComment(item.commentId)
    }

    /**
     * Read by the post dialog; it is null when a top-level comment is being posted.
     */
    override val replyComment get() = vm.currentComment

    override val commentHost get() = vm.host

    /**
     * Held here, the draft outlives each PostCommentDialog that showPostCommentDialog replaces.
     */
    override var commentContent: String? = ""

    private var postDialog: PostCommentDialog? = null

    private fun showPostCommentDialog(replyTo: UiComment?) {
        // Only one post dialog is kept open. A null replyTo clears currentComment, so
        // replyComment returns null.
        postDialog?.dismiss()
        vm.currentComment = replyTo
        postDialog = PostCommentDialog()
        postDialog?.show(childFragmentManager, PostCommentDialog.TAG)
    }

    /**
     * Relies on commentCellTapMore having set currentComment before the sheet was shown; null
     * throws.
     */
    override fun commentActionSheetGetComment(): UiComment = vm.currentComment!!

    override fun commentActionSheetHandleAction(action: CommentActionSheet.Action) {
        when (action) {
            // Delete asserts a selection with !!, while copy below does nothing when none is set.
            CommentActionSheet.Action.DeleteComment -> vm.deleteComment(vm.currentComment!!.commentId)
            CommentActionSheet.Action.CopyComment -> {
                vm.currentComment?.let {
                    // The comment text goes to the clipboard as plain text under the copy label; a
                    // missing clipboard service skips setting the clip, but the toast is still
                    // shown.
                    val clipboard = activity?.getSystemService(
                        Context.CLIPBOARD_SERVICE
                    ) as? ClipboardManager
                    val clip = ClipData.newPlainText(
                        getString(R.string.copy_label), it.content
                    )
                    clipboard?.setPrimaryClip(clip)
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.copy_success_text),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            CommentActionSheet.Action.ReportComment -> {
                // Any open post dialog is closed before the report dialog is shown.
                postDialog?.dismiss()
                ReportDialog().show(childFragmentManager, ReportDialog.TAG)
            }
            else -> {}
        }
    }

    /**
     * An Article host reports an ArticleComment; every other host reports an EmoticonComment.
     */
    override fun getReportItem(): ReportDialog.ReportItem =
        ReportDialog.ReportItem(vm.currentComment!!.commentId,
            if (vm.host is CommentHost.Article) ReportTarget.ArticleComment else ReportTarget.EmoticonComment)
}
