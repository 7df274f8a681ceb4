/*
 * Runs a login screen that checks an email and a password, passes them to a LoginViewModel and
 * reacts to the results it emits. doLogin can be started from the submit button or from the
 * keyboard's Done action on the password field. It hides the keyboard, validates both fields and
 * only then calls vm.login. Results arrive on vm.resultEvent. Events tagged TAG_LOGIN move the
 * SpinnerButton between LOADING and NORMAL and show a Snackbar. On success, the code calls
 * afterLogin on the host activity. ValidationTextWatcher keeps the submit button's enabled state
 * in step with both fields.
 */
package com.tornevia.android.emoticon.ui.login

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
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
import com.tornevia.android.emoticon.databinding.FragmentLoginBinding
import com.tornevia.android.emoticon.domain.ViewModelResult
import com.tornevia.android.emoticon.domain.repository.LoginRepository
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.ui.components.SpinnerButton
import com.tornevia.android.emoticon.viewModelFactory
import kotlinx.coroutines.flow.collect
import org.koin.android.ext.android.get

class LoginFragment: Fragment() {

    /**
     * Set in onCreateView; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentLoginBinding

    /**
     * Created lazily on first access, with both repositories resolved through Koin's get();
     * viewModels keeps one instance per fragment across configuration changes.
     */
    private val vm : LoginViewModel by viewModels {
        viewModelFactory {
            val repo : LoginRepository = get()
            val pref : UserPreferencesRepository = get()
            LoginViewModel(repo, pref)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the Fragment attaches the returned root itself.
        binding = FragmentLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.tip2.setOnClickListener {
            val action = LoginFragmentDirections.actionToRegisterFragment()
            findNavController().navigate(action)
        }

        binding.resetPassword.setOnClickListener {
            val action = LoginFragmentDirections.actionToVerifyAccountFragment()
            findNavController().navigate(action)
        }

        // Returning true consumes Done so the IME does not also act on it; any other action
        // returns false and keeps its default handling.
        binding.editTextPassword.setOnEditorActionListener { _, actionId, _ ->
            when(actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    doLogin()
                    true
                }
                else -> false
            }
        }

        binding.submit.addClickListener { doLogin() }

        // Collection is tied to the view lifecycle, so it stops when the view is destroyed and
        // pauses while the view is below STARTED.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            vm.resultEvent.collect { event ->
                when(event) {
                    is ViewModelResult.Success<*> -> {
                        // The flow may carry other tags; only TAG_LOGIN events change this screen.
                        if (event.tag == LoginViewModel.TAG_LOGIN) {
                            binding.submit.state = SpinnerButton.State.NORMAL
                            Snackbar.make(view, getString(R.string.login_success), Snackbar.LENGTH_SHORT).show()
                            (requireActivity() as LoginActivity).afterLogin()
                        }
                    }
                    is ViewModelResult.Loading -> {
                        if (event.tag == LoginViewModel.TAG_LOGIN)
                            binding.submit.state = SpinnerButton.State.LOADING
                    }
                    is ViewModelResult.Failure -> {
                        if (event.tag == LoginViewModel.TAG_LOGIN) {
                            binding.submit.state = SpinnerButton.State.NORMAL
                            val error = event.error
                            // error may be null, in which case a null message is formatted into
                            // the string.
                            Snackbar.make(view, getString(R.string.toast_error, error?.message), Snackbar.LENGTH_LONG).show()
                        }
                    }
                }
            }
        }

    }

    private fun doLogin() {
        hideKeyboard()
        // Short-circuits, so an invalid email skips password validation. With both fields empty,
        // only the email error appears.
        if(!validateEmail() || !validatePassword()) return
        // The values are trimmed exactly as the validators trim them, so what is checked is what
        // is sent.
        vm.login(binding.editTextEmail.text.toString().trim(), binding.editTextPassword.text.toString().trim())
    }

    /**
     * Returns true only for non-empty trimmed text matching Patterns.EMAIL_ADDRESS, and clears the
     * error only then. With showError false, a failure leaves any existing error as it is. For
     * example, "   " trims to length 0 and sets the empty-field error.
     */
    private fun validateEmail(showError: Boolean = true) : Boolean{
        val email = binding.editTextEmail.text.toString().trim()
        when (email.length) {
            0 -> if (showError) { binding.textLayoutEmail.error = getString(R.string.validate_email_error) }
            else -> when {
                Patterns.EMAIL_ADDRESS.matcher(email).matches() -> {
                    binding.textLayoutEmail.error = null
                    return true
                }
                else -> if (showError) { binding.textLayoutEmail.error = getString(R.string.validate_email_error_2) }
            }
        }
        return false
    }

    /**
     * Non-empty after trimming counts as valid. The error is cleared whenever text is present,
     * even when showError is false.
     */
    private fun validatePassword(showError: Boolean = true) : Boolean {
        val password = binding.editTextPassword.text.toString().trim()
        when (password.length) {
        0 -> { if (showError) binding.textLayoutPassword.error = getString(R.string.validate_password_error) }
        else -> binding.textLayoutPassword.error = null
    }
    return password.isNotEmpty()
}

    private fun hideKeyboard() {
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE)
        // getSystemService returns a nullable Any, so the type check also smart-casts.
        if (imm is InputMethodManager) {
            imm.hideSoftInputFromWindow(view?.windowToken, 0)
        }
    }

    /**
     * view identifies which field this watcher observes. After each edit, it shows errors for that
     * field and checks the other field silently.
     */
    inner class ValidationTextWatcher(private val view: View): TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            // A view matching neither field leaves everything unchanged.
            when (view) {
                binding.editTextEmail -> {
                    when {
                        validateEmail() -> {
                            // A LOADING state is never overwritten, so an in-flight login keeps
                            // its spinner.
                            if (binding.submit.state != SpinnerButton.State.LOADING) {
                                // Example: a valid email with an empty password gives
                                // validatePassword(false) false, which sets DISABLED without
                                // showing a password error.
                                binding.submit.state = if (validatePassword(false)) SpinnerButton.State.NORMAL else SpinnerButton.State.DISABLED
                            }
                        }
                        else -> when (binding.submit.state != SpinnerButton.State.LOADING) {
                            true -> binding.submit.state = SpinnerButton.State.DISABLED
                            false -> {}
                        }
                    }
                }
                binding.editTextPassword -> {
                    when {
                        validatePassword() -> {
                            if (binding.submit.state != SpinnerButton.State.LOADING) {
                                binding.submit.state = if (validateEmail(false)) SpinnerButton.State.NORMAL else SpinnerButton.State.DISABLED
                            }
                        }
                        else -> when (binding.submit.state != SpinnerButton.State.LOADING) {
                            true -> binding.submit.state = SpinnerButton.State.DISABLED
                            false -> {}
                        }
                    }
                }
            }
        }
    }

}
