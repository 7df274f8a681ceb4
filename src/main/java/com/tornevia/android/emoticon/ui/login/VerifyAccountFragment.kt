/*
 * Collects an email and a verification code, asks the view model to send a code to that email, and
 * then navigates to the reset-password screen carrying both values. Keyboard actions and the two
 * buttons all lead into sendCode or doNext, and each of those validates the fields first. The send
 * button's enabled state and countdown label follow the view model's canSendCode and codeLimitSec,
 * while resultEvent drives the snackbars. The binding is set in onCreateView and must exist before
 * onViewCreated wires the listeners.
 */
package com.tornevia.android.emoticon.ui.login

import android.content.Context
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.databinding.FragmentVerifyAccountBinding
import com.tornevia.android.emoticon.domain.ViewModelResult
import com.tornevia.android.emoticon.viewModelFactory
import kotlinx.coroutines.flow.collect
import org.koin.android.ext.android.getKoin

class VerifyAccountFragment : Fragment() {

    private val vm: VerifyAccountViewModel by viewModels {
        // The view model's constructor argument is resolved from Koin's container, with its type
        // inferred from the VerifyAccountViewModel constructor.
        viewModelFactory { VerifyAccountViewModel(getKoin().get()) }
    }
    private lateinit var binding: FragmentVerifyAccountBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentVerifyAccountBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On the send action, true is returned even when validation fails, so the keyboard stays
        // open with the error shown; any other action returns false and keeps its default
        // handling.
        binding.editTextEmail.setOnEditorActionListener { _, actionID, _ ->
            if (actionID == EditorInfo.IME_ACTION_SEND) {
                if (validateEmail()) {
                    hideKeyboard()
                    sendCode()
                }
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        binding.editTextCode.setOnEditorActionListener { _, actionID, _ ->
            if (actionID == EditorInfo.IME_ACTION_NEXT) {
                doNext()
            }
            // Returning false leaves the action unconsumed, so the default next-action behaviour
            // still runs after doNext.
            return@setOnEditorActionListener false
        }
        binding.buttonCode.setOnClickListener {
            sendCode()
        }
        binding.submit.setOnClickListener {
            doNext()
        }
        vm.canSendCode.observe(viewLifecycleOwner) {
            binding.buttonCode.isEnabled = it
            if (it) {
                binding.buttonCode.text = getString(R.string.send_code)
            }
        }
        vm.codeLimitSec.observe(viewLifecycleOwner) {
            // The countdown is written only while sending is disabled, so a tick that arrives
            // after canSendCode turns true cannot overwrite the restored label.
            if (vm.canSendCode.value == false) {
                binding.buttonCode.text = getString(R.string.count_down_text, it)
            }
        }
        // launchWhenStarted suspends collection while the view is below STARTED, and the scope is
        // cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            vm.resultEvent.collect {
                if (it is ViewModelResult.Failure) {
                    Snackbar.make(
                        view,
                        getString(R.string.toast_error, it.error?.message),
                        Snackbar.LENGTH_LONG
                    ).setAction(R.string.dismiss) {}
                        .show()
                } else if (it is ViewModelResult.Success<*>) {
                    // Only the send-code success is announced; other successful results are
                    // ignored here.
                    if (it.tag == VerifyAccountViewModel.TAG_SEND_CODE) {
                        Snackbar.make(
                            view,
                            getString(R.string.send_code_success),
                            Snackbar.LENGTH_SHORT
                        )
                            .show()
                    }
                }
            }
        }
    }

    private fun sendCode() {
        if (validateEmail()) {
            hideKeyboard()
            val email = binding.editTextEmail.text.toString().trim()
            vm.sendCode(email)
        }
    }

    private fun doNext() {
        hideKeyboard()
        // Because && short-circuits, a bad email stops here and leaves the code field's error as
        // it was.
        if (validateEmail() && validateCode()) {
            val email = binding.editTextEmail.text.toString().trim()
            val code = binding.editTextCode.text.toString().trim()
            val action = VerifyAccountFragmentDirections.actionToResetPasswordFragment(
                email = email,
                code = code
            )
            findNavController().navigate(action)
        }
    }

    /**
     * An empty input and a malformed address get different messages. showError only suppresses
     * setting them, while a valid address always clears the error.
     */
    private fun validateEmail(showError: Boolean = true): Boolean {
        val email = binding.editTextEmail.text.toString().trim()
        return if (email.isEmpty()) {
            if (showError) binding.textLayoutEmail.error = getString(R.string.validate_email_error)
            false
        } else {
            if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                binding.textLayoutEmail.error = null
                true
            } else {
                if (showError) binding.textLayoutEmail.error =
                    getString(R.string.validate_email_error_2)
                false
            }
        }
    }

    /**
     * Any non-blank code is accepted, with no length or digit check.
     */
    private fun validateCode(showError: Boolean = true): Boolean {
        val code = binding.editTextCode.text.toString().trim()
        return if (code.isEmpty()) {
            if (showError) binding.textLayoutCode.error = getString(R.string.validate_code_error)
            false
        } else {
            binding.textLayoutCode.error = null
            true
        }
    }

    private fun hideKeyboard() {
        // The as? cast and the ?. call skip hiding the keyboard when no InputMethodManager is
        // returned, instead of throwing.
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE)
                as? InputMethodManager
        imm?.hideSoftInputFromWindow(view?.windowToken, 0)
    }
}
