package com.tornevia.android.emoticon.domain.repository

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.dataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import com.tornevia.android.emoticon.AccountUser
import com.tornevia.android.emoticon.LoginReason
import com.tornevia.android.emoticon.domain.AccountUserSerializer
import com.tornevia.android.emoticon.domain.LoginReasonSerializer

/**
 * These are top-level delegates, so each file gets one DataStore per process. Two active instances
 * on the same file fail at runtime.
 */
val Context.settingsStore: DataStore<Preferences> by preferencesDataStore(name = "settings_preferences")

/**
 * Changing a file name leaves previously stored data unread.
 */
val Context.accountUserStore: DataStore<AccountUser> by dataStore(
    fileName = "account_user.pb",
    serializer = AccountUserSerializer
)

val Context.loginReasonStore: DataStore<LoginReason> by dataStore(
    fileName = "login_reason.pb",
    serializer = LoginReasonSerializer
)
