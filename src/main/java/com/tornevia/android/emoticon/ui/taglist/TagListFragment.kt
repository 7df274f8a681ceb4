/*
 * Shows a paged three-column grid of tags from TagListViewModel, drawn by a TagListController
 * attached to the list. onViewCreated wires the app bar, pull-to-refresh and skeleton retry to the
 * controller. It then registers a load-state listener that picks between the skeleton (error or
 * empty) and the list, and flags append or prepend errors, loading and end of pagination on the
 * controller. Two started-lifecycle coroutines scroll to the top after each refresh and show
 * snackbars for view-model failures. doRequest then streams PagingData from the view model into
 * the controller.
 */
package com.tornevia.android.emoticon.ui.taglist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.data.model.Tag
import com.tornevia.android.emoticon.databinding.FragmentTagListBinding
import com.tornevia.android.emoticon.domain.ViewModelResult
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

class TagListFragment : Fragment(), TagListController.CallBack{

    /**
     * Built through a factory that resolves the view model's one constructor argument from the
     * Koin root scope.
     */
    private val vm: TagListViewModel by viewModels {
        viewModelFactory {
            TagListViewModel(getKoin().scopeRegistry.rootScope.get())
        }
    }

    /**
     * Holds the pending delayed scroll so that a newer completed refresh can cancel it.
     */
    var scrollJob: Job? = null
    /**
     * Tracks the paging collection so that calling doRequest again replaces the collector instead
     * of stacking a second one.
     */
    private var job: Job? = null

    private lateinit var controller: TagListController

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentTagListBinding.inflate(inflater, container, false)
        return binding.root
    }

    @ExperimentalPagingApi
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be created before the listeners below, since each of them calls into it; the
        // fragment passes itself as the CallBack.
        controller = TagListController(this)

        // TopAppBar
        binding.appBar.setOnMenuItemClickListener {
            when(it.itemId) {
                R.id.menu_item_search -> {
                    findNavController().navigate(R.id.searchFragment)
                    true
                }
                else -> false
            }
        }

        // EpoxyRecyclerView
        binding.list.apply {
            layoutManager = GridLayoutManager(requireContext(), 3)
            setItemAnimator(null)
        }
        // SkeletonView
        binding.skeleton.setRetry {
            controller.retry()
        }

        // SwipeRefreshLayout
        binding.swiperefresh.setOnRefreshListener {
            controller.refresh()
        }

        // set load states listener
        controller.addLoadStateListener { combinedLoadStates ->
            binding.swiperefresh.isRefreshing = combinedLoadStates.mediator?.refresh is LoadState.Loading

            // The skeleton replaces the list when refresh failed or finished with no items. For
            // example, refresh NotLoading with itemCount 0 gives State.Empty, while refresh Error
            // gives State.Error whatever the item count.
            if(
                combinedLoadStates.refresh is LoadState.Error ||
                (combinedLoadStates.refresh is LoadState.NotLoading && controller.adapter.itemCount == 0)
            ) {
                binding.skeleton.state =
                    if(combinedLoadStates.refresh is LoadState.Error) {
                        SkeletonView.State.Error
                    }else {
                        SkeletonView.State.Empty
                    }
                binding.skeleton.visibility = View.VISIBLE
                binding.list.visibility = View.GONE
            }
            else {
                binding.skeleton.visibility = View.GONE
                binding.list.visibility = View.VISIBLE
                var message: String?=null
                // Source append and prepend are checked before the combined states; the first
                // Error found supplies the snackbar message.
                val errorState =
                    combinedLoadStates.source.append as? LoadState.Error
                        ?: combinedLoadStates.source.prepend as? LoadState.Error
                        ?: combinedLoadStates.append as? LoadState.Error
                        ?: combinedLoadStates.prepend as? LoadState.Error
                if (errorState != null) {
                    controller.isError = true
                    message = errorState.error.message
                    getSnackBar(getString(R.string.toast_error, message)).show()
                }else{
                    val loadingState =
                        combinedLoadStates.source.append as? LoadState.Loading
                            ?: combinedLoadStates.source.prepend as? LoadState.Loading
                            ?: combinedLoadStates.append as? LoadState.Loading
                            ?: combinedLoadStates.prepend as? LoadState.Loading
                    // Loading is only looked at when no error was found, and isEnd is only updated
                    // once refresh, append and prepend are all idle.
                    if(loadingState != null){
                        controller.isLoading = true
                    }else if(
                        combinedLoadStates.refresh is LoadState.NotLoading &&
                        combinedLoadStates.append is LoadState.NotLoading &&
                        combinedLoadStates.prepend is LoadState.NotLoading
                    ) {
                        controller.isEnd = combinedLoadStates.append.endOfPaginationReached
                    }
                }
            }
        }
        // scroll back to the top once a refresh has finished
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // distinctUntilChangedBy on refresh lets each refresh state through once, so the
            // filter fires once per finished refresh rather than on every append update.
            controller.loadStateFlow
                .distinctUntilChangedBy { it.refresh }
                .filter { it.refresh is LoadState.NotLoading }
                .collect {
                    // Cancelling the earlier job means only the latest finished refresh scrolls.
                    // It waits 600 ms, then scrolls only if the list, not the skeleton, is
                    // showing.
                    scrollJob?.cancel()
                    scrollJob = launch {
                        delay(600)
                        if(binding.list.visibility == View.VISIBLE){
                            binding.list.scrollToPosition(0)
                        }
                    }
                }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Only Failure results reach the UI; Loading and Success are ignored here.
            vm.resultEvent.collect {
                when (it) {
                    is ViewModelResult.Failure -> getSnackBar(getString(R.string.toast_error, it.error?.message)).show()
                    is ViewModelResult.Loading -> Unit
                    is ViewModelResult.Success<*> -> Unit
                }
            }
        }

        // Attached before the request starts, so submitted pages have a list to render into.
        binding.list.setController(controller)
        doRequest()
    }

    @ExperimentalPagingApi
    private fun doRequest() {
        job?.cancel()
        // Uses the fragment's lifecycleScope, not the view's, so collection is tied to the
        // fragment itself. collectLatest drops an unfinished submitData when a newer PagingData
        // arrives.
        job = lifecycleScope.launchWhenStarted {
            vm.doRequest().collectLatest {
                controller.submitData(it)
            }
        }
    }

    /**
     * Same retry path as the skeleton's retry button.
     */
    override fun doRetry() {
        controller.retry()
    }

    override fun tapTag(tag: Tag) {
        (activity as? MainActivity)?.navigationToTag(tag.name)
    }

    override fun onStop() {
        super.onStop()
        // save list state
        vm.listState = binding.list.layoutManager?.onSaveInstanceState()
    }

    /**
     * A null message becomes an empty string, so a failure with no message still shows a snackbar.
     */
    private fun getSnackBar(message: String?, duration: Int = Snackbar.LENGTH_LONG): Snackbar {
        return Snackbar.make(
            requireView(),
            message ?: "",
            duration,
        )
    }

    /**
     * Assigned in onCreateView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var binding: FragmentTagListBinding

}
