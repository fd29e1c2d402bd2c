/*
 * Coroutine-based Room access to the projects table: list all rows, clear them, insert or replace
 * one, delete one. Each call suspends, so it must run inside a coroutine.
 */
package fi.peltevel.kuuratablet.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import fi.peltevel.kuuratablet.json.model.Project

@Dao
interface ProjectDao {
  @Query("SELECT * from projects")
  suspend fun getAll(): List<Project>

  @Query("DELETE FROM projects")
  suspend fun deleteAll()

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  suspend fun insert(projects: Project)

  @Delete
  suspend fun delete(project: Project)
}
