/*
 * Bottom sheet that offers delete, report and copy actions for one comment, getting that comment
 * from its parent fragment and sending the chosen action back to it. Which actions show depends on
 * whether the viewer owns the comment, and each tap hands the action over and then closes the
 * sheet.
 */
package com.tornevia.android.emoticon.ui.comment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tornevia.android.emoticon.databinding.DialogCommentActionSheetBinding
import com.tornevia.android.emoticon.domain.model.UiComment

class CommentActionSheet : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "CommentActionSheet"
    }

    private lateinit var binding: DialogCommentActionSheetBinding
    /**
     * The parent fragment must implement Callback, or the cast throws on first use; being lazy, it
     * is resolved only after the sheet is attached.
     */
    private val callback by lazy {
        parentFragment as Callback
    }
    /**
     * Asks the callback each time it is read, so onViewCreated below queries the parent twice.
     */
    private val comment: UiComment
        get() = callback.commentActionSheetGetComment()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogCommentActionSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Delete shows only for the owner and report only for others, so exactly one of the two is
        // visible; copy is always shown.
        binding.textView1.isVisible = comment.isOwner
        binding.textView1.setOnClickListener {
            callback.commentActionSheetHandleAction(Action.DeleteComment)
            // The action is handed over before dismissing, so the parent handles it while the
            // sheet is still attached.
            dismiss()
        }
        binding.textView2.isVisible = !comment.isOwner
        binding.textView2.setOnClickListener {
            callback.commentActionSheetHandleAction(Action.ReportComment)
            dismiss()
        }
        binding.textView3.setOnClickListener {
            callback.commentActionSheetHandleAction(Action.CopyComment)
            dismiss()
        }
    }

    enum class Action { DeleteComment, ReportComment, CopyComment }

    interface Callback {
        fun commentActionSheetGetComment(): UiComment
        fun commentActionSheetHandleAction(action: Action)
    }
}
