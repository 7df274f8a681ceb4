/*
 * onViewCreated fills the search field with the saved query and sets up a two-page pager with
 * tabs. Pressing the keyboard action stores the trimmed text and pushes it to whichever tab
 * fragments exist. Pages made later read the stored query when they are created.
 */
package com.tornevia.android.emoticon.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.databinding.FragmentSearchBinding

/**
 * Search screen: a search field over an emoticon tab and an article tab, each handed the query.
 * The optional argument "query" comes from the deep link search?query=.
 */
class SearchFragment : Fragment() {

    private lateinit var binding: FragmentSearchBinding
    /**
     * The field lives on the fragment, not the view, so a query survives when the view is rebuilt.
     */
    private var query: String? = null
    /**
     * References to the tab fragments that the adapter creates; each stays null until its page is
     * built.
     */
    private var emoticonFragment: SearchEmoticonFragment? = null
    private var articleFragment: SearchArticleFragment? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The argument is read only while no query exists, so a typed search is not replaced by
        // the deep-link value when the view comes back.
        if (query == null) query = arguments?.getString("query")
        binding.appBar.setNavigationOnClickListener { findNavController().navigateUp() }
        binding.editTextSearch.setText(query)
        binding.editTextSearch.setOnEditorActionListener { v, _, _ ->
            doSearch(v.text.toString().trim())
            // Returning true consumes the editor action.
            true
        }
        binding.pager.adapter = PagerAdapter(this)
        // Tab 0 gets the emoticon title and every other tab the article title, matching the
        // adapter's order.
        TabLayoutMediator(binding.tabLayout, binding.pager) { tab, position ->
            tab.text = getString(if (position == 0) R.string.search_tab_emoticon else R.string.search_tab_article)
        }.attach()
    }

    private fun doSearch(query: String) {
        // The query is stored first, so a page created afterwards starts with it.
        this.query = query
        // Tabs not created yet are null here and are skipped.
        emoticonFragment?.doSearch(query)
        articleFragment?.doSearch(query)
    }

    inner class PagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        /**
         * Two pages: emoticons at 0, articles at 1.
         */
        override fun getItemCount() = 2

        // A page created after a search starts with the current query.
        override fun createFragment(position: Int): Fragment = when (position) {
            // The reference is kept so that later searches reach this page.
            0 -> SearchEmoticonFragment(query).also { emoticonFragment = it }
            1 -> SearchArticleFragment(query).also { articleFragment = it }
            else -> throw Exception("only 2 position")
        }
    }
}
