/*
 * Shows one article. The navigation id drives a request through ArticleViewModel, whose LiveData
 * switches between a skeleton placeholder and a WebView and fills the comment, like and collect
 * buttons. Each article emission is stored in articleData and reloads a bundled HTML page. That
 * page pulls the data back as JSON and calls into the fragment through a JavaScript bridge to open
 * the author, the action sheet, an image gallery or links. Child dialogs read their input through
 * the callback interfaces implemented here, and one-shot resultEvent values drive the loading
 * dialog, error snackbars and leaving after deletion.
 */
package com.tornevia.android.emoticon.ui.article

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.data.model.Article
import com.tornevia.android.emoticon.databinding.FragmentArticleBinding
import com.tornevia.android.emoticon.domain.ReportTarget
import com.tornevia.android.emoticon.domain.RequestState
import com.tornevia.android.emoticon.domain.ViewModelResult
import com.tornevia.android.emoticon.domain.model.CommentHost
import com.tornevia.android.emoticon.domain.model.SimpleUser
import com.tornevia.android.emoticon.domain.repository.EmoticonRepository
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.ui.ImageGalleryDialog
import com.tornevia.android.emoticon.ui.comment.CommentsDialog
import com.tornevia.android.emoticon.ui.components.SkeletonView
import com.tornevia.android.emoticon.ui.main.MainActivity
import com.tornevia.android.emoticon.ui.report.ReportDialog
import com.tornevia.android.emoticon.viewModelFactory

import kotlinx.coroutines.flow.collect

import org.koin.android.ext.android.getKoin

class ArticleFragment : Fragment(), CommentsDialog.Callback, ArticleActionSheet.Callback,
    ReportDialog.Callback, ImageGalleryDialog.Listener {
    /**
     * The page is a local asset. The article is not passed in the URL; the page reads it through
     * the bridge's getArticleData, so articleData must be set before this page is loaded.
     */
    private val SETUP_HTML = "file:///android_asset/article/article.html"

    private val args: ArticleFragmentArgs by navArgs()

    /**
     * Both repositories come from Koin's root scope and are handed to the view model through
     * viewModelFactory. The viewModels delegate keeps one instance per fragment across
     * configuration changes.
     */
    private val vm: ArticleViewModel by viewModels {
        viewModelFactory {
            ArticleViewModel(
                getKoin().scopeRegistry.rootScope.get<EmoticonRepository>(),
                getKoin().scopeRegistry.rootScope.get<UserPreferencesRepository>()
            )
        }
    }
    private val articleId get() = args.id

    private lateinit var binding: FragmentArticleBinding
    /**
     * Stays null until the first article emission. Until then navigateToUser does nothing, the
     * action sheet treats the user as not the owner, and getArticleData serializes null.
     */
    private var articleData: Article? = null
    /**
     * Written by the bridge's previewImage on the main thread just before the gallery is shown.
     * The gallery reads both values back through the ImageGalleryDialog.Listener methods.
     */
    private var previewImages: List<String> = emptyList()
    private var currentImageIndex = 0
    private var loadingDialog: AlertDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentArticleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vm.setDeepLink(articleId, args.title)
        binding.appBar.title = args.title
        binding.appBar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
        // The skeleton shows Loading before the first state emission. Retry re-sends the same
        // request for articleId.
        binding.skeleton.state = SkeletonView.State.Loading
        binding.skeleton.setRetry {
            doRequest()
        }
        vm.state.observe(viewLifecycleOwner) {
            when (it) {
                is RequestState.Loading -> {
                    binding.skeleton.visibility = View.VISIBLE
                    binding.skeleton.state = SkeletonView.State.Loading
                }
                is RequestState.Failure -> {
                    binding.skeleton.visibility = View.VISIBLE
                    binding.skeleton.state = SkeletonView.State.Error
                }
                is RequestState.Success -> {
                    binding.skeleton.visibility = View.GONE
                }
            }
            // The web view is always the inverse of the skeleton. Loading and Failure hide the web
            // view, and Success shows it.
            binding.webView.visibility =
                if (binding.skeleton.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        vm.article.observe(viewLifecycleOwner) {
            articleData = it
            // A count of 0 leaves the button without text. A count of 3 shows "3".
            binding.buttonComment.text =
                if (it.commentCount > 0) it.commentCount.toString() else null
            showContent()
        }
        // The pair holds whether the user has liked the article and the like count. The collect
        // pair below has the same shape.
        vm.likeState.observe(viewLifecycleOwner) {
            binding.buttonLike.isSelected = it.first
            binding.buttonLike.text = if (it.second > 0) it.second.toString() else null
        }
        vm.collectState.observe(viewLifecycleOwner) {
            binding.buttonCollect.isSelected = it.first
            binding.buttonCollect.text = if (it.second > 0) it.second.toString() else null
        }
        binding.buttonComment.setOnClickListener {
            // The dialog is built inside a lambda, so it appears only if the view model invokes
            // that lambda.
            vm.showCommentDialog { CommentsDialog().show(childFragmentManager, CommentsDialog.TAG) }
        }
        binding.buttonLike.setOnClickListener { vm.doLike(articleId) }
        binding.buttonCollect.setOnClickListener { vm.doCollect(articleId) }
        // Collection follows the view lifecycle and pauses while the view is below STARTED. Only
        // TAG_DELETE_ARTICLE shows the loading dialog and navigates up on success. Other tags
        // reach hideLoading or the snackbar only.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            vm.resultEvent.collect {
                when (it) {
                    is ViewModelResult.Failure -> {
                        hideLoading()
                        getSnackBar(getString(R.string.toast_error, it.error?.message)).show()
                    }
                    is ViewModelResult.Loading -> {
                        when (it.tag) {
                            ArticleViewModel.TAG_DELETE_ARTICLE -> {
                                showLoading()
                            }
                        }
                    }
                    is ViewModelResult.Success<*> -> {
                        hideLoading()
                        when (it.tag) {
                            ArticleViewModel.TAG_DELETE_ARTICLE -> {
                                findNavController().navigateUp()
                            }
                        }
                    }
                }
            }
        }
        // The web view is set up before the request, so the bridge and client exist before
        // showContent can load the page.
        initWebView()
        doRequest()
    }

    override fun onStart() {
        super.onStart()

    }

    override fun onStop() {
        super.onStop()

    }

    private fun getSnackBar(message: String?, duration: Int = Snackbar.LENGTH_LONG): Snackbar {
        // A null message is replaced, because Snackbar.make needs non-null text.
        return Snackbar.make(requireView(), message ?: "", duration)
    }

    private fun doRequest() {
        vm.doRequest(articleId)
    }

    private fun showActionSheet() {
        vm.showActionSheet {
            ArticleActionSheet().show(childFragmentManager, ArticleActionSheet.TAG)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // JavaScript must be on for the page to call the bridge registered below.
        binding.webView.settings.javaScriptEnabled = true
        // The page's scripts reach WebAppInterface under the name "Android".
        binding.webView.addJavascriptInterface(WebAppInterface(this), "Android")
        binding.webView.webViewClient = object : WebViewClient() {
            // Each link the page navigates to is offered to an external activity. Returning true
            // stops the WebView from loading it itself, even when no activity handles the link.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // As in handleLink, only a link that some activity can handle is started.
                if (intent.resolveActivity(requireActivity().packageManager) != null) startActivity(intent)
                return true
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // On any SSL error the load is cancelled rather than continued.
                handler?.cancel()
            }
        }
    }

    private fun navigateToUser() {
        // The author's id, nickname and avatar become a SimpleUser. The cast requires the hosting
        // activity to be MainActivity, or it throws ClassCastException.
        articleData?.let {
            (activity as MainActivity).navigationToUser(SimpleUser(it.userId, it.userNickname, it.userAvatar))
        }
    }

    private fun showContent() {
        // Each article emission reloads the page, so the page re-reads the current articleData
        // every time.
        binding.webView.loadUrl(SETUP_HTML)
    }

    fun showLoading() {
        // Each call builds a new dialog that cannot be cancelled, so the user cannot dismiss it
        // while deletion runs. The next Success or Failure result dismisses the latest one.
        loadingDialog = MaterialAlertDialogBuilder(requireContext())
            .setView(R.layout.alert_dialog_loading)
            .setCancelable(false)
            .create()
        loadingDialog?.show()
    }

    fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun commentsDialogGetHost(): CommentHost {
        return CommentHost.Article(articleId)
    }

    override fun articleActionSheetGetOwner(): Boolean {
        // This is false until the article has loaded.
        return articleData?.isOwner ?: false
    }

    override fun articleActionSheetHandleAction(action: ArticleActionSheet.Action) {
        when (action) {
            ArticleActionSheet.Action.ReportArticle -> {
                ReportDialog().show(childFragmentManager, ReportDialog.TAG)
            }
            // Deletion runs only after the user confirms. vm.deleteArticle then reports through
            // resultEvent under TAG_DELETE_ARTICLE.
            ArticleActionSheet.Action.DeleteArticle -> {
                MaterialAlertDialogBuilder(
                        requireContext(),
                    R.style.ThemeOverlay_App_MaterialAlertDialog_Confirm
                )
                        .setTitle(R.string.delete_article)
                        .setMessage(R.string.delete_article_message)
                        .setPositiveButton(R.string.delete_article) { _, _ ->
                            vm.deleteArticle(articleId)
                        }
                        .setNegativeButton(R.string.cancel) { _, _ ->
                        }
                        .create().show()
            }
            ArticleActionSheet.Action.EditArticle -> {
                // The editor receives only the article id.
                val dir = ArticleFragmentDirections.actionToEditorFragment(
                        articleId
                )
                findNavController().navigate(dir)
            }
            else -> {}
        }
    }

    /**
     * The report dialog files the report against this article's id.
     */
    override fun getReportItem(): ReportDialog.ReportItem =
        ReportDialog.ReportItem(articleId, ReportTarget.Article)

    override fun imageGalleryGetImages(): List<String> {
        return previewImages
    }

    override fun imageGalleryGetCurrentIndex(): Int {
        return currentImageIndex
    }

    /**
     * Every public method is callable from the page's JavaScript. It keeps a reference to the
     * fragment and reads or writes that fragment's fields.
     */
    private class WebAppInterface(private val fragment: ArticleFragment) {
        private val gson = Gson()

        @SuppressLint("UseRequireInsteadOfGet")
        @JavascriptInterface
        fun isDarkThemeOn(): Boolean {
            // Masks uiMode to its night bits and compares them with UI_MODE_NIGHT_YES. A null
            // context makes the left side null, so the result is false.
            return fragment.context?.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        }

        @JavascriptInterface
        fun navigateToUser() {
            // JavascriptInterface methods run on a WebView background thread, so fragment and UI
            // work is posted to the main thread. If activity is null, the call
            // is dropped.
            fragment.activity?.runOnUiThread {
                fragment.navigateToUser()
            }
        }

        @JavascriptInterface
        fun showActionSheet() {
            fragment.activity?.runOnUiThread {
                fragment.showActionSheet()
            }
        }

        @JavascriptInterface
        fun getArticleData(): String {
            // Serializes the current articleData with Gson. Before the first article it returns
            // the JSON text null.
            return gson.toJson(fragment.articleData)
        }

        @JavascriptInterface
        fun previewImage(images: Array<String>, index: Int) {
            fragment.activity?.runOnUiThread {
                fragment.previewImages = images.toList()
                fragment.currentImageIndex = index
                ImageGalleryDialog().show(fragment.childFragmentManager, "ImageGalleryDialog")
            }
        }

        @JavascriptInterface
        fun handleLink(src: String) {
            // A blank src returns before anything is posted to the main thread.
            if (src.isBlank()) return
            fragment.activity?.runOnUiThread {
                val uri = Uri.parse(src)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // The resolveActivity check starts the intent only when some activity can handle
                // it. This avoids ActivityNotFoundException.
                if (intent.resolveActivity(fragment.requireActivity().packageManager) != null) {
                    ContextCompat.startActivity(fragment.requireActivity(), intent, null)
                }
            }
        }
    }
}
