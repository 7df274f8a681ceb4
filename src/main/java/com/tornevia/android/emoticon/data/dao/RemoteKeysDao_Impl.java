package com.tornevia.android.emoticon.data.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tornevia.android.emoticon.data.model.RemoteKeys;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Room DAO implementation; suspend methods take a Continuation and return Object, the coroutine
 * result or a suspension marker.
 */
public final class RemoteKeysDao_Impl implements RemoteKeysDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<RemoteKeys> __insertionAdapterOfRemoteKeys;
    private final SharedSQLiteStatement __preparedStmtOfDeleteRemoteKeysByLabel;
    private final SharedSQLiteStatement __preparedStmtOfDeleteHomeRemoteKeys;

    /**
     * Each statement is built once here and reused by every later call.
     */
    public RemoteKeysDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        __insertionAdapterOfRemoteKeys = new EntityInsertionAdapter<RemoteKeys>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, RemoteKeys value) {
                if (value.getLabel() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getLabel());
                }
                if (value.getPrevKey() == null) {
                    stmt.bindNull(2);
                } else {
                    // Boxed keys that are null become SQL NULL; present values are widened from
                    // int to long for binding.
                    stmt.bindLong(2, value.getPrevKey().intValue());
                }
                if (value.getNextKey() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, value.getNextKey().intValue());
                }
                if (value.getCurrentKey() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getCurrentKey().intValue());
                }
                // is_end is stored as an integer, true as 1 and false as 0; reads treat any
                // nonzero value as true.
                stmt.bindLong(5, (long) (value.isEnd() ? 1 : 0));
                if (value.getPages() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, value.getPages().intValue());
                }
                if (value.getTotals() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, value.getTotals().intValue());
                }
                if (value.getPageSize() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, value.getPageSize().intValue());
                }
                // lastUpdated is a primitive, so it is always bound and never NULL.
                stmt.bindLong(9, value.getLastUpdated());
            }

            @Override
            public String createQuery() {
                // Placeholder order must match the bind indexes 1 to 9 above. A row that conflicts
                // on a unique key is replaced instead of failing the insert.
                return "INSERT OR REPLACE INTO `remote_keys` (`label`,`prev_key`,`next_key`,`current_key`,`is_end`,`pages`,`totals`,`page_size`,`lastUpdated`) VALUES (?,?,?,?,?,?,?,?,?)";
            }
        };
        __preparedStmtOfDeleteRemoteKeysByLabel = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM remote_keys WHERE label = ?";
            }
        };
        __preparedStmtOfDeleteHomeRemoteKeys = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // In LIKE, _ matches any one character and % any run, so this matches any label of
                // five or more characters starting with "home", e.g. "home_1" or "homes"; SQLite
                // LIKE also ignores ASCII case.
                return "DELETE FROM remote_keys WHERE label LIKE 'home_%'";
            }
        };
    }

    @Override
    public Object insertAll(final List<RemoteKeys> remoteKey, final Continuation<? super Unit> continuation) {
        // The explicit transaction makes the batch all-or-nothing: if any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls every row back.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                RemoteKeysDao_Impl.this.__db.beginTransaction();
                try {
                    RemoteKeysDao_Impl.this.__insertionAdapterOfRemoteKeys.insert(remoteKey);
                    RemoteKeysDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    RemoteKeysDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteRemoteKeysByLabel(final String label, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement statement = RemoteKeysDao_Impl.this.__preparedStmtOfDeleteRemoteKeysByLabel.acquire();
                String labelArg = label;
                // A null label binds SQL NULL, and "label = NULL" is never true, so nothing is
                // deleted.
                if (labelArg == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, labelArg);
                }
                RemoteKeysDao_Impl.this.__db.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    RemoteKeysDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    RemoteKeysDao_Impl.this.__db.endTransaction();
                    // The shared statement must be released after every call, including failures,
                    // or the next acquire cannot reuse it.
                    RemoteKeysDao_Impl.this.__preparedStmtOfDeleteRemoteKeysByLabel.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteHomeRemoteKeys(final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement statement = RemoteKeysDao_Impl.this.__preparedStmtOfDeleteHomeRemoteKeys.acquire();
                RemoteKeysDao_Impl.this.__db.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    RemoteKeysDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    RemoteKeysDao_Impl.this.__db.endTransaction();
                    RemoteKeysDao_Impl.this.__preparedStmtOfDeleteHomeRemoteKeys.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object remoteKeysLabel(final String label, final Continuation<? super RemoteKeys> continuation) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM remote_keys WHERE label = ?", 1);
        if (label == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, label);
        }
        // Lets coroutine cancellation interrupt the query while it runs.
        CancellationSignal signal = DBUtil.createCancellationSignal();
        // false means the read runs outside a transaction.
        return CoroutinesRoom.execute(__db, false, signal, new Callable<RemoteKeys>() {
            @Override
            public RemoteKeys call() throws Exception {
                RoomDatabase database = RemoteKeysDao_Impl.this.__db;
                RoomSQLiteQuery query = _statement;
                boolean notEnd = false;
                Integer missingValue = null;
                RemoteKeys keys = null;
                Cursor cursor = DBUtil.query(database, query, false, null);
                try {
                    // Throws if the column is missing, so renaming a column in the entity without
                    // updating these names breaks every read.
                    int indexOfLabel = CursorUtil.getColumnIndexOrThrow(cursor, "label");
                    int indexOfPrevKey = CursorUtil.getColumnIndexOrThrow(cursor, "prev_key");
                    int indexOfNextKey = CursorUtil.getColumnIndexOrThrow(cursor, "next_key");
                    int indexOfCurrentKey = CursorUtil.getColumnIndexOrThrow(cursor, "current_key");
                    int indexOfIsEnd = CursorUtil.getColumnIndexOrThrow(cursor, "is_end");
                    int indexOfPages = CursorUtil.getColumnIndexOrThrow(cursor, "pages");
                    int indexOfTotals = CursorUtil.getColumnIndexOrThrow(cursor, "totals");
                    int indexOfPageSize = CursorUtil.getColumnIndexOrThrow(cursor, "page_size");
                    int indexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(cursor, "lastUpdated");
                    // Only the first row is read; with no matching row the result stays null.
                    if (cursor.moveToFirst()) {
                        String labelValue = cursor.isNull(indexOfLabel) ? null : cursor.getString(indexOfLabel);
                        Integer prevKey = cursor.isNull(indexOfPrevKey) ? null
                                : Integer.valueOf(cursor.getInt(indexOfPrevKey));
                        Integer nextKey = cursor.isNull(indexOfNextKey) ? null
                                : Integer.valueOf(cursor.getInt(indexOfNextKey));
                        Integer currentKey = cursor.isNull(indexOfCurrentKey) ? null
                                : Integer.valueOf(cursor.getInt(indexOfCurrentKey));
                        // notEnd is always false, so this is simply is_end != 0; a stored 2 also
                        // reads as true.
                        boolean isEnd = cursor.getInt(indexOfIsEnd) != 0 ? true : notEnd;
                        Integer pages = cursor.isNull(indexOfPages) ? null
                                : Integer.valueOf(cursor.getInt(indexOfPages));
                        Integer totals = cursor.isNull(indexOfTotals) ? null
                                : Integer.valueOf(cursor.getInt(indexOfTotals));
                        Integer pageSize = !cursor.isNull(indexOfPageSize)
                                ? Integer.valueOf(cursor.getInt(indexOfPageSize)) : missingValue;
                        // lastUpdated is read without a null check, so a NULL in that column reads
                        // as 0.
                        long lastUpdated = cursor.getLong(indexOfLastUpdated);
                        keys = new RemoteKeys(labelValue, prevKey, nextKey, currentKey, isEnd, pages, totals, pageSize,
                                lastUpdated);
                    }
                } finally {
                    cursor.close();
                    // This is a one-shot query, so its statement is released as soon as the single
                    // read ends.
                    _statement.release();
                }
                return keys;
            }
        }, continuation);
    }

    @Override
    public Flow<RemoteKeys> getCommentLabelFlow(final String label) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM remote_keys WHERE label =? ", 1);
        if (label == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, label);
        }
        // Re-runs the query after any write to remote_keys, not just writes to this label, and
        // emits null while no row matches.
        return CoroutinesRoom.createFlow(__db, false, new String[]{"remote_keys"}, new Callable<RemoteKeys>() {
            @Override
            public RemoteKeys call() throws Exception {
                RoomDatabase database = RemoteKeysDao_Impl.this.__db;
                RoomSQLiteQuery query = _statement;
                boolean notEnd = false;
                Integer missingValue = null;
                RemoteKeys keys = null;
                Cursor cursor = DBUtil.query(database, query, false, null);
                try {
                    int indexOfLabel = CursorUtil.getColumnIndexOrThrow(cursor, "label");
                    int indexOfPrevKey = CursorUtil.getColumnIndexOrThrow(cursor, "prev_key");
                    int indexOfNextKey = CursorUtil.getColumnIndexOrThrow(cursor, "next_key");
                    int indexOfCurrentKey = CursorUtil.getColumnIndexOrThrow(cursor, "current_key");
                    int indexOfIsEnd = CursorUtil.getColumnIndexOrThrow(cursor, "is_end");
                    int indexOfPages = CursorUtil.getColumnIndexOrThrow(cursor, "pages");
                    int indexOfTotals = CursorUtil.getColumnIndexOrThrow(cursor, "totals");
                    int indexOfPageSize = CursorUtil.getColumnIndexOrThrow(cursor, "page_size");
                    int indexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(cursor, "lastUpdated");
                    if (cursor.moveToFirst()) {
                        String labelValue = cursor.isNull(indexOfLabel) ? null : cursor.getString(indexOfLabel);
                        Integer prevKey = cursor.isNull(indexOfPrevKey) ? null
                                : Integer.valueOf(cursor.getInt(indexOfPrevKey));
                        Integer nextKey = cursor.isNull(indexOfNextKey) ? null
                                : Integer.valueOf(cursor.getInt(indexOfNextKey));
                        Integer currentKey = cursor.isNull(indexOfCurrentKey) ? null
                                : Integer.valueOf(cursor.getInt(indexOfCurrentKey));
                        boolean isEnd = cursor.getInt(indexOfIsEnd) != 0 ? true : notEnd;
                        Integer pages = cursor.isNull(indexOfPages) ? null
                                : Integer.valueOf(cursor.getInt(indexOfPages));
                        Integer totals = cursor.isNull(indexOfTotals) ? null
                                : Integer.valueOf(cursor.getInt(indexOfTotals));
                        Integer pageSize = !cursor.isNull(indexOfPageSize)
                                ? Integer.valueOf(cursor.getInt(indexOfPageSize)) : missingValue;
                        long lastUpdated = cursor.getLong(indexOfLastUpdated);
                        keys = new RemoteKeys(labelValue, prevKey, nextKey, currentKey, isEnd, pages, totals, pageSize,
                                lastUpdated);
                    }
                } finally {
                    cursor.close();
                }
                return keys;
            }

            // The query is re-run on every table change, so it is released only when the callable is collected
            @Override
            protected void finalize() {
                // The flow re-runs the same bound query on every change, so the statement stays
                // held after each run and is released here.
                _statement.release();
            }
        });
    }

    @Override
    public Flow<RemoteKeys> getCommentLabelDistinctUntilChanged(final String label) {
        // Delegates to the interface's default implementation, passing this DAO as the receiver.
        return RemoteKeysDao.DefaultImpls.getCommentLabelDistinctUntilChanged(this, label);
    }

    /**
     * No type converters are needed, since every column maps to a String, an integer or a boolean.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
