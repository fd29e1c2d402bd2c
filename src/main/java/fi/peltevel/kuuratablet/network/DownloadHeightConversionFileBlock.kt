/*
 * Downloads the height conversion file and saves its body to filePath; failures are printed and
 * swallowed, so callers see no error.
 */
package fi.peltevel.kuuratablet.network

import fi.peltevel.kuuratablet.util.Utils

internal suspend inline fun downloadHeightConversionFileBlock(service: APIService, filePath: String): Unit {
    try {
        val response = service.downloadHeightConversionFile()
        Utils.Retrofit.saveFile(response.body(), filePath)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
