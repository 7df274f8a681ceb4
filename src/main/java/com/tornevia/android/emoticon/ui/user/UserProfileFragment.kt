/*
 * Shows a user's profile page: it reads the uid from the navigation arguments, asks the view model
 * to load that user, and fills the header and tab labels from the view model's LiveData as results
 * arrive. A ViewPager2 holds two child pages, emoticons and articles, and TabLayoutMediator labels
 * the tabs by position. Failures emitted on the result flow appear as a snackbar while the view is
 * started. The binding is assigned in onCreateView, so every observer and updateUserInfo depends
 * on that step running first.
 */
package com.tornevia.android.emoticon.ui.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayoutMediator
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.databinding.FragmentUserProfileBinding
import com.tornevia.android.emoticon.domain.ViewModelResult
import com.tornevia.android.emoticon.viewModelFactory
import kotlinx.coroutines.flow.collect
import org.koin.android.ext.android.get

class UserProfileFragment : Fragment() {
    private lateinit var binding: FragmentUserProfileBinding
    /**
     * The factory builds the view model with a dependency that Koin resolves through get().
     */
    private val vm: UserProfileViewModel by viewModels {
        viewModelFactory { UserProfileViewModel(get()) }
    }
    private val navArgs : UserProfileFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentUserProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.topAppBar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
        // Resets the header to an empty name until userData arrives; the null avatar skips the
        // Glide load.
        updateUserInfo("","", null)
        binding.pager.adapter = PagerAdapter(this)
        // Labels are set by index and must stay in step with PagerAdapter.createFragment: 0 is
        // emoticons and 1 is articles.
        TabLayoutMediator(binding.tabLayout, binding.pager){tab, index->
            when(index){
                0 -> tab.text = getString(R.string.emoticon)
                1 -> tab.text = getString(R.string.article)
            }
        }.attach()
        vm.userData.observe(viewLifecycleOwner){
            // The first user data to arrive hides the loading indicator.
            binding.indicator.visibility = View.GONE
            updateUserInfo(
                it.avatar,
                it.username,
                it.time
            )
        }
        vm.workCount.observe(viewLifecycleOwner){
            // A count of zero or less leaves the plain label; for example, Pair(3, 0) shows the
            // emoticon label followed by " 3" and leaves the article tab unchanged.
            if(it.first > 0){
                binding.tabLayout.getTabAt(0)?.text = "${getString(R.string.emoticon)} ${it.first}"
            }
            if(it.second > 0){
                binding.tabLayout.getTabAt(1)?.text = "${getString(R.string.article)} ${it.second}"
            }
        }
        // Collection is suspended below STARTED and ends with the view's lifecycle, so a snackbar
        // is never made without a view.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            vm.resultEvent.collect {
                if( it is ViewModelResult.Failure ){
                    Snackbar.make(
                        requireView(),
                        getString(R.string.toast_error, it.error?.message),
                        Snackbar.LENGTH_LONG
                    ).show()
                }
            }
        }
        // Every new view, including one recreated after returning from the back stack, starts a
        // fresh load.
        doRequest()
    }

    /**
     * A null avatar or time leaves that view as it was; a null username clears both the name text
     * and the toolbar title.
     */
    private fun updateUserInfo(avatar: String?, username: String?, time: String?) {
        binding.username.text = username
        avatar?.let {
            Glide.with(requireContext())
                .load(it)
                .placeholder(R.drawable.image_placeholder)
                .into(binding.avatar)
        }
        time?.let {
            binding.joinTime.text = getString(R.string.user_join_time, it)
        }
        binding.topAppBar.title = username
    }

    /**
     * The uid comes from the navigation arguments, and reading navArgs throws if the bundle lacks
     * "uid".
     */
    fun doRequest() = vm.doRequest(navArgs.uid)

    /**
     * A null message shows an empty snackbar; requireView throws if the fragment has no view.
     */
    fun getSnackBar(message: String?, duration: Int = Snackbar.LENGTH_LONG): Snackbar =
        Snackbar.make(requireView(), message ?: "", duration)

    val uid: Long get() = navArgs.uid

    inner class PagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment){
        /**
         * This count must match the branches in createFragment and the labels set by the mediator.
         */
        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): Fragment {
            return when(position){
                0 -> UserEmoticonsFragment()
                1 -> UserArticlesFragment()
                else -> throw Exception("only 2 position")
            }
        }

    }
}
