/*
 * Room access to the reports table: read all rows once, insert or replace, delete one row, or
 * clear the table.
 */
package fi.peltevel.kuuratablet.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import fi.peltevel.kuuratablet.model.Report

import io.reactivex.Single

@Dao
interface ReportDao {
  /**
   * Emits one snapshot, with no later updates.
   */
  @Query("SELECT * FROM reports")
  fun getAll(): Single<List<Report>>

  @Query("DELETE FROM reports")
  fun deleteAll()

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insert(report: Report)

  @Delete
  fun delete(report: Report)
}
