/*
 * Room entity for users, keyed by username, with roles also read by Gson. projectPreferences is
 * not stored and is lateinit, so callers check isProjectPreferencesInitialized before reading it,
 * because an unassigned read throws.
 */
package fi.peltevel.kuuratablet.model

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import fi.peltevel.kuuratablet.json.model.user.Role

@Entity(tableName = "users")
class User {

    @SerializedName("username")
    @Expose
    @PrimaryKey
    var username = ""

    @SerializedName("password")
    @Expose
    var password = ""

    @SerializedName("roles")
    @Expose
    var userRoles: List<Role>? = null

    @Ignore
    lateinit var projectPreferences: ProjectPreferences

    fun isProjectPreferencesInitialized(): Boolean {
        return this::projectPreferences.isInitialized
    }
}
