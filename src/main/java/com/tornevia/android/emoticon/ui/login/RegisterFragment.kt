/*
 * Shows a registration form, checks its username, email and password fields, and passes them to a
 * RegisterViewModel whose two repositories come from Koin. The keyboard's done action and the
 * submit button both run doSubmit, which hides the keyboard, validates, puts the button into its
 * loading state and calls register. Results come back through vm.resultEvent, collected while the
 * view is started. Either outcome returns the button to normal; success shows a snackbar and calls
 * afterLogin on the host activity, while failure shows the error message. binding is set in
 * onCreateView, so every listener and collector relies on that having run first.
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
import com.tornevia.android.emoticon.databinding.FragmentRegisterBinding
import com.tornevia.android.emoticon.domain.ViewModelResult
import com.tornevia.android.emoticon.domain.repository.LoginRepository
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.ui.components.SpinnerButton
import com.tornevia.android.emoticon.viewModelFactory
import kotlinx.coroutines.flow.collect
import org.koin.android.ext.android.getKoin

class RegisterFragment : Fragment() {

    lateinit var binding: FragmentRegisterBinding
    /**
     * The factory lambda runs only when the view model is first needed, and both repositories are
     * looked up from Koin at that moment.
     */
    private val vm: RegisterViewModel by viewModels {
        viewModelFactory {
            RegisterViewModel(
                getKoin().get<LoginRepository>(),
                getKoin().get<UserPreferencesRepository>()
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentRegisterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returning true consumes the done action; any other action returns false so the keyboard
        // handles it as usual.
        binding.editTextPassword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                doSubmit()
                true
            } else false
        }
        binding.submit.addClickListener {
            doSubmit()
        }
        binding.tip2.setOnClickListener {
            findNavController().navigateUp()
        }
        binding.privacy2.setOnClickListener {
            val directions = RegisterFragmentDirections
                .actionToWebViewFragment("https://app.example/#/privacy")
            findNavController().navigate(directions)
        }
        // Collection is tied to the view's lifecycle: it pauses while the view is stopped and is
        // cancelled when the view is destroyed, so binding is not used after the view is gone.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            vm.resultEvent.collect { result ->
                when (result) {
                    is ViewModelResult.Success<*> -> {
                        // Only results tagged TAG_REGISTER are acted on; other tags fall through
                        // with no effect.
                        when (result.tag) {
                            RegisterViewModel.TAG_REGISTER -> {
                                // The cast on the following line throws ClassCastException if this
                                // fragment is hosted by any activity other than LoginActivity.
                                binding.submit.state = SpinnerButton.State.NORMAL
                                Snackbar.make(view, getString(R.string.register_success), Snackbar.LENGTH_SHORT).show()
                                (requireActivity() as LoginActivity).afterLogin()
                            }
                        }
                    }
                    is ViewModelResult.Failure -> {
                        when (result.tag) {
                            RegisterViewModel.TAG_REGISTER -> {
                                binding.submit.state = SpinnerButton.State.NORMAL
                                Snackbar.make(view, getString(R.string.toast_error, result.error?.message), Snackbar.LENGTH_LONG).show()
                            }
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    private fun doSubmit() {
        hideKeyboard()
        // The checks run in this order and stop at the first failure, so later fields keep their
        // old error state. For example, an empty username leaves an invalid email unflagged until
        // the username is filled in.
        when {
            !validateAgreePrivacy() ->  return
            !validateUsername() -> return
            !validateEmail() -> return
            !validatePassword() -> return
        }
        // The values are sent trimmed, as validation checked them.
        val username = binding.editTextUsername.text.toString().trim()
        val email = binding.editTextEmail.text.toString().trim()
        val password = binding.editTextPassword.text.toString().trim()
        // Only the result collector sets the button back to NORMAL, so it stays loading until the
        // view model emits a register result.
        binding.submit.state = SpinnerButton.State.LOADING
        vm.register(username, email, password)
    }

    // Privacy agreement is not checked; always passes
    private fun validateAgreePrivacy(): Boolean {
        return true
    }

    /**
     * With showError false a failure sets no message, but a valid value still clears any existing
     * error. All callers here use the default.
     */
    private fun validateUsername(showError: Boolean = true): Boolean {
        val username = binding.editTextUsername.text.toString().trim()
        return if (username.isEmpty()) {
            if(showError) binding.textLayoutName.error = getString(R.string.validate_username_error)
            false
        } else {
            binding.textLayoutName.error = null
            true
        }
    }

    private fun validateEmail(showError: Boolean = true): Boolean {
        val email = binding.editTextEmail.text.toString().trim()
        return if (email.isEmpty()) {
            if(showError) binding.textLayoutEmail.error = getString(R.string.validate_email_error)
            false
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            if(showError) binding.textLayoutEmail.error = getString(R.string.validate_email_error_2)
            false
        } else {
            binding.textLayoutEmail.error = null
            true
        }
    }

    private fun validatePassword(showError: Boolean = true): Boolean {
        val password = binding.editTextPassword.text.toString().trim()
        return if (password.isEmpty()) {
            if(showError) binding.textLayoutPassword.error = getString(R.string.validate_password_error)
            false
        } else if (password.length < 6) {
            if(showError) binding.textLayoutPassword.error = getString(R.string.validate_password_error_2)
            false
        } else {
            binding.textLayoutPassword.error = null
            true
        }
    }

    private fun hideKeyboard() {
        // If the service is not an InputMethodManager, hiding is skipped; view?.windowToken is
        // null once the view is gone.
        val inputManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputManager?.hideSoftInputFromWindow(view?.windowToken, 0)
    }
}
