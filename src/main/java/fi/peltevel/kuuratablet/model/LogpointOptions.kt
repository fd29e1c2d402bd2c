/*
 * Holds the logpoint entry options the form binds to and keeps them in sync with
 * DataSource.logpointPreferences. Each new instance loads the stored values in its constructor.
 * addCodelistItem fills a code and its description from a picked list item. syncWithDataSource
 * writes the current values back and saves them. Despite the names, syncDataSourceWithThis reads
 * from the preferences, and syncWithDataSource writes to them.
 */
package fi.peltevel.kuuratablet.model

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import androidx.room.Ignore
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import fi.peltevel.kuuratablet.data.DataSource
import fi.peltevel.kuuratablet.presenter.logpoint.CodeType

class LogpointOptions: BaseObservable() {
    @Expose
    @SerializedName("lineCode")
    @get:Bindable
    var lineCode: String = ""
        set(value) {
            field = value
            // Each setter stores the value and then notifies bound views with a fixed binding id,
            // even when the value is unchanged.
            notifyPropertyChanged(25)
        }

    @Expose
    @SerializedName("code")
    @get:Bindable
    var code: String = ""
        set(value) {
            field = value
            notifyPropertyChanged(3)
        }

    @Expose
    @SerializedName("description")
    @get:Bindable
    var description: String = ""
        set(value) {
            field = value
            notifyPropertyChanged(9)
        }

    /**
     * Line and surface descriptions are neither exposed to JSON nor copied to or from the
     * preferences, so a new instance starts with them empty.
     */
    @Ignore
    @get:Bindable
    var lineDescription: String = ""
        set(value) {
            field = value
            notifyPropertyChanged(27)
        }

    @Ignore
    @get:Bindable
    var surfaceDescription: String = ""
        set(value) {
            field = value
            notifyPropertyChanged(50)
        }

    @Expose
    @SerializedName("pointName")
    @get:Bindable
    var pointName: String = ""
        set(value) {
            field = value
            notifyPropertyChanged(42)
        }

    @Expose
    @SerializedName("pointNumber")
    @get:Bindable
    var pointNumber: String = ""
        set(value) {
            field = value
            notifyPropertyChanged(43)
        }

    @Expose
    @SerializedName("incrementCheck")
    @get:Bindable
    var incrementCheck: Boolean = true
        set(value) {
            field = value
            notifyPropertyChanged(21)
        }

    @Expose
    @SerializedName("surfaceCode")
    @get:Bindable
    var surfaceCode: String = ""
        set(value) {
            field = value
            notifyPropertyChanged(48)
        }

    /**
     * Has no bindable getter and no notification, so views are not told when it changes; -1 means
     * no folder.
     */
    @Expose
    @SerializedName("folderId")
    var folderId: Int = -1

    @Expose
    @SerializedName("folderName")
    @get:Bindable
    var folderName: String = ""
        set(value) {
            field = value
            notifyPropertyChanged(16)
        }

    /**
     * The constructor loads the stored values, so a fresh object already shows the last saved
     * options.
     */
    init {
        syncDataSourceWithThis()
    }

    /**
     * The selected CodeType decides which pair is overwritten. For example, SURFACE_CODE sets
     * surfaceCode and surfaceDescription and leaves the point and line codes alone. Any other type
     * changes nothing.
     */
    fun addCodelistItem(item: CodeListItem, selectedCodeType: CodeType) {
        if (selectedCodeType == CodeType.POINT_CODE) {
            description = item.description
            code = item.code
        }

        if (selectedCodeType == CodeType.SURFACE_CODE) {
            surfaceCode = item.code
            surfaceDescription = item.description
        }

        if (selectedCodeType == CodeType.LINE_CODE) {
            lineCode = item.code
            lineDescription = item.description
        }
    }

    /**
     * Copies every stored field into this object through the setters, so bound views refresh. The
     * two descriptions that are not stored are left as they are.
     */
    fun syncDataSourceWithThis() {
        val pref = DataSource.logpointPreferences

        pointNumber = pref.lastLogpointNumber
        code = pref.lastLogpointsOptionsCode
        description = pref.lastLogpointsOptionsCodeDescription
        pointName = pref.lastLogpointName
        lineCode = pref.lastLogpointsOptionsLineCode
        incrementCheck = pref.pointNumberIncrement
        surfaceCode = pref.lastLogpointsOptionsSurfaceCode
        folderName = pref.lastLogpointFolderName
        folderId = pref.id
    }

    /**
     * Copies each field into the shared preferences object first and then saves it once, so the
     * saved copy holds the whole set rather than a partial update.
     */
    fun syncWithDataSource() {
        DataSource.logpointPreferences.also {pref ->
            pref.lastLogpointNumber = pointNumber
            pref.lastLogpointsOptionsCode = code
            pref.lastLogpointsOptionsCodeDescription = description
            pref.lastLogpointName = pointName
            pref.lastLogpointsOptionsLineCode = lineCode
            pref.lastLogpointsOptionsSurfaceCode = surfaceCode
            pref.pointNumberIncrement = incrementCheck
            pref.id = folderId
            pref.lastLogpointFolderName = folderName
            DataSource.saveLogpointPreferences()
        }
    }
}
