/*
 * Shows one user's emoticons as a paged Epoxy list inside a UserProfileFragment, which supplies
 * the user id and the snackbars. doRequest collects paging data from the view model into the
 * EmoticonsController. A load-state listener switches between the skeleton view and the list, and
 * marks append or prepend errors, loading and the end of the list on the controller. Cell
 * callbacks copy text, open a tag, open comments or like an item, and a like sets isPartUpdate so
 * the following refresh leaves the skeleton and the scroll position alone. onStop saves the list's
 * layout state in the view model, and it is restored 600 ms after the next completed refresh.
 */
package com.tornevia.android.emoticon.ui.user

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
import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadState
import com.google.android.material.snackbar.Snackbar
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.data.model.Emoticon
import com.tornevia.android.emoticon.databinding.LayoutEpoxyBinding
import com.tornevia.android.emoticon.domain.ViewModelResult
import com.tornevia.android.emoticon.domain.model.CommentHost
import com.tornevia.android.emoticon.ui.EmoticonsController
import com.tornevia.android.emoticon.ui.comment.CommentsDialog
import com.tornevia.android.emoticon.ui.components.SkeletonView
import com.tornevia.android.emoticon.ui.main.MainActivity
import com.tornevia.android.emoticon.domain.repository.EmoticonRepository
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.viewModelFactory
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin

class UserEmoticonsFragment : Fragment(), EmoticonsController.CallBack, CommentsDialog.Callback {
    private var job: Job? = null
    /**
     * Precondition: the parent fragment must be a UserProfileFragment, because this cast is
     * unchecked.
     */
    private val uid: Long get() = (parentFragment as UserProfileFragment).uid
    /**
     * The view model is built on the first access of vm, so uid is read from the parent at that
     * moment and the repositories come from Koin.
     */
    private val vm by viewModels<UserEmoticonsViewModel> {
        viewModelFactory {
            UserEmoticonsViewModel(
                getKoin().get<EmoticonRepository>(),
                getKoin().get<UserPreferencesRepository>(),
                uid
            )
        }
    }
    lateinit var controller: EmoticonsController
    lateinit var binding: LayoutEpoxyBinding
    /**
     * Holds the pending delayed scroll restore, so that a newer completed refresh can cancel one
     * that is still waiting.
     */
    var scrollJob: Job? = null
    /**
     * Set only after a like succeeds, so the reload that follows is treated as an in-place change.
     * While it is true, the load-state listener and the scroll restore below do nothing, and the
     * list keeps its position. The end of that refresh, retry, doRequest and onStop reset it.
     */
    private var isPartUpdate = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutEpoxyBinding.inflate(inflater, container, false)
        return binding.root
    }

    @ExperimentalPagingApi
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The controller must exist before the retry handler, the load-state listener and
        // setController refer to it.
        controller = EmoticonsController(this)
        binding.skeleton.setRetry {
            isPartUpdate = false
            controller.retry()
        }
        controller.addLoadStateListener { loadStates ->
            // 增量更新时不处理
            if (isPartUpdate) {
                return@addLoadStateListener
            }

            // 全局状态由骨架控件展示
            val globalState = when {
                loadStates.refresh is LoadState.Loading -> SkeletonView.State.Loading
                loadStates.refresh is LoadState.Error -> SkeletonView.State.Error
                loadStates.refresh is LoadState.NotLoading && controller.adapter.itemCount == 0 -> SkeletonView.State.Empty
                else -> null
            }
            if (globalState != null) {
                binding.skeleton.state = globalState
                binding.skeleton.isVisible = true
                binding.list.isVisible = false
                return@addLoadStateListener
            }
            // 骨架控件隐藏
            binding.skeleton.isVisible = false
            binding.list.isVisible = true

            // 加载更多时发生异常
            val error = loadStates.source.append as? LoadState.Error
                ?: loadStates.source.prepend as? LoadState.Error
                ?: loadStates.append as? LoadState.Error
                ?: loadStates.prepend as? LoadState.Error
            if (error != null) {
                controller.isError = true
                getSnackBar(getString(R.string.toast_error, error.error.message)).show()
                return@addLoadStateListener
            }

            // 已经在加载更多
            val isLoading = loadStates.source.append is LoadState.Loading
                    || loadStates.source.prepend is LoadState.Loading
                    || loadStates.append is LoadState.Loading
                    || loadStates.prepend is LoadState.Loading
            if (isLoading) {
                controller.isLoading = true
                return@addLoadStateListener
            }

            // 加载完成，设置是否已到底
            if (loadStates.refresh is LoadState.NotLoading
                && loadStates.append is LoadState.NotLoading
                && loadStates.prepend is LoadState.NotLoading) {
                controller.isEnd = loadStates.append.endOfPaginationReached
            }

        }
        binding.list.setController(controller)
        // 处理请求返回信息
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            vm.resultEvent.collect { result ->
                if (result is ViewModelResult.Failure) {
                    getSnackBar(getString(R.string.toast_error, result.error?.message)).show()
                }
            }
        }
        // 处理列表加载状态
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // These two operators pass exactly one emission each time refresh changes into
            // NotLoading. For example, Loading followed by NotLoading emits once, and later
            // NotLoading states caused by append changes emit nothing.
            controller.loadStateFlow
                .distinctUntilChangedBy { it.refresh }
                .filter { it.refresh is LoadState.NotLoading }
                .collect {
                    if (!isPartUpdate) {
                        scrollJob?.cancel()
                        // After 600 ms, and only if the list is showing, a saved layout state is
                        // restored once and then cleared. Without a saved state the list scrolls
                        // to the top. While the skeleton is showing, nothing happens.
                        scrollJob = launch {
                            delay(600)
                            if (binding.list.isVisible) {
                                vm.listState?.let {
                                    binding.list.layoutManager?.onRestoreInstanceState(it)
                                    vm.listState = null
                                    return@launch
                                }
                                binding.list.scrollToPosition(0)
                            }
                        }
                    } else {
                        // The refresh that a like caused has finished, so later states are
                        // handled again.
                        isPartUpdate = false
                    }
                }
        }
        doRequest()
    }

    override fun onStop() {
        super.onStop()
        isPartUpdate = false
        // Clearing the flag first means a like refresh that is still pending cannot block state
        // handling after the fragment returns. The saved state is then used by the delayed restore
        // above.
        vm.listState = binding.list.layoutManager?.onSaveInstanceState()
    }

    /**
     * Snackbars are delegated to the parent, which has the same cast precondition as uid.
     */
    private fun getSnackBar(message: String, duration: Int = Snackbar.LENGTH_LONG) =
        (parentFragment as UserProfileFragment).getSnackBar(message, duration)

    @ExperimentalPagingApi
    fun doRequest() {
        isPartUpdate = false
        // Cancelling the previous job keeps a single collection submitting data, and collectLatest
        // drops an older PagingData when a newer one arrives.
        job?.cancel()
        job = lifecycleScope.launchWhenStarted {
            vm.doRequest().collectLatest {
                controller.submitData(it)
            }
        }
    }
    override fun doRetry() {
        // The reload is handed to the parent, and nothing happens if the parent is not a
        // UserProfileFragment.
        isPartUpdate = false
        (parentFragment as? UserProfileFragment)?.doRequest()
    }

    override fun emoticonCellTapTag(tag: String) {
        // Tag navigation works only inside MainActivity, and any other host ignores the tap.
        activity?.let { activity ->
            if (activity is MainActivity) {
                activity.navigationToTag(tag)
            }
        }
    }

    override fun emoticonCellTapUser(emoticon: Emoticon) {
        // 不处理
    }

    override fun emoticonCellTapComment(emoticon: Emoticon) {
        // The view model receives the emoticon along with a lambda that shows the dialog, and the
        // dialog then gets its host through commentsDialogGetHost.
        vm.showCommentDialog(emoticon) {
            CommentsDialog().show(childFragmentManager, CommentsDialog.TAG)
        }
    }

    /**
     * The emoticon's content is placed on the clipboard as plain text, and a short snackbar
     * confirms the copy.
     */
    override fun emoticonCellCopyHandler(emoticon: Emoticon) {
        (activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(
            ClipData.newPlainText(getString(R.string.copy_label), emoticon.content)
        )
        getSnackBar(getString(R.string.copy_success_text), Snackbar.LENGTH_SHORT).show()
    }

    override fun emoticonCellLikeHandler(emoticon: Emoticon, position: Int) {
        // Running this lambda marks the next completed refresh as an in-place change, so it is
        // skipped by the listener and the scroll restore.
        vm.doCollect(emoticon.id) {
            isPartUpdate = true
        }
    }

    /**
     * Returns null when no emoticon is selected, and otherwise wraps the selected emoticon's id as
     * the comment host.
     */
    override fun commentsDialogGetHost(): CommentHost? =
        if (vm.currentEmoticon == null) null else CommentHost.Emoticon(vm.currentEmoticon!!.id)
}
