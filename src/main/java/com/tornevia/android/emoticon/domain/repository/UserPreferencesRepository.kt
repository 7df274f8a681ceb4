/*
 * Keeps user state in three DataStores and the default SharedPreferences. A Preferences store
 * holds the exit timestamp, proto stores hold AccountUser and LoginReason, and SharedPreferences
 * holds the token. The public flows read the stores and replace an IOException with an empty or
 * default value, while other errors still propagate. Writers use edit or updateData, which read,
 * modify and write back in one transaction. A login writes the token, then the account, then
 * clears the reason. clearAccountUser reverts the token and the account but leaves the login
 * reason as it is.
 */
package com.tornevia.android.emoticon.domain.repository

import android.content.Context
import android.content.SharedPreferences
import androidx.datastore.core.DataStore
import androidx.datastore.dataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import androidx.preference.PreferenceManager
import com.tornevia.android.emoticon.AccountUser
import com.tornevia.android.emoticon.LoginReason
import com.tornevia.android.emoticon.domain.AccountUserSerializer
import com.tornevia.android.emoticon.domain.LoginReasonSerializer
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

/**
 * Top-level delegates give every access one shared DataStore per file, because DataStore does not
 * allow two active instances for the same file.
 */
val Context.settingsStore: DataStore<Preferences> by preferencesDataStore(name = "settings_preferences")

/**
 * Stored in account_user.pb and encoded through AccountUserSerializer.
 */
val Context.accountUserStore: DataStore<AccountUser> by dataStore(
    fileName = "account_user.pb",
    serializer = AccountUserSerializer
)

val Context.loginReasonStore: DataStore<LoginReason> by dataStore(
    fileName = "login_reason.pb",
    serializer = LoginReasonSerializer
)

class UserPreferencesRepository(
    context: Context,
) {

    private val settingsStore: DataStore<Preferences> = context.settingsStore
    private val accountUserStore: DataStore<AccountUser> = context.accountUserStore
    private val loginReasonStore: DataStore<LoginReason> = context.loginReasonStore
    // lazy defers opening the default SharedPreferences until the first token read or write.
    private val sharedPreferences: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(context)
    }

    // If the file cannot be read, the value falls back to empty preferences, so the timestamp
    // reads as 0L.
    val exitStampFlow: Flow<Long> = settingsStore.data
        .catch { exception ->
            if (exception is IOException) {
                emit(emptyPreferences())
            } else {
                throw exception
            }
        }.map { preferences ->
            preferences[PreferencesKeys.EXIT_TIMESTAMP] ?: 0L
        }

    // Like exitStampFlow, an IOException yields the proto default instance, while other exceptions
    // are rethrown.
    val loginReasonFlow = loginReasonStore.data.catch { exception ->
        if (exception is IOException) {
            emit(LoginReason.getDefaultInstance())
        } else {
            throw exception
        }
    }

    val accountUserFlow = accountUserStore.data.catch { exception ->
        if (exception is IOException) {
            emit(AccountUser.getDefaultInstance())
        } else {
            throw exception
        }
    }

    // runBlocking blocks the calling thread until the store emits its first value. The value is
    // read directly from the store, not through accountUserFlow.
    fun getAccountUser(): AccountUser = runBlocking { accountUserStore.data.first() }

    suspend fun saveExitTimestamp(value: Long) {
        settingsStore.edit { preferences ->
            preferences[PreferencesKeys.EXIT_TIMESTAMP] = value
        }
    }

    // Resets the uid to 0, the strings to empty and both flags to false.
    suspend fun clearAccountUser() {
        setToken(Constants.DEFAULT_TOKEN)
        updateAccountUser(0, "", false, false, "")
    }

    // Only isVip changes; every other field is copied from the current value inside the same
    // transaction.
    suspend fun updateAccountUserVipState(vipState: Boolean) {
        accountUserStore.updateData { account ->
            account.toBuilder().setIsVip(vipState).build()
        }
    }

    suspend fun updateAccountUserAvatar(avatar: String) {
        accountUserStore.updateData { account ->
            account.toBuilder().setAvatar(avatar).build()
        }
    }

    // Overwrites all five fields at once, so readers never see a mix of old and new values.
    suspend fun updateAccountUser(
        uid: Long,
        username: String,
        isVip: Boolean,
        isBind: Boolean,
        avatar: String,
    ) {
        accountUserStore.updateData { account ->
            account.toBuilder()
                .setUid(uid)
                .setUsername(username)
                .setIsVip(isVip)
                .setIsBind(isBind)
                .setAvatar(avatar)
                .build()
        }
    }

    // Sets both the link and the reason, while setDeepLinkForLogin changes only the link.
    suspend fun setLoginReason(link: String, reason: LoginReason.Reason) {
        loginReasonStore.updateData { loginReason ->
            loginReason.toBuilder()
                .setLink(link)
                .setReason(reason)
                .build()
        }
    }

    suspend fun setDeepLinkForLogin(link: String) {
        loginReasonStore.updateData { loginReason ->
            loginReason.toBuilder()
                .setLink(link)
                .build()
        }
    }

    // Returns nothing. It sets the reason to EMPTY and keeps the stored link.
    suspend fun hasLogin() {
        loginReasonStore.updateData { loginReason ->
            loginReason.toBuilder()
                .setReason(LoginReason.Reason.EMPTY)
                .build()
        }
    }

    // apply updates the in-memory map at once and writes to disk asynchronously, so getToken sees
    // the new value immediately.
    fun setToken(token: String) {
        sharedPreferences.edit().putString(Constants.TOKEN_KEY, token).apply()
    }

    // A missing key returns the default; the elvis operator also covers a stored null.
    fun getToken() =
        sharedPreferences.getString(Constants.TOKEN_KEY, Constants.DEFAULT_TOKEN)
            ?: Constants.DEFAULT_TOKEN

    // DEFAULT_TOKEN is also what clearAccountUser writes back.
    private object Constants {
        const val TOKEN_KEY = "tokenKey"
        const val DEFAULT_TOKEN = "DEFAULT_TOKEN_PLACEHOLDER"
    }

    private object PreferencesKeys {
        /**
         * The key for the long value that saveExitTimestamp writes and exitStampFlow reads.
         */
        val EXIT_TIMESTAMP = longPreferencesKey("exit_timestamp")
    }
}
