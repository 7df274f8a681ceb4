/*
 * Shows a paged list of notifications with Epoxy and adds at most one footer after the rows: a
 * loading cell, a retry cell on failure, or an end marker. Three observable flags hold the footer
 * state. Setting isEnd, or turning either other flag on, requests a rebuild. Every tap in a row or
 * on the retry footer goes to the CallBack given at construction.
 */
package com.tornevia.android.emoticon.ui.notification

import android.view.View
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.paging3.PagingDataEpoxyController
import com.bumptech.glide.Glide
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.data.model.Notify
import com.tornevia.android.emoticon.databinding.CellNotificationBinding
import com.tornevia.android.emoticon.domain.RequestState
import com.tornevia.android.emoticon.ui.epoxy.EndEpoxyCell
import com.tornevia.android.emoticon.ui.epoxy.LoadingEpoxyCell
import com.tornevia.android.emoticon.ui.epoxy.ViewBindingKotlinModel
import kotlin.properties.Delegates

class NotificationController(
    private val callback: CallBack
) : PagingDataEpoxyController<Notify>() {
    override fun buildItemModel(currentPosition: Int, item: Notify?): EpoxyModel<*> {
        // Each row is keyed by its notification id. For example, id 42 gives "cell_42", so a row
        // keeps the same Epoxy id across page loads and rebuilds.
        return NotifyCell(item!!, callback)
            .id("cell_${item.id}")
    }

    /**
     * The superclass adds the paged rows first, and any footer is appended after them.
     */
    override fun addModels(models: List<EpoxyModel<*>>) {
        super.addModels(models)
        if (isLoading){
            LoadingEpoxyCell(RequestState.Loading())
                .id(Constants.LOADING_CELL_ID)
                .addTo(this)
        }
        // The error footer reuses the loading cell's id. The observers never leave both flags
        // true, so that id is added only once.
        if (isError){
            // Retry only forwards to callback.doRetry; nothing here resets isError.
            LoadingEpoxyCell(RequestState.Failure(), {
                callback.doRetry()
            })
                .id(Constants.LOADING_CELL_ID)
                .addTo(this)
        }
        // When there are no rows, no end marker is shown.
        if (isEnd && models.isNotEmpty()) {
            EndEpoxyCell()
                .id(Constants.END_CELL_ID)
                .addTo(this)
        }
    }

    // Turning one footer state on clears the others and rebuilds the models
    var isLoading: Boolean by Delegates.observable(false) { _, _, newValue ->
        if (newValue){
            // Writing false here does not trigger a second rebuild, because this observer and
            // isError's only act on true.
            isError = false
            requestModelBuild()
        }
    }
    var isError: Boolean by Delegates.observable(false) { _, _, newValue ->
        if (newValue){
            isLoading = false
            requestModelBuild()
        }
    }
    /**
     * Unlike the other two, this observer acts on every assignment, including false. Resetting
     * isEnd therefore also clears both other flags and rebuilds.
     */
    var isEnd: Boolean by Delegates.observable(false) { _, _, newValue ->
        isLoading = false
        isError = false
        requestModelBuild()
    }

    interface CallBack {
        fun doRetry()
        fun clickNotify(item: Notify)
        fun clickNotifyUser(item: Notify)
        fun deleteNotify(item: Notify)
    }

    data class NotifyCell(
        val item: Notify,
        private val callback: CallBack
    ): ViewBindingKotlinModel<CellNotificationBinding>(R.layout.cell_notification) {
        /**
         * Listeners are set again on each bind, so a recycled view reports the item it currently
         * shows.
         */
        override fun CellNotificationBinding.bind() {
            root.setBackgroundResource(
                if (item.isRead) R.drawable.read_notification_background else R.drawable.unread_notification_background
            )
            Glide.with(root.context)
                .load(item.userAvatar)
                .placeholder(R.drawable.image_placeholder)
                .into(avatar)
            textviewUsername.text = item.userNickname
            textviewTips.text = item.content
            // The title is hidden, not left blank, when the notification has no article title.
            textviewTitle.visibility = if (item.articleTitle.isNotEmpty()) {
                View.VISIBLE
            }else {
                View.GONE
            }
            textviewTitle.text = item.articleTitle
            textviewTime.text = item.formatTime
            // The avatar and nickname both go to clickNotifyUser, the rest of the row goes to
            // clickNotify, and the delete button goes to deleteNotify.
            avatar.setOnClickListener {
                callback.clickNotifyUser(item)
            }
            textviewUsername.setOnClickListener {
                callback.clickNotifyUser(item)
            }
            root.setOnClickListener {
                callback.clickNotify(item)
            }
            btnDelete.setOnClickListener {
                callback.deleteNotify(item)
            }
        }
    }

    private object Constants {
        const val END_CELL_ID = "cell_end"
        const val LOADING_CELL_ID = "cell_loading"
    }
}
