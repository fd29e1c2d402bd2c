/*
 * Reads and writes AlignmentDrawing rows in the alignmentDrawings table through Room. Reads return
 * RxJava Single values. Inserts and deletes return nothing and run as soon as they are called.
 * Both inserts use REPLACE, so saving a drawing whose key already exists overwrites the stored
 * row.
 */
package fi.peltevel.kuuratablet.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import fi.peltevel.kuuratablet.map.drawing.AlignmentDrawing

import io.reactivex.Single

@Dao
interface AlignmentDrawingDao {
    @Query("DELETE FROM alignmentDrawings")
    fun deleteAll()

    @Query("SELECT * FROM alignmentDrawings")
    fun getAll(): Single<List<AlignmentDrawing>>

    /**
     * The Single emits an error rather than a value when no row has this id.
     */
    @Query("SELECT * FROM alignmentDrawings WHERE id == :id")
    fun getForId(id: Int): Single<AlignmentDrawing>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(modelDrawing: AlignmentDrawing)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(alignmentDrawings: List<AlignmentDrawing>)

    @Delete
    fun delete(alignmentDrawing: AlignmentDrawing)
}
