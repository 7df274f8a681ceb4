/*
 * Bottom sheet that lists article actions and hands the chosen one back to its parent fragment.
 * The parent must implement Callback. It is asked in onViewCreated whether the viewer owns the
 * article. Owners see delete and edit, and everyone else sees report. Each tap passes its Action
 * to the parent and then dismisses the sheet.
 */
package com.tornevia.android.emoticon.ui.article

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tornevia.android.emoticon.databinding.DialogArticleActionSheetBinding

class ArticleActionSheet: BottomSheetDialogFragment() {

    enum class Action {
        DeleteArticle,
        ReportArticle,
        EditArticle
    }

    interface Callback {
        fun articleActionSheetHandleAction(action: Action)
        fun articleActionSheetGetOwner(): Boolean
    }

    companion object {
        const val TAG = "ArticleActionSheet"
    }

    private lateinit var binding: DialogArticleActionSheetBinding
    /**
     * The cast runs on first use, in onViewCreated, and fails if the sheet is not hosted by a
     * fragment that implements Callback.
     */
    private val callback by lazy {
        parentFragment as Callback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Set here before onViewCreated, which reads binding to wire up the rows.
        binding = DialogArticleActionSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Report is the inverse of the owner flag, so it never appears together with delete or
        // edit.
        binding.report.isVisible = !callback.articleActionSheetGetOwner()
        binding.report.setOnClickListener {
            // The parent is told before dismiss(), so it receives the action while the sheet is
            // still attached.
            callback.articleActionSheetHandleAction(Action.ReportArticle)
            dismiss()
        }
        binding.delete.isVisible = callback.articleActionSheetGetOwner()
        binding.delete.setOnClickListener {
            callback.articleActionSheetHandleAction(Action.DeleteArticle)
            dismiss()
        }
        binding.edit.isVisible = callback.articleActionSheetGetOwner()
        binding.edit.setOnClickListener {
            callback.articleActionSheetHandleAction(Action.EditArticle)
            dismiss()
        }
    }
}
