/*
 * Lets the user write a new article or edit an existing one in a rich-text editor, insert images
 * from the gallery or camera and links, then save it or leave with an optional draft. The
 * navigation argument id selects the mode: 0 means a new article, and any other id is loaded
 * through EditorViewModel. The fragment renders the view model's state, article and draft LiveData
 * into a skeleton view, the title field and the editor. Save and image-upload calls go to the view
 * model, and its resultEvent flow then drives a blocking loading dialog, navigation to the saved
 * article, image insertion or an error snackbar. The Save button's enabled state is recomputed
 * after every change to the title or the editor text.
 */
package com.tornevia.android.emoticon.ui.editor

import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.tornevia.android.emoticon.NavGraphDirections
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.databinding.FragmentEditorBinding
import com.tornevia.android.emoticon.domain.RequestState
import com.tornevia.android.emoticon.domain.Utils
import com.tornevia.android.emoticon.domain.ViewModelResult
import com.tornevia.android.emoticon.domain.model.UiArticle
import jp.wasabeef.richeditor.RichEditor
import com.tornevia.android.emoticon.network.response.GetUploadImageResponse
import com.tornevia.android.emoticon.ui.components.SkeletonView
import com.tornevia.android.emoticon.utils.LogUtil
import com.tornevia.android.emoticon.viewModelFactory
import kotlinx.coroutines.flow.collect
import org.koin.android.ext.android.getKoin
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import kotlin.io.copyTo

/**
 * Receives the link dialog's result through onLinkDialogPositiveClick and inserts the link into
 * the editor.
 */
class EditorFragment : Fragment(), LinkDialog.LinkDialogListener {
    /**
     * Assigned in onCreateView, so it must not be read before the view is created.
     */
    lateinit var binding: FragmentEditorBinding
    private val args: EditorFragmentArgs by navArgs()
    private val vm: EditorViewModel by viewModels {
        viewModelFactory {
            // Both constructor arguments are resolved from Koin by the parameter types
            // EditorViewModel expects.
            EditorViewModel(getKoin().get(), getKoin().get())
        }
    }
    private val articleId get() = args.id
    /**
     * Chooses the app-bar title and decides whether the skeleton is shown.
     */
    private val isNew get() = articleId == 0L
    /**
     * Holds only the dialog from the most recent showLoading call; hideLoading dismisses that one.
     */
    private var loadingDialog: AlertDialog? = null

    /**
     * Set by takePicture before the camera launches, because the TakePicture result reports only
     * success and not which file was written.
     */
    private var pendingPhotoFile: File? = null

    /**
     * Registered as a property initializer so registration happens before the fragment is started,
     * as the Activity Result API requires; a null uri means nothing was picked.
     */
    private val getGalleryImageContent =
        registerForActivityResult(
            ActivityResultContracts.GetContent()
        ) { uri: Uri? ->
            if (uri != null) {
                handleImageUriFromGallery(uri)
            }
        }

    private val getCameraContent = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { isSuccess: Boolean ->
        if (isSuccess) {
            pendingPhotoFile?.let {
                // Uploads the same file the camera wrote through the FileProvider uri.
                vm.uploadImage(it)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentEditorBinding.inflate(inflater, container, false)
        // The callback is created disabled and then enabled, so every back press goes to
        // doDismiss, which calls navigateUp itself when leaving is allowed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, false) {
            doDismiss()
        }.isEnabled = true
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.appBarTitle.text = if (isNew) getString(R.string.create_article)
        else getString(R.string.edit_article)
        // Save starts disabled and is enabled only by updateSaveButtonState, once both the title
        // and the content are non-blank.
        binding.buttonSave.apply {
            isEnabled = false
        }
        // action buttons
        binding.buttonSave.setOnClickListener {
            doSave()
        }
        binding.buttonCancel.setOnClickListener {
            doDismiss()
        }
        // listen input
        binding.editTitle.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Recomputes the Save button's state after each edit of the title.
                updateSaveButtonState()
            }
        })
        // skeleton view
        binding.skeleton.visibility = if (isNew) View.GONE else View.VISIBLE
        // Retry repeats the load for the same id after a failed request.
        binding.skeleton.setRetry {
            vm.doRequest(articleId)
        }
        // editor
        initEditor()
        // observe viewModel
        vm.state.observe(viewLifecycleOwner) { state ->
            when {
                // Success hides the skeleton for good; a later Loading or Failure only changes its
                // state and does not make it visible again.
                state is RequestState.Loading -> binding.skeleton.state = SkeletonView.State.Loading
                state is RequestState.Failure -> binding.skeleton.state = SkeletonView.State.Error
                state is RequestState.Success -> binding.skeleton.visibility = View.GONE
            }
        }
        // Setting the title fires the TextWatcher, so the Save button is updated once the article
        // is shown.
        vm.article.observe(viewLifecycleOwner) {
            binding.editor.setHtml(it.content)
            binding.editTitle.setText(it.title)
        }
        vm.draft.observe(viewLifecycleOwner) {
            // Offered only for a new article when the view model has a draft; Cancel leaves the
            // editor empty and isFromDraft unchanged.
            if (articleId == 0L && it != null) {
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.dialog_title_exist_draft)
                    .setMessage(R.string.dialog_message_exist_draft)
                    .setPositiveButton(R.string.load_draft) { _, _ ->
                        binding.editor.setHtml(it.content)
                        binding.editTitle.setText(it.title)
                        // Tells the view model that the current text came from the stored draft.
                        vm.isFromDraft = true
                    }
                    .setNegativeButton(R.string.cancel) { _, _ ->

                    }
                    .create()
                    .show()
            }
        }
        // viewModel events
        lifecycleScope.launchWhenStarted {
            // Only the save and upload tags show the blocking dialog, but a Failure with any tag
            // hides it.
            vm.resultEvent.collect { result ->
                when {
                    result is ViewModelResult.Loading -> when (result.tag) {
                        EditorViewModel.TAG_SAVE, EditorViewModel.TAG_UPLOAD_IMAGE -> showLoading()
                    }
                    result is ViewModelResult.Success<*> -> when (result.tag) {
                        EditorViewModel.TAG_SAVE -> {
                            hideLoading()
                            (result.body as? UiArticle)?.let {
                                goToArticle(it)
                            }
                        }
                        EditorViewModel.TAG_UPLOAD_IMAGE -> {
                            hideLoading()
                            val response = result.body as? GetUploadImageResponse
                            response?.let {
                                // Inserts the uploaded image by the src the server returned, with
                                // "image" as its alt text.
                                binding.editor.insertImage(it.src, "image")
                            }
                        }
                    }
                    result is ViewModelResult.Failure -> {
                        hideLoading()
                        // A missing error message is passed to the format string as null.
                        getSnackBar(getString(R.string.toast_error, result.error?.message)).show()
                    }
                }
            }
        }
        // init vm
        vm.doRequest(articleId)
    }

    private fun initEditor() {
        // Masks uiMode to its night bits, e.g. 0x21 & 0x30 gives 0x20, which is UI_MODE_NIGHT_YES
        // and selects white text. A null context or any other value selects black.
        when (context?.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)) {
            Configuration.UI_MODE_NIGHT_YES -> binding.editor.setEditorFontColor(
                ContextCompat.getColor(
                    requireContext(), R.color.white
                )
            )
            else -> binding.editor.setEditorFontColor(
                ContextCompat.getColor(
                    requireContext(), R.color.black
                )
            )
        }
        binding.editor.apply {
            setEditorFontSize(18)
            setPlaceholder(getString(R.string.editor_placeholder))
            setPadding(16, 10, 16, 10)
            // Reports the formatting at the caret, so these assignments overwrite the selection
            // state set by the toolbar's click handlers.
            setOnDecorationChangeListener { _, types ->
                binding.actionBold.isSelected = types.contains(RichEditor.Type.BOLD)
                binding.actionItalic.isSelected = types.contains(RichEditor.Type.ITALIC)
                binding.actionStrikethrough.isSelected =
                    types.contains(RichEditor.Type.STRIKETHROUGH)
                binding.actionUnderline.isSelected = types.contains(RichEditor.Type.UNDERLINE)
                binding.actionHeading1.isSelected = types.contains(RichEditor.Type.H1)
                binding.actionHeading2.isSelected = types.contains(RichEditor.Type.H2)
                binding.actionHeading3.isSelected = types.contains(RichEditor.Type.H3)
                binding.actionInsertBullets.isSelected =
                    types.contains(RichEditor.Type.UNORDEREDLIST)
                binding.actionInsertNumbers.isSelected = types.contains(RichEditor.Type.ORDEREDLIST)
            }
            // Keeps the Save button in step with the body text, as the TextWatcher does for the
            // title.
            setOnTextChangeListener { updateSaveButtonState() }
        }
        binding.actionBold.setOnClickListener {
            // Toggles the selection state before the formatting command runs; the decoration
            // listener later sets it to the editor's real state.
            binding.actionBold.isSelected = !binding.actionBold.isSelected
            binding.editor.setBold()
        }
        binding.actionItalic.setOnClickListener {
            binding.actionItalic.isSelected = !binding.actionItalic.isSelected
            binding.editor.setItalic()
        }
        binding.actionStrikethrough.setOnClickListener {
            binding.actionStrikethrough.isSelected = !binding.actionStrikethrough.isSelected
            binding.editor.setStrikeThrough()
        }
        binding.actionUnderline.setOnClickListener {
            binding.actionUnderline.isSelected = !binding.actionUnderline.isSelected
            binding.editor.setUnderline()
        }
        binding.actionHeading1.setOnClickListener {
            binding.actionHeading1.isSelected = !binding.actionHeading1.isSelected
            binding.editor.setHeading(1)
        }
        binding.actionHeading2.setOnClickListener {
            binding.actionHeading2.isSelected = !binding.actionHeading2.isSelected
            binding.editor.setHeading(2)
        }
        binding.actionHeading3.setOnClickListener {
            binding.actionHeading3.isSelected = !binding.actionHeading3.isSelected
            binding.editor.setHeading(3)
        }
        binding.actionInsertBullets.setOnClickListener {
            binding.actionInsertBullets.isSelected = !binding.actionInsertBullets.isSelected
            binding.editor.setBullets()
        }
        binding.actionInsertNumbers.setOnClickListener {
            binding.actionInsertNumbers.isSelected = !binding.actionInsertNumbers.isSelected
            binding.editor.setNumbers()
        }
        binding.actionInsertLink.setOnClickListener {
            // Gives the editor focus before the dialog opens, and the link is inserted once the
            // dialog reports back.
            binding.editor.focusEditor()
            showLinkDialog()
        }
        binding.actionInsertImage.setOnClickListener {
            // Gives the editor focus before the chooser opens, and the image is inserted once the
            // upload succeeds.
            binding.editor.focusEditor()
            imageChooser()
        }
    }

    private fun imageChooser() {
        val builder = AlertDialog.Builder(requireActivity())
        // Index 0 of R.array.image_target opens the gallery; any other index opens the camera.
        builder.setItems(R.array.image_target) { _, i ->
            when (i) {
                0 -> chooseImageGallery()
                else -> takePicture()
            }
        }
        builder.show()
    }

    private fun takePicture() {
        var photoFile: File? = null
        try {
           // On IOException photoFile stays null, the snackbar is shown, and the camera is not
           // launched.
           photoFile = Utils.createImageFile(requireContext(), "emoticon_article_img")
        } catch (ex: IOException) {
            getSnackBar(getString(R.string.no_camera_activity), Snackbar.LENGTH_SHORT).show()
        }
        // Continue only if the File was successfully created
        photoFile?.also {
            // The FileProvider uri gives the camera app a file it may write to.
            val photoURI: Uri = FileProvider.getUriForFile(
                requireContext(),
                Utils.AUTHORITY_FILE,
                it
            )
            pendingPhotoFile = it
            getCameraContent.launch(photoURI)
        }
    }

    private fun chooseImageGallery() {
        // The MIME filter limits the picker to images of any type.
        getGalleryImageContent.launch("image/*")
    }

    private fun handleImageUriFromGallery(selectedMediaUri: Uri) {
        val contentResolver = requireContext().contentResolver
        // The query is used only to read the display name, which becomes the name of the cache
        // copy.
        val mCursor = contentResolver.query(selectedMediaUri, null, null, null, null)

        // A null cursor or an empty one only logs; nothing is uploaded and the picked image is
        // ignored.
        if (mCursor == null) {
            LogUtil.d("REQUEST_IMAGE_PICK", "count is null")
        } else if (mCursor.count == 0) {
            LogUtil.d("REQUEST_IMAGE_PICK", "count is 0")
            mCursor.close()
        } else {
            // Throws if the provider has no DISPLAY_NAME column.
            val nameIndex = mCursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)
            mCursor.moveToFirst()
            val galleryFileName = mCursor.getString(nameIndex)
            mCursor.close()

            val parcelFileDescriptor =
                contentResolver.openFileDescriptor(selectedMediaUri, "r", null) ?: return

            val inputStream = FileInputStream(parcelFileDescriptor.fileDescriptor)
            // keep only the last path segment so the copy stays inside the cache dir
            val file = File(requireContext().cacheDir, File(galleryFileName).name)
            // The descriptor and both streams are closed once the copy ends, also when it fails.
            parcelFileDescriptor.use {
                // FileOutputStream truncates any cache file with the same name, so picking two
                // images with the same display name overwrites the first copy.
                inputStream.use { FileOutputStream(file).use { outputStream -> inputStream.copyTo(outputStream) } }
            }
            vm.uploadImage(file)
        }
    }

    private fun getSnackBar(message: String?, duration: Int = Snackbar.LENGTH_LONG): Snackbar {
        // A null message becomes an empty snackbar; requireView throws once the view is gone.
        return Snackbar.make(requireView(), message ?: "", duration)
    }

    private fun showLinkDialog() {
        val dialog = LinkDialog()
        // Shown through childFragmentManager with no tag.
        dialog.show(childFragmentManager, null)
    }


    private fun updateSaveButtonState() {
        val titleText = binding.editTitle.text.toString()
        val contentText = binding.editor.html
        // Both fields must be non-blank, so a title of only spaces keeps Save disabled.
        binding.buttonSave.isEnabled = ! titleText.isBlank() && !contentText.isBlank()
    }

    /**
     * Repeats the checks of updateSaveButtonState, reporting the title before the content when
     * both are blank.
     */
    private fun doSave() {
        // close keyboard
        hideKeyboard()
        val titleText = binding.editTitle.text.toString()
        val contentText = binding.editor.html
        if (titleText.isBlank()) {
            getSnackBar(getString(R.string.editor_title_empty_tint), Snackbar.LENGTH_SHORT).show()
            return
        }
        if (contentText.isBlank()) {
            getSnackBar(getString(R.string.editor_content_empty_tint), Snackbar.LENGTH_SHORT).show()
            return
        }
        // Passes articleId unchanged, so a new article is saved with id 0.
        vm.doSave(articleId, titleText, contentText)
    }

    fun goToArticle(articleData: UiArticle) {
        // Opens the saved article through a global action, with the id and title taken from the
        // saved result.
        NavGraphDirections.actionToArticleFragment(articleData.id, articleData.title).also {
            findNavController().navigate(it)
        }
    }

    fun showLoading() {
        val builder = MaterialAlertDialogBuilder(
            requireContext()
        )
        builder.setView(R.layout.alert_dialog_loading)
        // Not cancelable, so neither back nor an outside touch removes it; only hideLoading does.
        builder.setCancelable(false)
        loadingDialog = builder.create()
        loadingDialog?.show()
    }

    fun hideLoading() {
        loadingDialog?.dismiss()
    }

    /**
     * Closes the keyboard and any loading dialog, then asks before leaving when either field has
     * text. For example, a blank title with body "<p>x</p>" shows the dialog, while two blank
     * fields leave at once.
     */
    private fun doDismiss() {
        hideKeyboard()
        hideLoading()
        val title = binding.editTitle.text.toString()
        val content = binding.editor.html
        // Done discards the text; Save to draft leaves only when saveToDraft calls its callback;
        // Cancel stays in the editor.
        if (title.isNotBlank() || content.isNotBlank()) {
            MaterialAlertDialogBuilder(requireContext(), R.style.ThemeOverlay_App_MaterialAlertDialog_Confirm)
                .setTitle(R.string.dialog_title_before_pop_editor)
                .setMessage(R.string.dialog_message_before_pop_editor)
                .setPositiveButton(R.string.done) { _, _ ->
                    findNavController().navigateUp()
                }
                .setNeutralButton(R.string.save_to_draft) { _, _ ->
                    vm.saveToDraft(title, content) {
                        findNavController().navigateUp()
                    }
                }
                .setNegativeButton(R.string.cancel) { _, _ ->

                }
                .create()
                .show()
        } else {
            findNavController().navigateUp()
        }
    }

    override fun onLinkDialogPositiveClick(siteName: String, uri: String) {
        // A link is inserted only when both its name and its uri are non-blank; otherwise the
        // result is dropped without any message.
        if (siteName.isNotBlank() && uri.isNotBlank()) {
            binding.editor.insertLink(uri, siteName)
        }
    }

    private fun hideKeyboard() {
        // If the service cannot be cast to InputMethodManager, nothing is hidden.
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view?.windowToken, 0)
    }
}
