/*
 * Collects a new password twice, checks it on the device, and asks ResetPasswordViewModel to reset
 * the password for the email and code received as navigation arguments. The keyboard's Next action
 * moves focus from the first field to the second, and Done on the second field submits, as does
 * the submit button. doReset hides the keyboard, validates, sets the button to its loading state
 * and calls the view model. The outcome arrives later on resultEvent, where the button is set back
 * to normal and a Snackbar reports success or the error. Only results tagged TAG_RESET_PASSWORD
 * are acted on.
 */
package com.tornevia.android.emoticon.ui.login

import android.content.Context.INPUT_METHOD_SERVICE
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.google.android.material.snackbar.Snackbar
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.databinding.FragmentResetPasswordBinding
import com.tornevia.android.emoticon.domain.ViewModelResult
import com.tornevia.android.emoticon.ui.components.SpinnerButton
import com.tornevia.android.emoticon.viewModelFactory
import kotlinx.coroutines.flow.collect
import org.koin.android.ext.android.get

class ResetPasswordFragment : Fragment() {
    lateinit var binding: FragmentResetPasswordBinding

    /**
     * Both constructor arguments are resolved from Koin by get(), so their types are whatever
     * ResetPasswordViewModel's constructor declares.
     */
    private val vm: ResetPasswordViewModel by viewModels {
        viewModelFactory {
            ResetPasswordViewModel(get(), get())
        }
    }

    /**
     * Supplies the email and code that doReset sends with the new password.
     */
    private val args: ResetPasswordFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentResetPasswordBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.editText1.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_NEXT -> {
                    binding.editText2.requestFocus()
                    true
                }
                else -> false
            }
        }
        binding.editText2.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    doReset()
                    true
                }
                else -> false
            }
        }
        binding.submit.addClickListener {
            doReset()
        }
        // launchWhenStarted suspends this collector while the fragment is below STARTED. Every
        // reset result must reach one of these branches, or the button stays in LOADING.
        lifecycleScope.launchWhenStarted {
            vm.resultEvent.collect {
                when (it) {
                    is ViewModelResult.Success<*> -> {
                        when (it.tag) {
                            ResetPasswordViewModel.TAG_RESET_PASSWORD -> {
                                binding.submit.state = SpinnerButton.State.NORMAL
                                Snackbar.make(view, getString(R.string.reset_success), Snackbar.LENGTH_SHORT).show()
                                (requireActivity() as LoginActivity).afterLogin()
                            }
                        }
                    }
                    is ViewModelResult.Failure -> {
                        when (it.tag) {
                            ResetPasswordViewModel.TAG_RESET_PASSWORD -> {
                                binding.submit.state = SpinnerButton.State.NORMAL
                                // The error may be null, and its message is passed unchanged into
                                // the format string.
                                Snackbar.make(
                                    view,
                                    getString(R.string.toast_error, it.error?.message),
                                    Snackbar.LENGTH_LONG
                                ).show()
                            }
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    private fun doReset() {
        hideKeyboard()
        // Because && short-circuits, the confirm field is only checked, and its error only
        // updated, once the first password is valid.
        if (validatePassword() && validateConfirmPassword()) {
            // The password is trimmed the same way as in the validators, so "  secret1 " is sent
            // as "secret1".
            val password = binding.editText1.text.toString().trim()
            binding.submit.state = SpinnerButton.State.LOADING
            vm.resetPassword(args.email, password, args.code)
        }
    }

    private fun hideKeyboard() {
        val inputManager = requireContext().getSystemService(INPUT_METHOD_SERVICE)
        (inputManager as? InputMethodManager)?.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    /**
     * The value is checked after trimming: an empty value gets one message, and anything shorter
     * than 6 characters gets another, so "12345" fails and "123456" passes. The error is cleared
     * only on success. showError suppresses setting an error but not clearing one.
     */
    private fun validatePassword(showError: Boolean = true): Boolean {
        val password = binding.editText1.text.toString().trim()
        if (password.isEmpty()) {
            if (showError) binding.textLayoutPassword1.error = getString(R.string.validate_password_error)
            return false
        } else if (password.length < 6) {
            if (showError) binding.textLayoutPassword1.error =
                getString(R.string.validate_password_error_2)
            return false
        } else {
            binding.textLayoutPassword1.error = null
        }
        return true
    }

    /**
     * The comparison uses trimmed text, so "abc123 " matches "abc123". An empty value is not
     * rejected here, so this check relies on validatePassword having passed first.
     */
    private fun validateConfirmPassword(showError: Boolean = true): Boolean {
        val password = binding.editText1.text.toString().trim()
        val confirmPassword = binding.editText2.text.toString().trim()
        return if (confirmPassword != password) {
            if (showError) binding.textLayoutPassword2.error =
                getString(R.string.validate_confirm_password_error)
            false
        } else {
            binding.textLayoutPassword2.error = null
            true
        }
    }
}
