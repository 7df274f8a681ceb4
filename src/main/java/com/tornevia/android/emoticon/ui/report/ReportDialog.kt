/*
 * A bottom sheet for reporting the item that its parent fragment supplies. The user picks one of
 * eight categories from the radio group, which stores the choice in reportType. The submit button
 * checks that choice and sends id, target code, category code and reason to ReportViewModel. While
 * vm.requesting is true the button stays disabled. Each result from resultEvent becomes a toast,
 * and a success also closes the dialog.
 */
package com.tornevia.android.emoticon.ui.report

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.databinding.DialogReportBinding
import com.tornevia.android.emoticon.domain.ReportTarget
import com.tornevia.android.emoticon.domain.ReportType
import com.tornevia.android.emoticon.domain.ViewModelResult
import com.tornevia.android.emoticon.ui.components.FullScreenBottomSheetDialog
import com.tornevia.android.emoticon.viewModelFactory
import kotlinx.coroutines.flow.collect
import org.koin.android.ext.android.getKoin

class ReportDialog : FullScreenBottomSheetDialog() {

    companion object {
        const val TAG = "ReportDialog"
    }

    /**
     * Identifies what is reported. id is the item's id, and target's code is sent as the target
     * type.
     */
    data class ReportItem(val id: Long, val target: ReportTarget)

    interface Callback {
        fun getReportItem(): ReportItem
    }

    private val vm: ReportViewModel by viewModels { viewModelFactory { ReportViewModel(getKoin().get()) } }
    private lateinit var binding: DialogReportBinding
    /**
     * The parent fragment must implement Callback; otherwise the cast throws on first use, which
     * is at submit time.
     */
    private val callback = lazy { parentFragment as Callback }
    /**
     * Each read asks the parent again, so the submit handler queries it twice.
     */
    private val item: ReportItem
        get() = callback.value.getReportItem()
    /**
     * Stays null until a radio button is checked; the submit button refuses to send while it is
     * null.
     */
    private var reportType: ReportType? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogReportBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // top app bar
        binding.topAppBar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.close -> {
                    dismiss()
                    true
                }
                else -> {
                    false
                }
            }
        }
        // report type selection
        binding.radioGroup.setOnCheckedChangeListener { _, checkedId ->
            hideKeyboard()
            // Any other id, including the -1 a cleared group reports, resets the choice to null.
            reportType = when (checkedId) {
                R.id.radio1 -> {
                    ReportType.AD
                }
                R.id.radio2 -> {
                    ReportType.PORN
                }
                R.id.radio3 -> {
                    ReportType.ILLEGAL
                }
                R.id.radio4 -> {
                    ReportType.UNAUTHORIZED
                }
                R.id.radio5 -> {
                    ReportType.UNFRIENDLY
                }
                R.id.radio6 -> {
                    ReportType.QUARREL
                }
                R.id.radio7 -> {
                    ReportType.PRIVACY
                }
                R.id.radio8 -> {
                    ReportType.OTHER
                }
                else -> {
                    null
                }
            }
        }
        // do report
        binding.button.setOnClickListener {
            hideKeyboard()
            if (reportType == null) {
                showToast(getString(R.string.report_error_no_type))
                return@setOnClickListener
            }
            val reason = binding.editText.text.toString()
            // A written reason is required only for OTHER. Whitespace-only text counts as missing,
            // while other categories may send an empty reason.
            if (reportType!! == ReportType.OTHER && reason.isBlank()) {
                showToast(getString(R.string.report_error_no_reason))
                return@setOnClickListener
            }
            vm.doReport(item.id, item.target.code, reportType!!.code, reason)
        }
        //do not double tap
        vm.requesting.observe(viewLifecycleOwner) {
            binding.button.isEnabled = !it
        }
        //handling report result
        lifecycleScope.launchWhenStarted {
            vm.resultEvent.collect { result ->
                if (result is ViewModelResult.Failure) {
                    // The error message may be null, and it is formatted into the toast text as it
                    // is.
                    showToast(getString(R.string.toast_error, result.error?.message))
                } else if (result is ViewModelResult.Success<*>) {
                    showToast(getString(R.string.report_success), Toast.LENGTH_SHORT)
                    dismiss()
                }
            }
        }
    }

    private fun showToast(message: String, duration: Int = Toast.LENGTH_LONG) =
        Toast.makeText(requireContext(), message, duration).show()

    /**
     * Runs on category selection and on submit so that the keyboard does not cover the toast or
     * the options.
     */
    private fun hideKeyboard() {
        val inputManager = activity?.getSystemService(
            Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // With no view, the window token is null.
        inputManager?.hideSoftInputFromWindow(view?.windowToken, 0)
        // Clearing focus stops the text field from reopening the keyboard.
        binding.editText.clearFocus()
    }
}
