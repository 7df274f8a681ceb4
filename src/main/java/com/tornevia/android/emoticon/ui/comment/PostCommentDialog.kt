/*
 * A bottom sheet where the user writes a comment or a reply and sends it through
 * PostCommentViewModel. The parent fragment must implement Callback, which supplies the comment
 * host, an optional reply target and the saved draft text, and gets the draft back on dismiss. The
 * send button tracks both the text and the view model's requesting flag. Results from the view
 * model's event flow show toasts, and a successful post clears the text and closes the sheet.
 */
package com.tornevia.android.emoticon.ui.comment

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.databinding.DialogPostCommentBinding
import com.tornevia.android.emoticon.domain.ViewModelResult
import com.tornevia.android.emoticon.domain.model.CommentHost
import com.tornevia.android.emoticon.domain.model.UiComment
import com.tornevia.android.emoticon.viewModelFactory
import kotlinx.coroutines.flow.collect
import org.koin.android.ext.android.getKoin

class PostCommentDialog : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "PostCommentDialog"
    }

    lateinit var binding: DialogPostCommentBinding

    /**
     * The cast runs on first use, so the dialog must be shown with a parent fragment that
     * implements Callback, or the first access throws.
     */
    private val callback: Callback by lazy {
        parentFragment as Callback
    }

    /**
     * The factory reads commentHost and replyComment only when the view model is first created;
     * later changes on the parent are not seen by it.
     */
    private val vm: PostCommentViewModel by viewModels {
        viewModelFactory {
            PostCommentViewModel(
                getKoin().get(),
                callback.commentHost,
                callback.replyComment
            )
        }
    }
    private val replyComment by lazy {
        callback.replyComment
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogPostCommentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.editText.setText(callback.commentContent)
        // The watcher is attached after the draft is set, so a restored draft does not enable the
        // button until the text changes or the requesting observer below recomputes it.
        binding.buttonSend.isEnabled = false
        binding.buttonSend.setOnClickListener {
            hideKeyboard()
            // Blank text is skipped here as well, though the button is normally disabled for it.
            binding.editText.text.toString().also { comment ->
                if (comment.isNotBlank()) {
                    vm.postComment(comment)
                }
            }
        }
        binding.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only this callback of the watcher does work; whitespace-only text keeps the
                // button disabled.
                binding.buttonSend.isEnabled = !s.isNullOrBlank()
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        binding.textViewReply.visibility =
            if (replyComment != null) View.VISIBLE else View.GONE
        // Without a reply target the username argument is null, but the view is already hidden.
        binding.textViewReply.text =
            getString(R.string.comment_reply_hint, replyComment?.username)
        // A request in flight keeps the button disabled even with text, so a second tap cannot
        // post twice.
        vm.postCommentRequesting.observe(viewLifecycleOwner) { requesting ->
            binding.buttonSend.isEnabled = !requesting && !binding.editText.text.toString().isBlank()
        }
        // Collection pauses while the fragment is below STARTED and resumes after.
        lifecycleScope.launchWhenStarted {
            vm.resultEvent.collect { result ->
                when (result) {
                    is ViewModelResult.Failure -> {
                        // If the failure carries no error, the message argument is null.
                        showToast(getString(R.string.toast_error, result.error?.message))
                    }
                    is ViewModelResult.Success<*> -> {
                        // Only the POST_COMMENT tag reacts. Other success tags are ignored.
                        when (result.tag) {
                            PostCommentViewModel.POST_COMMENT -> {
                                binding.editText.setText("")
                                showToast(getString(R.string.publish_comment_success), Toast.LENGTH_SHORT)
                                dismiss()
                            }
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    // Writes the current text back to the parent on every dismiss, so reopening the dialog
    // restores an unsent draft through the setText in onViewCreated.
    override fun onDismiss(dialog: DialogInterface) {
        // This runs on every dismiss, including after a successful post, when the field was just
        // cleared, so the parent then stores an empty draft.
        callback.commentContent = binding.editText.text.toString()
        super.onDismiss(dialog)
    }

    override fun onResume() {
        super.onResume()
        binding.editText.requestFocus()
    }

    // region Private Methods
    private fun showToast(message: String, duration: Int = Toast.LENGTH_LONG) {
        Toast.makeText(requireContext(), message, duration).show()
    }

    /**
     * If there is no activity or no InputMethodManager, the keyboard call is skipped, but focus is
     * still cleared.
     */
    private fun hideKeyboard() {
        (this.activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(
            view?.windowToken, 0
        )
        binding.editText.clearFocus()
    }

    /**
     * Implemented by the parent fragment; commentContent is read in onViewCreated and written in
     * onDismiss.
     */
    interface Callback {
        var commentContent: String?
        val commentHost: CommentHost
        val replyComment: UiComment?
    }
}
