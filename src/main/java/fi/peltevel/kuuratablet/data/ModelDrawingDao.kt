/*
 * Room access to the modelDrawings table: read one row by id or every row, insert one or many,
 * delete one row, or clear the table.
 */
package fi.peltevel.kuuratablet.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import fi.peltevel.kuuratablet.map.drawing.ModelDrawing

import io.reactivex.Single

@Dao
interface ModelDrawingDao {
  @Query("SELECT * FROM modelDrawings WHERE id == :id")
  fun getForId(id: Int): Single<ModelDrawing>

  @Query("SELECT * FROM modelDrawings")
  fun getAll(): Single<List<ModelDrawing>>

  @Query("DELETE FROM modelDrawings")
  fun deleteAll()

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insert(modelDrawing: ModelDrawing)

  /**
   * Rows whose primary keys already exist are replaced, not duplicated.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insert(modelDrawings: List<ModelDrawing>)

  @Delete
  fun delete(modelDrawing: ModelDrawing)
}
