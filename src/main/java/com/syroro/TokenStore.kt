/*
 * Persists the tokens, email and nickname in a Preferences DataStore named "tokens" and reads them
 * back as one TokenData. save writes all four keys in a single edit, load reads one snapshot, and
 * clear removes every key.
 */
package com.syroro

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.first

// ─── DataStore-singleton ──────────────────────────────────────────────────────
private val Context.dataStore by preferencesDataStore(name = "tokens")

object TokenStore {
    private val KEY_ACCESS   = stringPreferencesKey("access_token")
    private val KEY_REFRESH  = stringPreferencesKey("refresh_token")
    private val KEY_EMAIL    = stringPreferencesKey("email")
    private val KEY_NICKNAME = stringPreferencesKey("nickname")

    suspend fun save(
        ctx: Context,
        accessToken: String,
        refreshToken: String,
        email: String,
        nickname: String?
    ) {
        ctx.dataStore.edit { prefs ->
            prefs[KEY_ACCESS]   = accessToken
            prefs[KEY_REFRESH]  = refreshToken
            prefs[KEY_EMAIL]    = email
            // A null nickname is stored as an empty string and load turns it back into null, so a
            // real empty nickname also reads as null.
            prefs[KEY_NICKNAME] = nickname ?: ""
        }
    }

    suspend fun load(ctx: Context): TokenData {
        // first() reads the current snapshot and stops collecting; keys never saved come back as
        // null.
        val prefs = ctx.dataStore.data.first()
        return TokenData(
            accessToken  = prefs[KEY_ACCESS],
            refreshToken = prefs[KEY_REFRESH],
            email        = prefs[KEY_EMAIL],
            nickname     = prefs[KEY_NICKNAME]?.takeIf { it.isNotEmpty() }
        )
    }

    suspend fun clear(ctx: Context) {
        ctx.dataStore.edit { it.clear() }
    }
}
