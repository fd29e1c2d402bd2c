/*
 * Keeps the key names used for Crashlytics custom keys and wraps the Crashlytics singleton for
 * recording exceptions and setting keys. It also holds an in-memory, space-separated list of
 * checked map names. Every check or uncheck rewrites the "Selected maps" key with that list,
 * trimmed.
 */
package fi.peltevel.kuuratablet

import com.google.firebase.crashlytics.FirebaseCrashlytics

class CrashlyticsKeys
{
	companion object
	{
		fun logException(e: Exception) = FirebaseCrashlytics.getInstance().recordException(e)
		// Records a non-fatal exception whose message is "key : value", so the pair shows up in
		// the report.
		fun logException(key: String, value: String) = FirebaseCrashlytics.getInstance().recordException(Exception("$key : $value"))

		// Only String and Boolean values reach Crashlytics; any other type matches the else branch
		// and is dropped, so numbers must be converted to strings first.
		fun set(key: String, value: Any) = when(value)
		{
			is String -> FirebaseCrashlytics.getInstance().setCustomKey(key, value)
			is Boolean -> FirebaseCrashlytics.getInstance().setCustomKey(key, value)
			else -> {}
		}

		// Each name ends with one space: checking "A" then "B" gives "A B ", which is reported as
		// "A B".
		private var MapItems = ""
		private fun setMapItems(value: String)
		{
			this.set(Maps, value.trim())
			MapItems = value
		}
		fun checkItem(mapName: String)
		{
			setMapItems("$MapItems$mapName ")
		}

		fun uncheckItem(mapName: String)
		{
			val index = MapItems.indexOf(mapName)
			if (index == -1) return

			// Removes the first match plus its trailing space: for "A B " and "B", index is 2, so
			// range 2 until 4 is cut, leaving "A ".
			setMapItems(MapItems.removeRange(startIndex = index, endIndex = index + mapName.length + 1))
		}
		const val Maps = "Selected maps"

		const val State = "Activity State"
		const val Activity = "Activity"
		const val Destroyed = "onDestroy()"
		const val Paused = "onPause()"
		const val Resumed = "onResume()"

		const val Login = "Logged in"
		const val Project = "Selected project"
		const val Model = "Selected model"
		const val ModelFolder = "Selected model folder"
		const val AsBuild = "Selected as build"

		const val Map = "Map loaded"
		const val Location = "Location loaded"

		//Specific lists:
		const val SpectraGPS = "Spectra GPS"

		//Maps Loading
		const val FileTree = "File tree loaded"
		const val JSON = "JSON Parse"

		//Project preferences loading
		const val ProjectPreferences = "Project Preferences Loaded"

		//Dialog error
		const val Dialog = "Dialog"
	}
}
