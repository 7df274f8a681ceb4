/*
 * Shows the weekly ranking list and handles taps on its cells. A RankWeeklyController is built
 * around a lazily created header and gets its items from the view model's LiveData. Loading and
 * failure events from resultEvent become controller flags and an error snackbar. The fragment also
 * serves as the callback for both the controller and the comments dialog, turning cell taps into
 * navigation through MainActivity, clipboard copies, likes and a comments dialog. The list's
 * scroll state is stored in the view model each time the fragment stops.
 */
package com.tornevia.android.emoticon.ui.rankweekly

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
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import com.tornevia.android.emoticon.viewModelFactory
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.data.model.Emoticon
import com.tornevia.android.emoticon.databinding.FragmentRankWeeklyBinding
import com.tornevia.android.emoticon.domain.ViewModelResult
import com.tornevia.android.emoticon.domain.model.CommentHost
import com.tornevia.android.emoticon.domain.model.SimpleUser
import com.tornevia.android.emoticon.domain.model.UiRankHeader
import com.tornevia.android.emoticon.domain.repository.EmoticonRepository
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.ui.comment.CommentsDialog
import com.tornevia.android.emoticon.ui.main.MainActivity
import kotlinx.coroutines.flow.collect
import org.koin.android.ext.android.getKoin

class RankWeeklyFragment : Fragment(),
    RankWeeklyController.Callback,
    CommentsDialog.Callback {

    private lateinit var binding: FragmentRankWeeklyBinding
    lateinit var controller: RankWeeklyController
    /**
     * The view model is created by a factory with repositories pulled from Koin, and it outlives
     * view recreation.
     */
    private val vm: RankWeeklyViewModel by viewModels {
        viewModelFactory {
            RankWeeklyViewModel(
                getKoin().get<EmoticonRepository>(),
                getKoin().get<UserPreferencesRepository>()
            )
        }
    }

    /**
     * The header is built once per fragment instance on first access, with a count of 0 in its
     * label. That label is later changed in place rather than the header being replaced.
     */
    private val rankHeader by lazy {
        UiRankHeader(
            0,
            title = getString(R.string.rank_weekly),
            slogan = getString(R.string.rank_weekly_slogan),
            imageResource = R.drawable.bg03,
            label = getString(R.string.rank_weekly_label, 0)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is inflated without attaching it to the container, because the fragment manager
        // adds the returned root itself.
        return FragmentRankWeeklyBinding.inflate(
            inflater, container, false
        ).also {
            binding = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.appBar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }

        // A new controller is made for each view, and it must exist before the observers below,
        // since both of them write to it.
        controller = RankWeeklyController(this, rankHeader)
        binding.list.setControllerAndBuildModels(controller)
        vm.items.observe(viewLifecycleOwner) {
            // The label is rebuilt from the list size before the items are handed over; for
            // example, 10 items give rank_weekly_label formatted with 10.
            rankHeader.label = getString(R.string.rank_weekly_label, it.size)
            controller.items = it
        }
        // Collection pauses while the view lifecycle is below STARTED. Loading sets isLoading,
        // Failure sets isError and shows the error message, and any other result is ignored.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            vm.resultEvent.collect {
                when (it) {
                    is ViewModelResult.Loading -> {
                        controller.isLoading = true
                    }
                    is ViewModelResult.Failure -> {
                        controller.isError = true
                        getSnackBar(getString(R.string.toast_error, it.error?.message)).show()
                    }
                    else -> Unit
                }
            }
        }
        // A fetch is requested on every view creation, including when the fragment comes back from
        // the back stack.
        vm.fetchItems()
    }

    override fun onStop() {
        super.onStop()
        // Keeping the scroll state in the view model lets it survive the destroyed view; if there
        // is no layout manager, null is stored.
        vm.listState = binding.list.layoutManager?.onSaveInstanceState()
    }

    /**
     * A null message becomes an empty string, and the snackbar lasts long unless told otherwise.
     */
    private fun getSnackBar(message: String?, duration: Int = Snackbar.LENGTH_LONG): Snackbar {
        return Snackbar.make(
            requireView(),
            message ?: "",
            duration
        )
    }

    override fun doRetry() {
        vm.fetchItems()
    }

    override fun commentsDialogGetHost(): CommentHost? {
        // This returns null when the view model holds no current emoticon, so the dialog then gets
        // no host.
        return vm.currentEmoticon?.let {
            CommentHost.Emoticon(it.id)
        }
    }

    override fun emoticonCellTapTag(tag: String) {
        // The tap is handled only when the host activity is MainActivity; otherwise it is ignored.
        activity?.let {
            if (it is MainActivity)
                it.navigationToTag(tag)
        }
    }

    override fun emoticonCellTapUser(emoticon: Emoticon) {
        activity?.let {
            if (it is MainActivity) {
                // A missing nickname is replaced by an empty string.
                val user = SimpleUser(
                    emoticon.userId,
                    emoticon.userNickname ?: "",
                    emoticon.userAvatar
                )
                it.navigationToUser(user)
            }
        }
    }

    override fun emoticonCellTapComment(emoticon: Emoticon) {
        // The dialog opens from the view model's callback and later asks for its host through
        // commentsDialogGetHost.
        vm.showCommentDialog(emoticon) {
            CommentsDialog().show(childFragmentManager, CommentsDialog.TAG)
        }
    }

    override fun emoticonCellCopyHandler(emoticon: Emoticon) {
        val clipboard = activity?.getSystemService(
            Context.CLIPBOARD_SERVICE
        ) as ClipboardManager
        // The emoticon's content is copied as plain text under the copy_label label, then a short
        // snackbar confirms it.
        clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.copy_label), emoticon.content))
        getSnackBar(getString(R.string.copy_success_text), Snackbar.LENGTH_SHORT).show()
    }

    override fun emoticonCellLikeHandler(emoticon: Emoticon, position: Int) {
        // Once the view model finishes, only the row at that position is rebuilt.
        vm.doCollect(emoticon) {
            controller.notifyModelChanged(position)
        }
    }

    override fun emoticonCellDeleteHandler(emoticon: Emoticon, position: Int) {
        // This defers to the Callback's default implementation.
        super.emoticonCellDeleteHandler(emoticon, position)
    }
}
