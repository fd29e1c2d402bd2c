/*
 * Room access to per-user project preferences: observe every row or one user's rows, fetch the row
 * for a project and user, insert or replace, delete, or clear the table.
 */
package fi.peltevel.kuuratablet.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import fi.peltevel.kuuratablet.model.ProjectPreferences

import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface ProjectPreferencesDao {
  /**
   * Re-emits the whole list after each change to the table.
   */
  @Query("SELECT * FROM projectPreferences")
  fun getAll(): Flowable<List<ProjectPreferences>>

  /**
   * Room binds the arguments by name, so their order need not match the query. The Single errors
   * when no row matches.
   */
  @Query("SELECT * FROM projectPreferences WHERE userId = :userId and id = :projectId")
  fun getProjectForUser(projectId: Int, userId: String): Single<ProjectPreferences>

  @Query("SELECT * FROM projectPreferences WHERE userId = :userId")
  fun getProjectsForUser(userId: Int): Flowable<List<ProjectPreferences>>

  @Query("DELETE FROM projectPreferences")
  fun deleteAll()

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insert(project: ProjectPreferences)

  @Delete
  fun delete(project: ProjectPreferences)
}
