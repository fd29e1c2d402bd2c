/*
 * Room DAO over the logpoints table: insert overwrites any row with the same primary key, getAll
 * emits the whole table once through an RxJava Single, and delete and deleteAll remove one
 * matching row or every row.
 */
package fi.peltevel.kuuratablet.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import fi.peltevel.kuuratablet.model.UserLogpoint

import io.reactivex.Single

@Dao
interface LogpointDao {
    // Create
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(logpoint: UserLogpoint)
    // Read
    @Query("SELECT * FROM logpoints")
    fun getAll(): Single<List<UserLogpoint>>

    @Delete
    fun delete(logpoint: UserLogpoint)
    @Query("DELETE FROM logpoints")
    fun deleteAll()
}
