package com.airbnb.epoxy.paging3

import android.annotation.SuppressLint
import androidx.paging.AsyncPagingDataDiffer
import androidx.paging.CombinedLoadStates
import androidx.paging.PagingData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyViewHolder
import kotlinx.coroutines.flow.Flow

/**
 * Stand-in for com.airbnb.android:epoxy-paging3, which no registry serves at any version.
 * Only the members this app calls: AsyncPagingDataDiffer holds the pages, EpoxyController
 * builds one model per item through buildItemModel and hands them to addModels, and binding a
 * model asks the differ for its item, which loads the next page near the end of the list.
 */
abstract class PagingDataEpoxyController<T : Any> : EpoxyController() {

    private val differ = AsyncPagingDataDiffer(
        @Suppress("UNCHECKED_CAST")
        (DEFAULT_ITEM_DIFF_CALLBACK as DiffUtil.ItemCallback<T>),
        object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) = requestModelBuild()
            override fun onRemoved(position: Int, count: Int) = requestModelBuild()
            override fun onMoved(fromPosition: Int, toPosition: Int) = requestModelBuild()
            override fun onChanged(position: Int, count: Int, payload: Any?) = requestModelBuild()
        }
    )

    private var itemModels: List<EpoxyModel<*>> = emptyList()

    val loadStateFlow: Flow<CombinedLoadStates> get() = differ.loadStateFlow

    abstract fun buildItemModel(currentPosition: Int, item: T?): EpoxyModel<*>

    final override fun buildModels() {
        itemModels = (0 until differ.itemCount).map { buildItemModel(it, differ.peek(it)) }
        addModels(itemModels)
    }

    open fun addModels(models: List<EpoxyModel<*>>) {
        super.add(models)
    }

    override fun onModelBound(
        holder: EpoxyViewHolder,
        boundModel: EpoxyModel<*>,
        position: Int,
        previouslyBoundModel: EpoxyModel<*>?
    ) {
        val index = itemModels.indexOfFirst { it === boundModel }
        if (index in 0 until differ.itemCount) differ.getItem(index)
    }

    suspend fun submitData(pagingData: PagingData<T>) = differ.submitData(pagingData)

    fun addLoadStateListener(listener: (CombinedLoadStates) -> Unit) =
        differ.addLoadStateListener(listener)

    fun retry() = differ.retry()

    fun refresh() = differ.refresh()

    fun snapshot() = differ.snapshot()

    private companion object {
        val DEFAULT_ITEM_DIFF_CALLBACK = object : DiffUtil.ItemCallback<Any>() {
            override fun areItemsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem

            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem
        }
    }
}
