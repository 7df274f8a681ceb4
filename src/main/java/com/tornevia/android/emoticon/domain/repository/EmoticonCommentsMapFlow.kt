/*
 * Wraps an emoticon comment paging flow so collectors receive UI comments; every collect call
 * creates a fresh mapping collector over the upstream.
 */
package com.tornevia.android.emoticon.domain.repository

import androidx.paging.PagingData
import com.tornevia.android.emoticon.data.model.EmoticonComment
import com.tornevia.android.emoticon.domain.model.UiComment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EmoticonCommentsMapFlow(
    private val upstream: Flow<PagingData<EmoticonComment>>
) : Flow<PagingData<UiComment>> {
    override suspend fun collect(collector: FlowCollector<PagingData<UiComment>>) {
        upstream.collect(EmoticonCommentsMapCollector(collector))
    }
}
