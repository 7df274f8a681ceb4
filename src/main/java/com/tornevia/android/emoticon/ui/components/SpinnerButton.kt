/*
 * Button that replaces its label with a progress bar while loading. Assigning state runs one of
 * three private routines. buttonText keeps the label so that leaving LOADING can put it back after
 * loading blanks it. Listeners added here run only in NORMAL state.
 */
package com.tornevia.android.emoticon.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.databinding.SpinnerButtonBinding

class SpinnerButton(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    enum class State {
        DISABLED,
        LOADING,
        NORMAL
    }

    private val binding: SpinnerButtonBinding =
        SpinnerButtonBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Holds the label while the button shows no text during loading.
     */
    private var buttonText = ""

    /**
     * The initial NORMAL value does not run the setter, so the button starts with the inflated
     * layout's enabled state.
     */
    var state: State = State.NORMAL
        set(value) {
            field = value
            when (value) {
                State.LOADING -> startLoading()
                State.DISABLED -> startDisabled()
                State.NORMAL -> startNormal()
            }
        }

    init {
        context.theme.obtainStyledAttributes(attrs, R.styleable.SpinnerButton, 0, 0).apply {
            try {
                setText(this.getString(R.styleable.SpinnerButton_spinnerButtonText) ?: "")
            } finally {
                recycle()
            }
        }
    }

    fun addClickListener(listener: (previous: State) -> Unit) {
        binding.normalButton.setOnClickListener {
            // Clicks are dropped unless the state is NORMAL, so the listener always receives
            // NORMAL.
            if (state == State.NORMAL) {
                listener(state)
            }
        }
    }

    fun setText(text: String) {
        buttonText = text
        binding.normalButton.setText(text)
    }

    private fun startLoading() {
        binding.progressBar.visibility = View.VISIBLE
        binding.normalButton.isEnabled = false
        // Saves the shown label before clearing it so startNormal or startDisabled can restore it.
        buttonText = binding.normalButton.text.toString()
        binding.normalButton.text = null
    }

    private fun startNormal() {
        binding.progressBar.visibility = View.GONE
        binding.normalButton.isEnabled = true
        binding.normalButton.setText(buttonText)
    }

    private fun startDisabled() {
        binding.progressBar.visibility = View.GONE
        binding.normalButton.setText(buttonText)
        // Keeps the label visible but stops clicks, unlike LOADING, which also hides the text.
        binding.normalButton.isEnabled = false
    }
}
