/*
 * Stores one text content row per projectId in nfcls, with a database column default.
 */
package fi.peltevel.kuuratablet.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "nfcls")
class NfclFile(@PrimaryKey val projectId: Int, @ColumnInfo(defaultValue = "''") val content: String)
