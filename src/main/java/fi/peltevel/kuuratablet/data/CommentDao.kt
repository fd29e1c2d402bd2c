/*
 * Reads and writes Comment rows in the comments table through Room. getAll wraps the whole table
 * in one Single. Both inserts overwrite a comment whose key already exists.
 */
package fi.peltevel.kuuratablet.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import fi.peltevel.kuuratablet.model.comment.Comment

import io.reactivex.Single

@Dao
interface CommentDao {
    @Query("SELECT * FROM comments")
    fun getAll(): Single<List<Comment>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(comment: Comment)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(comments: List<Comment>)

    /**
     * Clears every row, whereas delete removes only the row matching the given comment.
     */
    @Query("DELETE FROM comments")
    fun deleteAll()

    @Delete
    fun delete(comment: Comment)
}
