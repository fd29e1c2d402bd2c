/*
 * Keeps a JSON-serialized IamToken, caller-keyed long values and two boolean check settings in one
 * private SharedPreferences file. Every write goes through apply(), so it is saved in the
 * background, while reads return the in-memory value at once.
 */
package fi.peltevel.kuuratablet.data

import android.content.Context

import fi.peltevel.kuuratablet.identity.IamToken
import fi.peltevel.kuuratablet.util.Utils

private const val DORRADOR_PREFS = "com.dorrador.preferences"
private const val DISABLE_FRESH_CHECK_KEY = "disableFreshCheckSetting"
private const val DISABLE_STALE_CHECK_KEY = "disableStaleCheckSetting"

class PrefsManager(val context: Context) {

  private val sharedPreferences = context.getSharedPreferences(DORRADOR_PREFS, Context.MODE_PRIVATE)

  fun saveToken(iamToken: IamToken?) {
    sharedPreferences.edit().putString(IamToken.PREFS_KEY, Utils.General.serializeToJson(iamToken)).apply()
  }

  /**
   * Reads back the JSON that saveToken wrote under the same key.
   */
  fun getToken(): IamToken? =
    Utils.General.deserializeFromJson(sharedPreferences.getString(IamToken.PREFS_KEY, "")!!, IamToken::class.java)

  /**
   * The caller picks the key, and it shares the file with the token and the check settings, so it
   * must not reuse their keys.
   */
  fun saveLongToKey(key: String, value: Long) {
    sharedPreferences.edit().putLong(key, value).apply()
  }

  /**
   * Returns defaultValue when the key was never saved.
   */
  fun getLongFromKey(key: String, defaultValue: Long) = sharedPreferences.getLong(key, defaultValue)

  fun saveDisableFreshCheckSetting(disableFreshCheck: Boolean) {
    sharedPreferences.edit().putBoolean(DISABLE_FRESH_CHECK_KEY, disableFreshCheck).apply()
  }

  /**
   * Both check settings read as false until they are saved.
   */
  fun getDisableFreshCheckSetting() = sharedPreferences.getBoolean(DISABLE_FRESH_CHECK_KEY, false)

  fun saveDisableStaleCheckSetting(disableStaleCheck: Boolean) {
    sharedPreferences.edit().putBoolean(DISABLE_STALE_CHECK_KEY, disableStaleCheck).apply()
  }

  fun getDisableStaleCheckSetting() = sharedPreferences.getBoolean(DISABLE_STALE_CHECK_KEY, false)
}
