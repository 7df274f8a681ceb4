/*
 * Runs the account screen: it shows the signed-in user's avatar and name or a sign-in button,
 * opens the emoticon and article list pages, copies a code to the clipboard, and lets the user
 * replace the avatar from the gallery or the camera. The view model's accountUser LiveData feeds
 * onUserChanged, which caches isBind and uid, and goToPage reads those values to decide between
 * navigating and asking the view model to request a login. Picked or captured images end up as a
 * File passed to vm.uploadImage. The view model's resultEvent flow drives the blocking loading
 * dialog and the error snackbar. The camera path depends on pendingPhotoFile being set before the
 * capture launches.
 */
package com.tornevia.android.emoticon.ui.account

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.databinding.FragmentAccountBinding
import com.tornevia.android.emoticon.domain.AccountArticleCategory
import com.tornevia.android.emoticon.domain.Utils
import com.tornevia.android.emoticon.domain.ViewModelResult
import com.tornevia.android.emoticon.ui.main.MainActivity
import com.tornevia.android.emoticon.utils.LogUtil
import com.tornevia.android.emoticon.AccountUser
import com.tornevia.android.emoticon.viewModelFactory
import kotlinx.coroutines.flow.collect
import org.koin.android.ext.android.getKoin
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import android.database.Cursor
import android.os.ParcelFileDescriptor

class AccountFragment : Fragment() {
    /**
     * The view model is built lazily through a factory, and its two constructor arguments are
     * resolved from Koin by the types the AccountViewModel constructor expects.
     */
    private val vm: AccountViewModel by viewModels {
        viewModelFactory {
            AccountViewModel(
                getKoin().get(),
                getKoin().get()
            )
        }
    }

    /**
     * showLoading replaces this reference on each call, so hideLoading only dismisses the dialog
     * created most recently.
     */
    private var loadingDialog: AlertDialog? = null
    /**
     * Cached from the last observed user, and read by goToPage. Until the first emission it is
     * false, so every list button asks for a login.
     */
    private var isBind: Boolean = false
    /**
     * Passed to the article list route and stays 0 until a user is observed.
     */
    private var uid: Long = 0L
    private lateinit var binding: FragmentAccountBinding

    /**
     * Holds the file the camera app writes into. takePicture sets it before launching the capture
     * so the result callback knows which file to upload.
     */
    private var pendingPhotoFile: File? = null

    /**
     * GetContent delivers null when the user backs out, and in that case nothing happens.
     */
    private val getGalleryImageContent =
        registerForActivityResult(ActivityResultContracts.GetContent()){ uri ->
            uri?.let {
                // call this to upload image
                handleImageUriFromGallery(uri)
            }
        }

    /**
     * TakePicture reports only success or failure, and the photo itself lands in the file whose
     * URI was passed to launch.
     */
    private val getCameraContent =
        registerForActivityResult(ActivityResultContracts.TakePicture()){ isOk ->
            if(isOk) {
                pendingPhotoFile?.let {
                    // call this to upload image
                    vm.uploadImage(it)
                }
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The lateinit binding is assigned here, and every later method that touches views depends
        // on this having run.
        binding = FragmentAccountBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner stops the updates once the view is destroyed, so
        // onUserChanged never touches a dead binding.
        vm.accountUser.observe(viewLifecycleOwner) { user ->
            onUserChanged(user)
        }
        binding.version.text = "Version 2.1.1"
        binding.logout.setOnClickListener { vm.doLogout() }
        binding.signIn.setOnClickListener {
            (activity as? MainActivity)?.startLoginActivity()
        }
        binding.emoticonCreate.setOnClickListener{
            goToPage {
                findNavController().navigate(
                    AccountFragmentDirections.actionToEmoticonCreatedFragment()
                )
            }
        }
        binding.emoticonCollect.setOnClickListener {
            goToPage{
                findNavController().navigate(
                    AccountFragmentDirections.actionToEmoticonCollectedFragment()
                )
            }
        }
        binding.articleCollect.setOnClickListener {
            goToArticlePage(AccountArticleCategory.Collected)
        }
        binding.articleLike.setOnClickListener {
            goToArticlePage(AccountArticleCategory.Liked)
        }
        binding.articleCrete.setOnClickListener {
            goToArticlePage(AccountArticleCategory.Created)
        }
        // If the clipboard service cannot be obtained, the tap does nothing and shows no message.
        binding.qqCode.setOnClickListener {
            val clipboard = activity?.getSystemService(
                Context.CLIPBOARD_SERVICE
            ) as? ClipboardManager
            val clip = ClipData.newPlainText(
                getString(R.string.copy_label),
                getString(R.string.qq_code)
            )
            if(clipboard!=null){
                clipboard.setPrimaryClip(clip)
                Snackbar.make(
                    requireView(),
                    getString(R.string.qq_code_copy_success_text),
                    Snackbar.LENGTH_SHORT
                ).show()
            }
        }
        // Item index 0 opens the gallery and any other index opens the camera, so this mapping
        // must follow the order of R.array.image_target.
        binding.btnAvatar.setOnClickListener {
            AlertDialog.Builder(requireActivity())
                .setItems(R.array.image_target) { _, which ->
                    when (which) {
                        0 -> chooseImageGallery()
                        else -> takePicture()
                    }
                }
                .show()
        }
        // launchWhenStarted suspends the collection while the view is below STARTED, so dialog and
        // snackbar calls only run while the screen is visible.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            vm.resultEvent.collect { result ->
                when (result) {
                    is ViewModelResult.Failure -> {
                        hideLoading()
                        getSnackBar(getString(R.string.toast_error,result.error?.message)).show()
                    }
                    is ViewModelResult.Loading -> {
                        // Only the TAG_RESET_AVATAR loading state opens the blocking dialog, and
                        // other loading tags show nothing.
                        if (result.tag == AccountViewModel.TAG_RESET_AVATAR) showLoading()
                    }
                    else -> {
                        // Any result other than Failure or Loading dismisses the loading dialog.
                        hideLoading()
                    }
                }
            }
        }
    }

    /**
     * The sign-in button is the inverse of the other four views. Avatar and name are only reloaded
     * while the user is bound, and when unbound the old values stay but are hidden.
     */
    private fun onUserChanged(user: AccountUser) {
        isBind = user.isBind
        uid = user.uid
        binding.signIn.isVisible = !user.isBind
        binding.logout.isVisible = user.isBind
        binding.avatar.isVisible = user.isBind
        binding.username.isVisible = user.isBind
        binding.btnAvatar.isVisible = user.isBind
        if (user.isBind) {
            Glide.with(requireContext())
                .load(user.avatar)
                .placeholder(R.drawable.image_placeholder)
                .into(binding.avatar)
            binding.username.text = user.username
        }
    }

    /**
     * A null message becomes empty snackbar text rather than failing.
     */
    private fun getSnackBar(message: String?, duration: Int = Snackbar.LENGTH_LONG): Snackbar {
        return Snackbar.make(binding.root,message ?: "",duration)
    }

    /**
     * Runs the navigation only for a bound user. Otherwise it hands off to vm.requestLogin and
     * does not navigate.
     */
    private fun goToPage(callback: ()->Unit){
        if(isBind){
            callback()
        } else {
            vm.requestLogin()
        }
    }

    /**
     * Passes the cached uid, so it relies on onUserChanged having run first.
     */
    private fun goToArticlePage(category: AccountArticleCategory) {
        goToPage {
            findNavController().navigate(
                AccountFragmentDirections.actionToAccountArticleFragment(uid, category)
            )
        }
    }

    /**
     * The dialog cannot be cancelled by the user, so only hideLoading closes it.
     */
    fun showLoading(){
        val builder = MaterialAlertDialogBuilder(requireContext()).apply {
            setView(R.layout.alert_dialog_loading)
            setCancelable(false)
        }
        loadingDialog = builder.create()
        loadingDialog?.show()
    }

    fun hideLoading(){
        loadingDialog?.dismiss()
    }

    private fun takePicture() {
        // Create the File where the photo should go
        var photoFile: File? = null
        // If creating the file throws IOException, a snackbar is shown and photoFile stays null,
        // so the capture below is skipped.
        try {
            photoFile = Utils.createImageFile(requireContext(),"emoticon_user_avatar")
        } catch (ex: IOException) {
            getSnackBar(getString(R.string.no_camera_activity),Snackbar.LENGTH_SHORT).show()
        }
        // Continue only if the File was successfully created
        photoFile?.let {
            // FileProvider exposes the private file as a content URI under Utils.AUTHORITY_FILE,
            // which the camera app needs in order to write to it.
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
        this.getGalleryImageContent.launch("image/*")
    }

    private fun handleImageUriFromGallery(uri: Uri) {
        val resolver = requireContext().contentResolver
        // A null cursor or an empty result is only logged, and no upload happens.
        val returnCursor: Cursor? = resolver.query(uri, null, null, null, null)
        if (returnCursor == null) {
            LogUtil.d("REQUEST_IMAGE_PICK", "count is null")
        } else if (returnCursor.count == 0) {
            LogUtil.d("REQUEST_IMAGE_PICK", "count is 0")
            returnCursor.close()
        } else {
            // copy the picked image into the cache dir under its display name, then upload it
            val nameIndex = returnCursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)
            returnCursor.moveToFirst()
            // The display name comes from the content provider and is used as the cache file name.
            val name = returnCursor.getString(nameIndex)
            returnCursor.close()
            // If no descriptor can be opened, the method returns without uploading.
            val pfd: ParcelFileDescriptor = resolver.openFileDescriptor(uri, "r", null) ?: return
            val inputStream = FileInputStream(pfd.fileDescriptor)
            val cacheDir = requireContext().cacheDir
            // File(name).name keeps only the last path segment, so "a/b.png" becomes "b.png".
            val imageFile = File(cacheDir, File(name).name)
            // Rejects names that still resolve outside cacheDir. For example, ".." makes
            // File(cacheDir, "..") canonicalize to cacheDir's parent, whose parent is not
            // cacheDir.
            if (imageFile.canonicalFile.parentFile != cacheDir.canonicalFile) {
                LogUtil.d("REQUEST_IMAGE_PICK", "invalid display name")
                pfd.close()
                return
            }
            // The descriptor and both streams are closed once the copy ends, also when it fails.
            pfd.use { inputStream.use { FileOutputStream(imageFile).use { outputStream -> inputStream.copyTo(outputStream) } } }
            // The upload runs only after the copy completes. A later pick with the same display
            // name overwrites this cache file.
            vm.uploadImage(imageFile)
        }
    }

}
