/*
 * Placeholder for a content area that shows a spinner, an error with a retry button, or an empty
 * message. The error text comes from the skeletonErrorText attribute when that is non-empty, and
 * otherwise from the default error string. Assigning state redraws the child views, and setRetry
 * wires the retry button's click.
 */
package com.tornevia.android.emoticon.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.databinding.SkeletonViewBinding

class SkeletonView(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {

    private val binding: SkeletonViewBinding
    /**
     * Starts as the default error string and is replaced only by a non-empty attribute value, so
     * an empty attribute keeps the default.
     */
    private var errorText: String = ""

    init {
        val inflater = LayoutInflater.from(context)
        binding = SkeletonViewBinding.inflate(inflater, this, true)
        errorText = context.getString(R.string.error_text)
        context.theme.obtainStyledAttributes(attrs, R.styleable.SkeletonView, 0, 0)
            .apply {
                // The finally block recycles the TypedArray even if reading the attribute throws.
                try {
                    val text = getString(R.styleable.SkeletonView_skeletonErrorText)
                    if (!text.isNullOrEmpty()) {
                        errorText = text
                    }
                } finally {
                    recycle()
                }
            }
    }

    /**
     * The initial Loading value does not run the setter, so the inflated layout decides what shows
     * until state is first assigned.
     */
    var state: State = State.Loading
        set(value) {
            field = value
            updateState()
        }

    fun setRetry(retry: () -> Unit) {
        binding.retryButton.setOnClickListener { retry() }
    }

    /**
     * Each branch sets the visibility of all four children, so nothing from the previous state
     * stays visible.
     */
    private fun updateState() {
        when (state) {
            State.Loading -> {
                binding.spinner.visibility = View.VISIBLE
                binding.imageView.visibility = View.GONE
                binding.description.visibility = View.GONE
                binding.retryButton.visibility = View.GONE
            }
            State.Error -> {
                binding.spinner.visibility = View.GONE
                // Error and Empty share the same image and description views and differ only in
                // the image, the text and the retry button.
                binding.imageView.setImageResource(R.drawable.ic_undraw_bug_fixing_oc7a)
                binding.imageView.visibility = View.VISIBLE
                binding.description.text = errorText
                binding.description.visibility = View.VISIBLE
                binding.retryButton.visibility = View.VISIBLE
            }
            State.Empty -> {
                binding.spinner.visibility = View.GONE
                binding.imageView.setImageResource(R.drawable.ic_undraw_empty_xct9)
                binding.imageView.visibility = View.VISIBLE
                // The empty text is re-read on every switch, while the error text is fixed at
                // construction.
                binding.description.text = context.getString(R.string.empty_text)
                binding.description.visibility = View.VISIBLE
                binding.retryButton.visibility = View.GONE
            }
        }
    }

    enum class State {
        Loading,
        Empty,
        Error
    }
}
