/*
 * Holds private constants for a settings file name and a default network port.
 */
@file:JvmName("SettingsKt")

package fi.peltevel.kuuratablet.data

private const val SETTINGS_FILE_NAME = "settings.json"
private const val WIFI_NMEA_DEFAULT_PORT = 10110
