/*
 * Reads and writes model Folder rows in the folders table through Room. getAll and
 * getFoldersWithId return Flowable streams, which Room re-emits whenever the folders table
 * changes. getFolder narrows the lookup to one folder id and user id pair, returning a single
 * result.
 */
package fi.peltevel.kuuratablet.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import fi.peltevel.kuuratablet.model.Folder

import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface FolderDao {
    @Query("SELECT * FROM folders")
    fun getAll(): Flowable<List<Folder>>

    /**
     * This matches on folder id only, so it returns the rows with that id, one per user.
     */
    @Query("SELECT * FROM folders WHERE id = :folderId")
    fun getFoldersWithId(folderId: Int): Flowable<List<Folder>>

    /**
     * A folder whose key already exists overwrites its stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(folder: Folder)

    @Query("DELETE FROM folders")
    fun deleteAll()

    @Delete
    fun delete(folder: Folder)

    /**
     * Both the id and the user must match. The Single errors when no such row exists.
     */
    @Query("SELECT * FROM folders WHERE id = :folderId and userId = :userId")
    fun getFolder(folderId: Int, userId: String): Single<Folder>
}
