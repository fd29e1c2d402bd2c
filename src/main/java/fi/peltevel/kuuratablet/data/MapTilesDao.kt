/*
 * Room access to the maps table: fetch one row by id, insert, delete one row, or clear every row.
 */
package fi.peltevel.kuuratablet.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import fi.peltevel.kuuratablet.model.MapTiles

import io.reactivex.Single

@Dao
interface MapTilesDao {
  /**
   * The Single errors when no row matches the id.
   */
  @Query("SELECT * FROM maps WHERE id == :id")
  fun getForId(id: Int): Single<MapTiles>

  @Query("DELETE FROM maps")
  fun deleteAll()

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insert(mapTiles: MapTiles)

  @Delete
  fun delete(mapTiles: MapTiles)
}
