/*
 * A Room entity in the maps table that also comes back as a server response with tile source
 * settings.
 */
package fi.peltevel.kuuratablet.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose

@Entity(tableName = "maps")
class MapTiles(
    @Expose val baseUrl: String,
    @Expose val minZoom: Int,
    @Expose val maxZoom: Int,
    @Expose val layers: String,
    @Expose val cs: Int,
    @Expose val v: Int,
    @Expose val valid: Boolean,
    @Expose val bounds: Map<Int, List<List<Int>>>
): ServerResponse(){
    /**
     * The constructor does not set this; it stays at -1 until assigned.
     */
    @PrimaryKey
    var id: Int = -1
}
