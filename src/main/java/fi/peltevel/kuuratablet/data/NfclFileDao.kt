/*
 * Room access to the nfcls table keyed by project: observe a project's file, insert or replace it,
 * or delete it.
 */
package fi.peltevel.kuuratablet.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import fi.peltevel.kuuratablet.model.NfclFile

import io.reactivex.Flowable

@Dao
interface NfclFileDao {
  /**
   * Emits again whenever the table changes.
   */
  @Query("SELECT * FROM nfcls WHERE projectId = :projectId")
  fun getFile(projectId: Int): Flowable<NfclFile>

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insert(file: NfclFile)

  @Delete
  fun delete(file: NfclFile)
}
