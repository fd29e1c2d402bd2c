/*
 * Reads and writes json model Folder rows in the fileTree table through Room. getAll returns the
 * whole table as a Maybe. getFileTreeForProject picks one tree by its projectId. Inserts overwrite
 * a row whose key already exists.
 */
package fi.peltevel.kuuratablet.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import fi.peltevel.kuuratablet.json.model.Folder

import io.reactivex.Maybe
import io.reactivex.Single

@Dao
interface FileTreeDao {
    @Query("SELECT * FROM fileTree")
    fun getAll(): Maybe<List<Folder>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(folder: Folder)

    @Query("DELETE FROM fileTree")
    fun deleteAll()

    @Delete
    fun delete(folder: Folder)

    /**
     * The Single errors when no row has this projectId. When several rows match, it emits just one
     * Folder.
     */
    @Query("SELECT * FROM fileTree WHERE projectId == :projectId")
    fun getFileTreeForProject(projectId: Int): Single<Folder>
}
