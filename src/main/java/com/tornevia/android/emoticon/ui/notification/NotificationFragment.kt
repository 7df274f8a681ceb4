/*
 * Shows the signed-in user's notifications as a paged list, with a login prompt for users who are
 * not bound. The view model is built from two repositories taken from Koin, and the paging
 * controller feeds the list through the collection started in doRequest. A load-state listener
 * switches between the skeleton, the list and the snackbars. Requests start only after vm.isBind
 * emits true. The scroll position is saved in onStop and restored after the next refresh finishes.
 * Menu items and controller callbacks mark notifications read, clear or delete them, or navigate
 * away.
 */
package com.tornevia.android.emoticon.ui.notification

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadState
import com.google.android.material.snackbar.Snackbar
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.data.model.Notify
import com.tornevia.android.emoticon.databinding.FragmentNotificationBinding
import com.tornevia.android.emoticon.domain.ViewModelResult
import com.tornevia.android.emoticon.domain.model.SimpleUser
import com.tornevia.android.emoticon.domain.model.UiArticle
import com.tornevia.android.emoticon.domain.repository.EmoticonRepository
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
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

class NotificationFragment : Fragment(), NotificationController.CallBack {
    /**
     * The factory takes both repositories from Koin and passes them to the constructor; it runs
     * only when viewModels has no existing instance to reuse.
     */
    val vm: NotificationViewModel by viewModels {
        viewModelFactory {
            val repository = getKoin().get<EmoticonRepository>()
            val preferencesRepo = getKoin().get<UserPreferencesRepository>()
            NotificationViewModel(repository, preferencesRepo)
        }
    }

    lateinit var controller: NotificationController
    lateinit var binding: FragmentNotificationBinding
    /**
     * Holds the paging collection started by doRequest; it is cancelled before each relaunch so
     * that only one collector submits data to the controller.
     */
    private var job: Job? = null
    /**
     * Holds the pending delayed scroll restore; each finished refresh replaces it.
     */
    var scrollJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentNotificationBinding.inflate(inflater, container, false)
        return binding.root
    }

    @ExperimentalPagingApi
    @SuppressLint("UseRequireInsteadOfGet")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAppBar()

        // The sign-in tips stay visible until vm.isBind reports true.
        binding.signInTips.isVisible = true
        binding.goToLogin.setOnClickListener {
            vm.setLoginReason()
            (activity as? MainActivity)?.startLoginActivity()
        }

        controller = NotificationController(this)
        // The skeleton's retry also asks the activity to refresh its unread count.
        binding.skeleton.setRetry {
            getUnreadNotificationCount()
            controller.retry()
        }
        // Checks run in order: a failed or empty refresh first, then append or prepend errors,
        // then loading, then the end flag; each early return skips the later steps for that pass.
        controller.addLoadStateListener { combinedLoadStates ->
            binding.swiperefresh.isRefreshing = combinedLoadStates.refresh is LoadState.Loading
            // Show the skeleton on a failed or empty refresh.
            if (combinedLoadStates.refresh is LoadState.Error
                || (combinedLoadStates.refresh is LoadState.NotLoading && controller.adapter.itemCount == 0)
            ) {
                // Error takes priority over Empty; for example, a refresh that is NotLoading with
                // zero adapter items shows Empty.
                binding.skeleton.state = if (combinedLoadStates.refresh is LoadState.Error) SkeletonView.State.Error else SkeletonView.State.Empty
                binding.skeleton.isVisible = true
                binding.list.isVisible = false
                return@addLoadStateListener
            }
            // Show the list if refresh succeeded.
            binding.skeleton.isVisible = false
            binding.list.isVisible = true

            // Show errors.
            val errorState = combinedLoadStates.source.append as? LoadState.Error
                ?: combinedLoadStates.source.prepend as? LoadState.Error
                ?: combinedLoadStates.append as? LoadState.Error
                ?: combinedLoadStates.prepend as? LoadState.Error
            errorState?.let {
                // Returning here leaves isLoading and isEnd unchanged for this pass.
                controller.isError = true
                getSnackBar(getString(R.string.toast_error, it.error.message)).show()
                return@addLoadStateListener

            }

            // Show the loading state while more pages load.
            val loadingState = combinedLoadStates.source.append as? LoadState.Loading
                ?: combinedLoadStates.source.prepend as? LoadState.Loading
                ?: combinedLoadStates.append as? LoadState.Loading
                ?: combinedLoadStates.prepend as? LoadState.Loading
            loadingState?.let {
                controller.isLoading = true
                return@addLoadStateListener
            }

            // isEnd is updated only when refresh, append and prepend are all idle, and it takes
            // the append state's endOfPaginationReached.
            if (combinedLoadStates.refresh is LoadState.NotLoading
                && combinedLoadStates.append is LoadState.NotLoading
                && combinedLoadStates.prepend is LoadState.NotLoading
            ) {
                controller.isEnd = combinedLoadStates.append.endOfPaginationReached
            }
        }
        binding.swiperefresh.setOnRefreshListener {
            getUnreadNotificationCount()
            controller.refresh()
        }
        binding.list.setController(controller)
        // restore last scroll position
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // The flow emits only when the refresh state changes, and the filter then passes it on
            // only once that refresh has finished.
            controller.loadStateFlow
                .distinctUntilChangedBy { it.refresh }
                // only react to Refresh state
                .filter { it.refresh is LoadState.NotLoading }
                .collect {
                    // Cancelling the previous job means only the latest refresh restores or resets
                    // the scroll.
                    scrollJob?.cancel()
                    scrollJob = launch {
                        // After 600 ms, if the list is shown, the saved state is applied once and
                        // cleared. Without a saved state, the list scrolls to position 0, so later
                        // refreshes return to the top.
                        delay(600)
                        if (binding.list.isVisible) {
                            vm.listState?.let {
                                binding.list.layoutManager?.onRestoreInstanceState(it)
                                vm.listState = null
                            } ?: binding.list.scrollToPosition(0)
                        }
                    }
                }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            vm.resultEvent.collect { result ->
                if (result is ViewModelResult.Failure) {
                    getSnackBar(getString(R.string.toast_error, result.error?.message)).show()
                } else if (result is ViewModelResult.Success<*>) {
                    // The success snackbar appears only for the read tag when the body is the Long
                    // 0.
                    if (result.tag == NotificationViewModel.TAG_READ_NOTIFY) {
                        if ((result.body as? Long) == 0L) {
                            getSnackBar(getString(R.string.toast_success), Snackbar.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
        // Each true emission calls doRequest again, which restarts the paging collection.
        vm.isBind.observe(viewLifecycleOwner) {
            binding.signInTips.isVisible = !it
            if (it) {
                doRequest()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Saved here so that the scroll job can restore it once the next refresh settles.
        vm.listState = binding.list.layoutManager?.onSaveInstanceState()
    }

    /**
     * A null message shows as empty text.
     */
    fun getSnackBar(message: String?, length:Int = Snackbar.LENGTH_LONG): Snackbar {
        // requireView means this may only be called while the fragment has a view.
        return Snackbar.make(requireView(), message ?: "", length)
    }

    @ExperimentalPagingApi
    private fun doRequest() {
        job?.cancel()
        // This uses the fragment's lifecycleScope rather than the view lifecycle. collectLatest
        // drops work for an older PagingData once a newer one arrives.
        job = lifecycleScope.launchWhenStarted {
            vm.doRequest().collectLatest {
                controller.submitData(it)
            }
        }
    }

    private fun getUnreadNotificationCount() {
        (activity as? MainActivity)?.getUnreadNotificationCount()
    }

    private fun initAppBar() {
        binding.appBar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.menu_item_clear_all -> {
                    // Clear-all marks notifications read with id 0 first. Only in that callback
                    // does it clear them and reset the activity's badge.
                    vm.readNotify(0) {
                        vm.clearNotify {
                            // do nothing
                        }
                        (activity as MainActivity).clearNotificationBadge()
                    }
                    true
                }
                R.id.menu_item_done_all -> {
                    // Done-all marks notifications read with id 0 and resets the badge, but it
                    // does not clear them.
                    vm.readNotify(0) {
                        (activity as MainActivity).clearNotificationBadge()
                    }
                    true
                }
                else -> false
            }
        }
    }

    /**
     * The controller invokes this callback to retry failed loads.
     */
    override fun doRetry() {
        controller.retry()
    }

    override fun clickNotify(item: Notify) {
        when (item.originType) {
            Notify.OriginType.ARTICLE -> {
                // The read request is not awaited, so navigation to the article starts at once.
                // The article is built from the notification's host fields.
                vm.readNotify(item.id) {
                    // do nothing
                }
                (activity as? MainActivity)
                        ?.navigationToArticle(
                                UiArticle(
                                        item.hostId,
                                        item.articleTitle,
                                        item.hostUserId,
                                        item.hostUserNickname,
                                        item.hostUserAvatar
                                )
                        )
            }
            Notify.OriginType.EMOTICON -> {
                vm.readNotify(item.id){
                    // do nothing
                }
                // Emoticon notifications open the detail screen with hostId as the argument, again
                // without waiting for the read callback.
                findNavController().navigate(
                        NotificationFragmentDirections.actionToEmoticonDetailFragment(
                                item.hostId
                        )
                )
            }
            else -> {
                // do nothing
            }
        }
    }

    /**
     * Opens the profile of the user who triggered the notification, built from the user fields
     * rather than the host fields.
     */
    override fun clickNotifyUser(item: Notify) {
        (activity as? MainActivity)
                ?.navigationToUser(SimpleUser(item.userId, item.userNickname, item.userAvatar))
    }

    override fun deleteNotify(item: Notify) {
        // Deletion goes to the view model by id alone; this fragment does not update the list
        // itself.
        vm.deleteNotify(item.id)
    }
}
