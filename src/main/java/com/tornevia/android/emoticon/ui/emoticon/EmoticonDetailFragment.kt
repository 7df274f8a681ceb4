/*
 * Shows one emoticon post, loaded by the view model for the id taken from the navigation
 * arguments, with its author, time, content, comment and collect counts, and tag chips. The view
 * model's state LiveData drives a skeleton overlay for loading and errors, while its emoticon
 * LiveData fills the views. Clicks on collect, comment, author, tags and copy either go back
 * through the view model or ask MainActivity to navigate. Failure results arrive on a flow and
 * show as snackbars. As the CommentsDialog callback, it tells the dialog which emoticon its
 * comments belong to.
 */
package com.tornevia.android.emoticon.ui.emoticon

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
import androidx.navigation.fragment.navArgs
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.chip.Chip
import com.google.android.material.snackbar.Snackbar
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.databinding.FragmentEmoticonDetailBinding
import com.tornevia.android.emoticon.domain.RequestState
import com.tornevia.android.emoticon.domain.ViewModelResult
import com.tornevia.android.emoticon.domain.model.CommentHost
import com.tornevia.android.emoticon.domain.model.SimpleUser
import com.tornevia.android.emoticon.ui.comment.CommentsDialog
import com.tornevia.android.emoticon.ui.components.SkeletonView
import com.tornevia.android.emoticon.ui.main.MainActivity
import com.tornevia.android.emoticon.viewModelFactory
import kotlinx.coroutines.flow.collect
import org.koin.android.ext.android.get
import kotlin.math.roundToInt

class EmoticonDetailFragment : Fragment(), CommentsDialog.Callback {
    /**
     * Set in onCreateView, so any access before that throws.
     */
    private lateinit var binding : FragmentEmoticonDetailBinding

    private val args by navArgs<EmoticonDetailFragmentArgs>()
    /**
     * The factory runs only on first access to vm, and passes two Koin-resolved dependencies plus
     * the navigation id.
     */
    private val vm by viewModels<EmoticonDetailViewModel> {
        viewModelFactory {
            EmoticonDetailViewModel(get(), get(), id)
        }
    }

    /**
     * Read from the navigation args on each access; the view model factory, the collect click and
     * the comment host all use it.
     */
    internal val id get() = args.id

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentEmoticonDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.appBar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }

        // From the skeleton's error state, retry repeats the same request for this id.
        binding.skeleton.setRetry {
            vm.doRequest()
        }
        vm.state.observe(viewLifecycleOwner) { state ->
                when (state) {
                    is RequestState.Loading -> {
                        binding.skeleton.visibility = View.VISIBLE
                        binding.skeleton.state = SkeletonView.State.Loading
                    }
                    is RequestState.Failure -> {
                        binding.skeleton.visibility = View.VISIBLE
                        binding.skeleton.state = SkeletonView.State.Error
                    }
                    is RequestState.Success -> {
                        // Success only hides the overlay; the emoticon observer below fills the
                        // content.
                        binding.skeleton.visibility = View.GONE
                    }
                }
            }

        // binding data
        vm.emoticon.observe(viewLifecycleOwner) { emoticon ->
            if (emoticon.userAvatar.isNotEmpty()) {
                // With an empty avatar URL, Glide is never called and the image view keeps
                // whatever it showed before.
                Glide.with(requireContext())
                    .load(emoticon.userAvatar)
                    .placeholder(R.drawable.image_placeholder)
                    .into(binding.avatar)
            }
            binding.textviewUsername.text = emoticon.userNickname
            binding.textviewTime.text = emoticon.formatTime
            binding.textViewContent.text = emoticon.content
            // A count of zero shows the label text, while any other count shows the number, so 3
            // shows "3". The collect button follows the same rule.
            binding.btnComment.text = if (emoticon.commentCount==0) getString(R.string.comment) else "${emoticon.commentCount}"
            updateBtnCollectState(emoticon.isCollect, emoticon.collectCount)
            val tagList = emoticon.tagList
            // The observer can fire again for the same view, so old chips are cleared first to
            // avoid duplicates.
            binding.tagLayout.removeAllViews()
            if (tagList.isNotEmpty()) {
              // Converts the 8dp chip margin to pixels: at density 2.5, the right and bottom
              // margins become 20 px.
              val scale = resources.displayMetrics.density
                tagList.forEach { tag ->
                    if (tag.isNotEmpty()) {
                        // Empty tags are skipped; the chip takes its style from the tagChip theme
                        // attribute.
                        val chip = Chip(requireContext(), null, R.attr.tagChip)
                        chip.text = "#$tag"
                        val params = FlexboxLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT)
                        params.setMargins(0, 0, (8 * scale).roundToInt(), (8 * scale).roundToInt())
                        chip.layoutParams = params
                        chip.setOnClickListener { navigateToTag(tag) }
                        binding.tagLayout.addView(chip)
                    }
                }
            }
        }

        binding.btnCollect.setOnClickListener {
            // The callback updates the button straight away with the new state and count, without
            // waiting for the emoticon LiveData to change.
            vm.doCollect(id) { newState, collectCount ->
                updateBtnCollectState(newState, collectCount)
            }
        }

        binding.btnComment.setOnClickListener {
            // The dialog opens only if the view model runs this block. The dialog then learns its
            // target through commentsDialogGetHost.
            vm.showComment {
                CommentsDialog().show(childFragmentManager, CommentsDialog.TAG)
            }
        }

        binding.avatar.setOnClickListener { navigateToUser() }

        binding.textviewUsername.setOnClickListener { navigateToUser() }

        binding.btnCopy.setOnClickListener { emoticonCellCopyHandler() }

        // Collects only while the view is started; results other than Failure are ignored.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            vm.resultEvent.collect {
                if (it is ViewModelResult.Failure) {
                    getSnackBar(getString(R.string.toast_error, it.error?.message)).show()
                }
            }
        }

        // Called after every observer is attached, so the first state and emoticon values reach
        // the views.
        vm.doRequest()
    }

    internal fun updateBtnCollectState(isCollect: Boolean, collectCount: Int) {
        binding.btnCollect.isSelected = isCollect
        binding.btnCollect.text =
            if (collectCount == 0) getString(R.string.collect) else "$collectCount"
    }

    private fun navigateToUser() {
        // Does nothing if no emoticon is loaded yet or the activity is not a MainActivity.
        vm.emoticon.value?.run emoticon@{
            (activity as? MainActivity)?.run {
                // A null nickname is passed on as an empty string. this@emoticon: the activity has a userId too.
                navigationToUser(SimpleUser(this@emoticon.userId, userNickname?:"", userAvatar))
            }
        }
    }

    private fun navigateToTag(tag: String) {
        (activity as? MainActivity)?.navigationToTag(tag)
    }

    private fun emoticonCellCopyHandler() {
        vm.emoticon.value?.run {
            // A null content skips both the copy and the confirmation snackbar.
            content?.let {
                val clipboard =
                    activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip: ClipData = ClipData.newPlainText(getString(R.string.copy_label), it)
                clipboard.setPrimaryClip(clip)
                getSnackBar(getString(R.string.copy_success_text), Snackbar.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * A null message becomes an empty string; anchoring to the toolbar positions the snackbar
     * relative to it.
     */
    private fun getSnackBar(message: String?, duration: Int = Snackbar.LENGTH_LONG): Snackbar {
        return Snackbar.make(requireView(), message ?: "", duration)
            .setAnchorView(binding.toolbar)
    }


    /**
     * The comments dialog uses this host to scope its comments to this emoticon's id.
     */
    override fun commentsDialogGetHost(): CommentHost = CommentHost.Emoticon(id)
}
