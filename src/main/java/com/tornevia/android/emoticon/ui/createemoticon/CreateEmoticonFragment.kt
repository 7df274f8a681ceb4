/*
 * Provides a screen for composing a new emoticon from a content field and a tag field. Typed tags
 * are split on "#" and added newest-first without duplicates to the fragment's items list, which
 * is pushed to an Epoxy controller that shows one closable chip per tag. Submitting checks that
 * the content and tags are non-empty, then calls doCreate with the tags joined by commas. Results
 * collected from resultEvent set the button's spinner state and show a snackbar.
 */
package com.tornevia.android.emoticon.ui.createemoticon

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.airbnb.epoxy.EpoxyController
import com.google.android.material.snackbar.Snackbar
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.databinding.CellChipBinding
import com.tornevia.android.emoticon.databinding.FragmentCreateEmoticonBinding
import com.tornevia.android.emoticon.domain.ViewModelResult
import com.tornevia.android.emoticon.ui.components.SpinnerButton
import com.tornevia.android.emoticon.ui.epoxy.ViewBindingKotlinModel
import com.tornevia.android.emoticon.viewModelFactory
import kotlinx.coroutines.flow.collect
import org.koin.android.ext.android.get

class CreateEmoticonFragment : Fragment() {
    /**
     * The view model is built by a factory that passes it a dependency resolved through Koin.
     */
    private val vm : CreateEmoticonViewModel by viewModels{ viewModelFactory { CreateEmoticonViewModel(get()) } }
    private lateinit var binding : FragmentCreateEmoticonBinding
    private lateinit var controller: CarouselController
    /**
     * Holds the tags, newest first with no duplicates after addTag; the controller sees changes
     * only through updateItems.
     */
    private var items : MutableList<String> = mutableListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCreateEmoticonBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.appBar.setNavigationOnClickListener { findNavController().navigateUp() }

        binding.submitButton.addClickListener {
            hideKeyboard()

            val content = binding.contentLayout.editText?.text.toString()
            if (content.isBlank()){
                Snackbar.make(requireView(), getString(R.string.empty_content_error), Snackbar.LENGTH_SHORT).show()
                return@addClickListener
            }
            // Text still left in the tag field is turned into tags first, so the user does not
            // have to press Done before submitting.
            val tagEditTextLength = binding.tagLayout.editText?.text?.length
            if (tagEditTextLength != null && tagEditTextLength > 0) createTags()
            // For example, ["b","a"] gives "b,a", and an empty list gives "", which is rejected
            // below.
            val tags = getTags()
            if (tags.isEmpty()){
                Snackbar.make(requireView(), getString(R.string.empty_tag_error), Snackbar.LENGTH_SHORT).show()
                return@addClickListener
            }

            vm.doCreate(content, tags)
        }

        // The Done key turns the typed text into chips; returning true consumes that action, and
        // any other action falls through to default handling.
        binding.tagLayout.editText?.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_DONE){
                createTags()
                return@setOnEditorActionListener true
            } else {
                false
            }
        }

        // Closing a chip removes its tag and pushes the list again so the carousel rebuilds.
        controller = CarouselController { tag ->
            items.remove(tag)
            updateItems()
        }
        binding.list.setControllerAndBuildModels(controller)

        // Collection runs only while the fragment is at least started.
        lifecycleScope.launchWhenStarted {
            vm.resultEvent.collect { result ->
                when(result) {
                    is ViewModelResult.Loading -> {
                        binding.submitButton.state = SpinnerButton.State.LOADING

                    }
                    is ViewModelResult.Failure -> {
                        // show error snack bar
                        binding.submitButton.state = SpinnerButton.State.NORMAL
                        Snackbar.make(requireView(), getString(R.string.toast_error, result.error?.message), Snackbar.LENGTH_LONG).show()
                    }
                    is ViewModelResult.Success<*> -> {
                        // show success snack bar
                        binding.submitButton.state = SpinnerButton.State.NORMAL
                        Snackbar.make(requireView(), getString(R.string.toast_success), Snackbar.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * Builds one chip model per tag and calls handler with the tag whose close icon was clicked.
     */
    private class CarouselController(private val handler: (tag: String) -> Unit) : EpoxyController() {
        var items: List<String> = emptyList()
            set(value) {
                field = value
                requestModelBuild() // This method will get called every time our list of items is updated.
            }

        override fun buildModels() {
            items.forEach { tag ->
                ChipCell (name = tag,
                    handler = { name -> handler(name) }
                ).id("cell_$tag").addTo(this)
            }
        }

        data class ChipCell (
            private val name: String,
            private val handler: (tag: String) -> Unit
        ) : ViewBindingKotlinModel<CellChipBinding>(R.layout.cell_chip) {
            override fun CellChipBinding.bind() {
                chip.setText(name)
                chip.setOnCloseIconClickListener { handler(name) }
            }
        }
    }

    /**
     * For example, "#cat#dog" splits into ["", "cat", "dog"]; the blank part is dropped, and
     * adding in order leaves "dog" first. Parts are not trimmed. The field is cleared only when
     * the input was not blank.
     */
    private fun createTags(){
        val input = binding.tagLayout.editText?.text.toString()
        if (input.isNotBlank()){
            input
                .split("#")
                .filter { it.isNotBlank() }
                .forEach { addTag(it) }
            binding.tagLayout.editText?.text?.clear()
        }
    }

    private fun addTag(name: String){
        if (name.isNotBlank()) {
            items.add(0, name)
            // distinct keeps the first occurrence, so a repeated tag moves to the front: ["a","b"]
            // plus "b" gives ["b","a","b"], which becomes ["b","a"].
            items = items.distinct().toMutableList()
            updateItems()
        }
    }

    private fun updateItems(){
        controller.items = items
    }

    private fun getTags() = items.joinToString(",")

    private fun hideKeyboard(){
        val imm = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager
        // This does nothing if the activity, the service or the view is unavailable.
        imm?.hideSoftInputFromWindow(view?.windowToken, 0)
    }
}
