/*
 * An Epoxy model for the list footer. It switches its views on whether the request state is a
 * Failure and fills the whole row width.
 */
package com.tornevia.android.emoticon.ui.epoxy

import androidx.core.view.isVisible
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.databinding.CellLoadingBinding
import com.tornevia.android.emoticon.domain.RequestState

/**
 * List footer: a spinner while loading; on failure the error text and a retry button.
 */
data class LoadingEpoxyCell(
    private val requestState: RequestState,
    private val onRetry: (() -> Unit)? = null
) : ViewBindingKotlinModel<CellLoadingBinding>(R.layout.cell_loading) {
    override fun CellLoadingBinding.bind() {
        // Every state other than Failure, loading included, shows the spinner.
        val isFailure = requestState is RequestState.Failure
        progressBar.isVisible = !isFailure
        textView.isVisible = isFailure
        // The retry button appears only on failure and only when a retry action was given.
        button.isVisible = isFailure && onRetry != null
        if (isFailure) {
            textView.text = root.context.getString(R.string.error_text)
        }
        // The listener is set on every bind, so a reused view always calls this model's action.
        button.setOnClickListener { onRetry?.invoke() }
    }

    /**
     * Spans all columns of a grid, so the footer sits on its own row.
     */
    override fun getSpanSize(totalSpanCount: Int, position: Int, itemCount: Int) =
        totalSpanCount
}
