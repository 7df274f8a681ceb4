/*
 * Stores and reads the paging keys for each list, one row per label, and can watch a label's row
 * as a Flow.
 */
package com.tornevia.android.emoticon.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.tornevia.android.emoticon.data.model.RemoteKeys
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

@Dao
interface RemoteKeysDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(remoteKey: List<RemoteKeys>)

    @Query("SELECT * FROM remote_keys WHERE label = :label ")
    suspend fun remoteKeysLabel(label: String): RemoteKeys?

    @Query("SELECT * FROM remote_keys WHERE label = :label")
    fun getCommentLabelFlow(label: String): Flow<RemoteKeys?>

    /**
     * Room's Flow emits again after any write to remote_keys, so distinctUntilChanged drops an
     * emission that equals the previous one.
     */
    fun getCommentLabelDistinctUntilChanged(label: String): Flow<RemoteKeys?> =
        getCommentLabelFlow(label).distinctUntilChanged()

    @Query("DELETE FROM remote_keys WHERE label = :label")
    suspend fun deleteRemoteKeysByLabel(label: String)

    /**
     * Removes the keys of the two home lists only, leaving other labels in place.
     */
    @Query("DELETE FROM remote_keys WHERE label in ('home_popular','home_latest')")
    suspend fun deleteHomeRemoteKeys()
}
