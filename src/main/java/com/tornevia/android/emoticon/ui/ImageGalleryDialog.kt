/*
 * The parent fragment supplies the image URLs and the starting position through Listener.
 * onViewCreated reads the list once and builds a pager adapter whose pages are plain full-size
 * ImageViews loaded by Glide. A page-change callback and the initial setup keep the "n/total"
 * counter in step with the pager.
 */
package com.tornevia.android.emoticon.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.databinding.DialogImageGalleryBinding

/**
 * Full-screen pager over the parent's images, opened at the parent's current index. A tap on an
 * image or back closes it.
 */
class ImageGalleryDialog : DialogFragment() {

    /**
     * The parent fragment must implement this, since the dialog reaches it only through
     * parentFragment.
     */
    interface Listener {
        fun imageGalleryGetImages(): List<String>
        fun imageGalleryGetCurrentIndex(): Int
    }

    private lateinit var binding: DialogImageGalleryBinding
    /**
     * The cast runs on every access and throws if the dialog is not shown as a child of a fragment
     * that implements Listener.
     */
    private val listener get() = parentFragment as Listener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate, before the dialog window is built, so the gallery is shown
        // full screen with no title.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogImageGalleryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list is read once; the adapter and the counter both use this snapshot.
        val images = listener.imageGalleryGetImages()
        binding.pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = images.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // A tap anywhere on the image closes the dialog.
                    setOnClickListener { dismiss() }
                }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // Glide is tied to the item view, so requests end with the view, and the
                // placeholder shows until the image arrives.
                Glide.with(holder.itemView)
                    .load(images[position])
                    .placeholder(R.drawable.image_placeholder)
                    .into(holder.itemView as ImageView)
            }
        }
        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Positions start at 0, so the counter adds 1; e.g. the third of five images reads
                // 3/5.
                binding.textView.text = "${position + 1}/${images.size}"
            }
        })
        val index = listener.imageGalleryGetCurrentIndex()
        // Jumps to the start page without a scroll animation.
        binding.pager.setCurrentItem(index, false)
        // The counter is set here as well, so it shows before any page change; e.g. index 2 of 5
        // images reads 3/5.
        binding.textView.text = "${index + 1}/${images.size}"
    }
}
