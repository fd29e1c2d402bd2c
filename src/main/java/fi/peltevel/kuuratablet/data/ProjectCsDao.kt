/*
 * Room access to the projectCSs table: observe a project's row, insert or replace, delete one row,
 * or clear the table.
 */
package fi.peltevel.kuuratablet.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import fi.peltevel.kuuratablet.json.model.ProjectCs

import io.reactivex.Flowable

@Dao
interface ProjectCsDao {
  @Query("SELECT * FROM projectCSs where projectId = :projectId")
  fun getProjectCs(projectId: Int): Flowable<ProjectCs>

  @Query("DELETE FROM projectCSs")
  fun deleteAll()

  /**
   * Replaces any row with the same primary key.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insert(project: ProjectCs)

  @Delete
  fun delete(project: ProjectCs)
}
