/*
 * Declares the app's Room database at schema version 26 over thirteen entity classes, hands out
 * twelve DAOs whose bodies Room generates, and holds the SQL migrations that bring older on-device
 * schemas forward. When the database opens, Room reads the stored version and runs a chain of
 * Migration objects whose start and end versions link up, each running raw SQL on the
 * SupportSQLiteDatabase. Most steps add columns with defaults so existing rows stay valid. Some
 * rebuild a table by copying rows through a backup table, and two drop a table and start it empty.
 * After the chain, Room checks the resulting tables against the entity classes, so every CREATE
 * here must match the entity's columns, types, nullability and keys.
 */
package fi.peltevel.kuuratablet.data

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import fi.peltevel.kuuratablet.converter.DorradorDBTypeConverters
import fi.peltevel.kuuratablet.json.model.Project
import fi.peltevel.kuuratablet.json.model.ProjectCs
import fi.peltevel.kuuratablet.map.drawing.AlignmentDrawing
import fi.peltevel.kuuratablet.map.drawing.ModelDrawing
import fi.peltevel.kuuratablet.model.Folder
import fi.peltevel.kuuratablet.model.MapTiles
import fi.peltevel.kuuratablet.model.NfclFile
import fi.peltevel.kuuratablet.model.ProjectPreferences
import fi.peltevel.kuuratablet.model.Report
import fi.peltevel.kuuratablet.model.User
import fi.peltevel.kuuratablet.model.UserLogpoint
import fi.peltevel.kuuratablet.model.comment.Comment

/**
 * exportSchema = true asks Room to export each version's schema as JSON during the build. Changing
 * an entity without raising version makes Room throw at open, because the stored identity hash no
 * longer matches. The json.model.Folder entity is written with its full package because the simple
 * name Folder already refers to the imported model.Folder.
 */
@Database(
    version = 26, entities = [Project::class, Comment::class, ProjectCs::class,
        UserLogpoint::class, NfclFile::class, ProjectPreferences::class, User::class,
        Folder::class, Report::class, fi.peltevel.kuuratablet.json.model.Folder::class,
        ModelDrawing::class, AlignmentDrawing::class, MapTiles::class], exportSchema = true
)

/**
 * Declared at database level, these converters are available to every entity and DAO listed here,
 * so a field type they cover needs no per-entity annotation.
 */
@TypeConverters(DorradorDBTypeConverters::class)
abstract class DorradorDatabase : RoomDatabase() {

    /**
     * Room generates an implementation of each abstract accessor. Callers get DAOs from the
     * database instance rather than constructing them.
     */
    abstract fun projectDao(): ProjectDao
    abstract fun commentDao(): CommentDao
    abstract fun projectCsDao(): ProjectCsDao
    abstract fun logpointDao(): LogpointDao
    abstract fun nfclFileDao(): NfclFileDao
    abstract fun projectPreferenceDao(): ProjectPreferencesDao
    abstract fun folderDao(): FolderDao
    abstract fun reportDao(): ReportDao
    abstract fun modelDrawingDao(): ModelDrawingDao
    abstract fun fileTreeDao(): FileTreeDao
    abstract fun alignmentDrawingDao(): AlignmentDrawingDao
    abstract fun mapTilesDao(): MapTilesDao
    /**
     * Each Migration names its start and end version. Room links them into a path from the stored
     * version to 26 and calls migrate on each in turn, and only migrations registered on the
     * database builder take part. Room prefers the step that jumps furthest, so a database at
     * version 4 runs MIGRATION_4_6 rather than stopping at 5.
     */
    companion object {
        /**
         * Version 2 to 3 adds the reports table and discards the user_projects table together with
         * its rows.
         */
        val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Every column is NOT NULL and the text id is the primary key, so reports starts
                // with six required columns; MIGRATION_3_4 adds four more.
                database.execSQL("CREATE TABLE reports (id TEXT NOT NULL, name TEXT NOT NULL," +
                        " lat TEXT NOT NULL, lng TEXT NOT NULL, folderId INTEGER NOT NULL," +
                        " file TEXT NOT NULL, PRIMARY KEY(id))")
                // DROP TABLE without IF EXISTS throws if user_projects is absent, which fails the
                // whole migration, so a version 2 database must contain that table.
                database.execSQL("DROP TABLE user_projects")

            }
        }
        /**
         * Version 3 to 4 widens reports in place, so report rows created after MIGRATION_2_3 keep
         * their values.
         */
        val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Add new fields with ALTER TABLE ADD COLUMN
                database.execSQL("ALTER TABLE reports ADD COLUMN description TEXT NOT NULL DEFAULT ''")
                // creator and geographicPoint are nullable, yet old rows still start at '' rather
                // than NULL because of the DEFAULT.
                database.execSQL("ALTER TABLE reports ADD COLUMN creator TEXT DEFAULT ''")
                database.execSQL("ALTER TABLE reports ADD COLUMN geographicPoint TEXT DEFAULT ''")
                // SQLite rejects adding a NOT NULL column without a non-null default, so
                // description and timestamp carry '' and every existing report gets that value.
                database.execSQL("ALTER TABLE reports ADD COLUMN timestamp TEXT NOT NULL DEFAULT ''")
            }
        }
        /**
         * Version 4 to 6 in one step runs the same statements as MIGRATION_5_6, so a database at 4
         * reaches 6 without passing through 5.
         */
        val MIGRATION_4_6 : Migration = object : Migration(4, 6){
            override fun migrate(database: SupportSQLiteDatabase) {
                // Rebuild the logpoints table by copying its rows through a temporary backup table
                database.execSQL("ALTER TABLE projectPreferences ADD COLUMN " +
                        "currentSelectedModelId " +
                        "INTEGER NOT NULL DEFAULT -1")
                // Existing preference rows receive -1 for currentSelectedModelId and
                // currentModelsFolder and '' for currentMapIds, which satisfies NOT NULL without
                // updating each row.
                database.execSQL("ALTER TABLE projectPreferences ADD COLUMN " +
                        "currentModelsFolder INTEGER NOT NULL DEFAULT -1")
                database.execSQL("ALTER TABLE projectPreferences ADD COLUMN " +
                        "currentMapIds TEXT NOT NULL DEFAULT ''")

                // A TEMPORARY table lives only on this connection, apart from the main schema. It
                // holds a copy of each logpoint row while logpoints is dropped and rebuilt, since
                // SQLite's ALTER TABLE cannot change existing column constraints or the primary
                // key.
                database.execSQL("CREATE TEMPORARY TABLE logpoints_backup(" +
                        "id INTEGER," +
                        "location TEXT," +
                        "pointNumber TEXT," +
                        "code TEXT," +
                        "linecode TEXT," +
                        "pointName TEXT," +
                        "geoid INTEGER NOT NULL DEFAULT 0," +
                        "folderId INTEGER NOT NULL DEFAULT -1," +
                        "folderName TEXT," +
                        "qualityText TEXT," +
                        "pdop TEXT," +
                        "alt TEXT," +
                        "primaryKey TEXT NOT NULL," +
                        "stickHeight TEXT," +
                        "surfaceCode TEXT," +
                        "iconImage TEXT," +
                        "creator TEXT," +
                        "timestamp INTEGER," +
                        "deltaZ TEXT," +
                        "x TEXT," +
                        "y TEXT," +
                        "z TEXT," +
                        "lat TEXT," +
                        "lon TEXT," +
                        " PRIMARY KEY(primaryKey))")
                // Without a column list, this INSERT fills the backup by position, so the 24
                // selected columns must appear in the same order as in the CREATE above. The copy
                // throws and fails the migration if any row has a NULL primaryKey, geoid or
                // folderId, or if two rows share a primaryKey, because an explicit NULL is not
                // replaced by a column DEFAULT.
                database.execSQL("INSERT INTO logpoints_backup SELECT "+
                        "id,"+
                        "location,"+
                        "pointNumber,"+
                        "code,"+
                        "linecode,"+
                        "pointName,"+
                        "geoid,"+
                        "folderId,"+
                        "folderName,"+
                        "qualityText,"+
                        "pdop,"+
                        "alt,"+
                        "primaryKey,"+
                        "stickHeight,"+
                        "surfaceCode,"+
                        "iconImage,"+
                        "creator,"+
                        "timestamp,"+
                        "deltaZ,"+
                        "x,"+
                        "y,"+
                        "z,"+
                        "lat,"+
                        "lon FROM logpoints"
                )
                // From here until the final INSERT the rows exist only in logpoints_backup. If a
                // later statement throws, the error propagates out of migrate and the upgrade does
                // not complete.
                database.execSQL("DROP TABLE logpoints")
                // The rebuilt table has the same 24 columns and constraints as the backup:
                // primaryKey is a TEXT NOT NULL key, and geoid and folderId default to 0 and -1.
                // Room's post-migration check compares against this definition.
                database.execSQL("CREATE TABLE logpoints(" +
                        "id INTEGER," +
                        "location TEXT," +
                        "pointNumber TEXT," +
                        "code TEXT," +
                        "linecode TEXT," +
                        "pointName TEXT," +
                        "geoid INTEGER NOT NULL DEFAULT 0," +
                        "folderId INTEGER NOT NULL DEFAULT -1," +
                        "folderName TEXT," +
                        "qualityText TEXT," +
                        "pdop TEXT," +
                        "alt TEXT," +
                        "primaryKey TEXT NOT NULL," +
                        "stickHeight TEXT," +
                        "surfaceCode TEXT," +
                        "iconImage TEXT," +
                        "creator TEXT," +
                        "timestamp INTEGER," +
                        "deltaZ TEXT," +
                        "x TEXT," +
                        "y TEXT," +
                        "z TEXT," +
                        "lat TEXT," +
                        "lon TEXT," +
                        " PRIMARY KEY(primaryKey))"
                )
                // This INSERT names its columns on both sides, so the copy does not depend on
                // column position, and each row comes back with its original values, including
                // timestamp as an INTEGER.
                database.execSQL("INSERT INTO logpoints("+
                        "id,"+
                        "location,"+
                        "pointNumber,"+
                        "code,"+
                        "linecode,"+
                        "pointName,"+
                        "geoid,"+
                        "folderId,"+
                        "folderName,"+
                        "qualityText,"+
                        "pdop,"+
                        "alt,"+
                        "primaryKey,"+
                        "stickHeight,"+
                        "surfaceCode,"+
                        "iconImage,"+
                        "creator,"+
                        "timestamp,"+
                        "deltaZ,"+
                        "x,"+
                        "y,"+
                        "z,"+
                        "lat,"+
                        "lon"+
                        ") "+
                        "SELECT "+
                        "id,"+
                        "location,"+
                        "pointNumber,"+
                        "code,"+
                        "linecode,"+
                        "pointName,"+
                        "geoid,"+
                        "folderId,"+
                        "folderName,"+
                        "qualityText,"+
                        "pdop,"+
                        "alt,"+
                        "primaryKey,"+
                        "stickHeight,"+
                        "surfaceCode,"+
                        "iconImage,"+
                        "creator,"+
                        "timestamp,"+
                        "deltaZ,"+
                        "x,"+
                        "y,"+
                        "z,"+
                        "lat,"+
                        "lon"+
                        " FROM logpoints_backup")
                // Dropping the backup before migrate returns keeps the temporary table from
                // lingering on the open connection for the rest of the session.
                database.execSQL("DROP TABLE logpoints_backup")
            }
        }
        /**
         * This migration is declared from version 5 to version 6. A database at version 5 then
         * continues through MIGRATION_6_7, MIGRATION_7_8 and MIGRATION_8_9.
         */
        val MIGRATION_5_6 : Migration = object : Migration(5, 6){
            // Runs the same 24-column copy through logpoints_backup as MIGRATION_4_6, with the
            // same conditions: every row needs a non-null, unique primaryKey and non-null geoid
            // and folderId.
            override fun migrate(database: SupportSQLiteDatabase) {
                // Rebuild the logpoints table by copying its rows through a temporary backup table
                database.execSQL("ALTER TABLE projectPreferences ADD COLUMN " +
                        "currentSelectedModelId " +
                        "INTEGER NOT NULL DEFAULT -1")
                database.execSQL("ALTER TABLE projectPreferences ADD COLUMN " +
                        "currentModelsFolder INTEGER NOT NULL DEFAULT -1")
                database.execSQL("ALTER TABLE projectPreferences ADD COLUMN " +
                        "currentMapIds TEXT NOT NULL DEFAULT ''")

                database.execSQL("CREATE TEMPORARY TABLE logpoints_backup(" +
                        "id INTEGER," +
                        "location TEXT," +
                        "pointNumber TEXT," +
                        "code TEXT," +
                        "linecode TEXT," +
                        "pointName TEXT," +
                        "geoid INTEGER NOT NULL DEFAULT 0," +
                        "folderId INTEGER NOT NULL DEFAULT -1," +
                        "folderName TEXT," +
                        "qualityText TEXT," +
                        "pdop TEXT," +
                        "alt TEXT," +
                        "primaryKey TEXT NOT NULL," +
                        "stickHeight TEXT," +
                        "surfaceCode TEXT," +
                        "iconImage TEXT," +
                        "creator TEXT," +
                        "timestamp INTEGER," +
                        "deltaZ TEXT," +
                        "x TEXT," +
                        "y TEXT," +
                        "z TEXT," +
                        "lat TEXT," +
                        "lon TEXT," +
                        " PRIMARY KEY(primaryKey))")
                // As in MIGRATION_4_6, this copy is positional, so the column order must match the
                // CREATE above.
                database.execSQL("INSERT INTO logpoints_backup SELECT "+
                        "id,"+
                        "location,"+
                        "pointNumber,"+
                        "code,"+
                        "linecode,"+
                        "pointName,"+
                        "geoid,"+
                        "folderId,"+
                        "folderName,"+
                        "qualityText,"+
                        "pdop,"+
                        "alt,"+
                        "primaryKey,"+
                        "stickHeight,"+
                        "surfaceCode,"+
                        "iconImage,"+
                        "creator,"+
                        "timestamp,"+
                        "deltaZ,"+
                        "x,"+
                        "y,"+
                        "z,"+
                        "lat,"+
                        "lon FROM logpoints"
                )
                database.execSQL("DROP TABLE logpoints")
                database.execSQL("CREATE TABLE logpoints(" +
                        "id INTEGER," +
                        "location TEXT," +
                        "pointNumber TEXT," +
                        "code TEXT," +
                        "linecode TEXT," +
                        "pointName TEXT," +
                        "geoid INTEGER NOT NULL DEFAULT 0," +
                        "folderId INTEGER NOT NULL DEFAULT -1," +
                        "folderName TEXT," +
                        "qualityText TEXT," +
                        "pdop TEXT," +
                        "alt TEXT," +
                        "primaryKey TEXT NOT NULL," +
                        "stickHeight TEXT," +
                        "surfaceCode TEXT," +
                        "iconImage TEXT," +
                        "creator TEXT," +
                        "timestamp INTEGER," +
                        "deltaZ TEXT," +
                        "x TEXT," +
                        "y TEXT," +
                        "z TEXT," +
                        "lat TEXT," +
                        "lon TEXT," +
                        " PRIMARY KEY(primaryKey))"
                )
                // The named-column copy restores every row from the backup before the backup is
                // dropped.
                database.execSQL("INSERT INTO logpoints("+
                        "id,"+
                        "location,"+
                        "pointNumber,"+
                        "code,"+
                        "linecode,"+
                        "pointName,"+
                        "geoid,"+
                        "folderId,"+
                        "folderName,"+
                        "qualityText,"+
                        "pdop,"+
                        "alt,"+
                        "primaryKey,"+
                        "stickHeight,"+
                        "surfaceCode,"+
                        "iconImage,"+
                        "creator,"+
                        "timestamp,"+
                        "deltaZ,"+
                        "x,"+
                        "y,"+
                        "z,"+
                        "lat,"+
                        "lon"+
                        ") "+
                        "SELECT "+
                        "id,"+
                        "location,"+
                        "pointNumber,"+
                        "code,"+
                        "linecode,"+
                        "pointName,"+
                        "geoid,"+
                        "folderId,"+
                        "folderName,"+
                        "qualityText,"+
                        "pdop,"+
                        "alt,"+
                        "primaryKey,"+
                        "stickHeight,"+
                        "surfaceCode,"+
                        "iconImage,"+
                        "creator,"+
                        "timestamp,"+
                        "deltaZ,"+
                        "x,"+
                        "y,"+
                        "z,"+
                        "lat,"+
                        "lon"+
                        " FROM logpoints_backup")
                database.execSQL("DROP TABLE logpoints_backup")
            }
        }

        /**
         * Version 6 to 7 gives comments a nullable dateTime column, so existing comments hold NULL
         * there.
         */
        val MIGRATION_6_7 : Migration = object : Migration(6, 7){
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE comments ADD COLUMN dateTime TEXT")
            }
        }
        /**
         * Version 7 to 8 creates fileTree keyed by projectId, so it holds at most one row per
         * project id. id and projectId default to -1 when an insert omits them.
         */
        val MIGRATION_7_8 : Migration = object : Migration(7, 8){
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE fileTree(id INTEGER NOT NULL DEFAULT -1, name TEXT," +
                        " layerCounts TEXT,folders TEXT,models TEXT," +
                        "projectId INTEGER NOT NULL DEFAULT -1," +
                        " PRIMARY KEY(projectId))")
            }
        }
        /**
         * Version 8 to 9 gives every projectPreferences row a lastCommentPostDescription of ''.
         */
        val MIGRATION_8_9 : Migration = object : Migration(8, 9){
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE projectPreferences ADD COLUMN " +
                        "lastCommentPostDescription TEXT NOT NULL DEFAULT ''")
            }
        }
        /**
         * Version 10 to 11: both new comments columns start at -1 in every existing comment row.
         */
        val MIGRATION_10_11 : Migration = object : Migration(10, 11){
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE comments ADD COLUMN " +
                        "activeAlignmentId INTEGER NOT NULL DEFAULT -1")
                database.execSQL("ALTER TABLE comments ADD COLUMN " +
                        "activeAlignmentIndex INTEGER NOT NULL DEFAULT -1")
            }
        }
        /**
         * Version 11 to 12 adds lastAlignmentId with -1 for existing rows; MIGRATION_15_16 later
         * copies this column into the rebuilt table.
         */
        val MIGRATION_11_12 : Migration = object : Migration(11, 12){
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE projectPreferences ADD COLUMN lastAlignmentId " +
                        "INTEGER NOT NULL DEFAULT -1")
            }
        }
        /**
         * Version 12 to 13: logpoints rows get approveStatus -1 and a NULL approvalStage.
         * fileTree, created by MIGRATION_7_8, gets numberOfAsBuiltPoints 0, so that table must
         * exist at version 12 or the third ALTER throws.
         */
        val MIGRATION_12_13 : Migration = object : Migration(12, 13){
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE logpoints ADD COLUMN " +
                        "approveStatus INTEGER NOT NULL DEFAULT -1")
                database.execSQL("ALTER TABLE logpoints ADD COLUMN " +
                        "approvalStage TEXT")
                database.execSQL("ALTER TABLE fileTree ADD COLUMN " +
                        "numberOfAsBuiltPoints INTEGER NOT NULL DEFAULT 0")
            }
        }
        /**
         * Version 13 to 14: modelId defaults to 0, not -1 as most id columns here do, and
         * vehicleName starts as NULL.
         */
        val MIGRATION_13_14 : Migration = object : Migration(13, 14){
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE logpoints ADD COLUMN " +
                        "modelId INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE logpoints ADD COLUMN " +
                        "vehicleName TEXT")
            }
        }
        /**
         * selectedBaseLayer is nullable, so it needs no default and old rows hold NULL.
         */
        val MIGRATION_14_15 : Migration = object : Migration(14, 15){
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE projectPreferences ADD COLUMN " +
                        "selectedBaseLayer TEXT")
            }
        }
        /**
         * Version 15 to 16 rebuilds projectPreferences with a composite primary key, creates the
         * two drawing tables, and rebuilds nfcls.
         */
        val MIGRATION_15_16 : Migration = object : Migration(15, 16){
            override fun migrate(database: SupportSQLiteDatabase) {
                // pp_backup is an ordinary table, not TEMPORARY, because it is renamed to
                // projectPreferences below and becomes the permanent table. Its key pairs userId
                // with id, so one user can hold preference rows for many ids.
                database.execSQL("CREATE TABLE pp_backup(" +
                        "defaultAlignmentId INTEGER NOT NULL DEFAULT -1," +
                        "userId TEXT NOT NULL," +
                        "lastLogpointFolderId INTEGER NOT NULL," +
                        "lastCommentPostFolderId INTEGER NOT NULL," +
                        "lastCommentPostDescription TEXT NOT NULL," +
                        "lastReportPostFolderId INTEGER NOT NULL," +
                        "lastAlignmentId INTEGER NOT NULL," +
                        "currentAsBuiltFolder INTEGER NOT NULL," +
                        "currentSelectedModelId INTEGER NOT NULL," +
                        "currentModelIds TEXT NOT NULL DEFAULT ''," +
                        "currentMapIds TEXT NOT NULL," +
                        "selectedBaseLayer TEXT," +
                        "currentProjectCenter TEXT," +
                        "asBuiltFilterMyLogpoints INTEGER NOT NULL," +
                        "id INTEGER NOT NULL," +
                        "PRIMARY KEY(userId, id)" +
                        ")")
                // The 13 named columns are copied from projectPreferences, which must have all of
                // them at version 15 or execSQL throws. defaultAlignmentId and currentModelIds are
                // not listed, so every copied row gets -1 and ''. For example, a row with
                // lastAlignmentId 7 keeps 7 and gets defaultAlignmentId -1. currentModelsFolder
                // has no place in pp_backup, so its values go away with the old table. Two rows
                // with the same userId and id would break the primary key and fail the copy.
                database.execSQL("INSERT INTO pp_backup (" +
                        "userId,lastLogpointFolderId,lastCommentPostFolderId," +
                        "lastCommentPostDescription,lastReportPostFolderId," +
                        "lastAlignmentId,currentAsBuiltFolder,currentSelectedModelId,currentMapIds," +
                        "selectedBaseLayer,currentProjectCenter,asBuiltFilterMyLogpoints," +
                        "id" +
                ")SELECT " +
                        "userId,lastLogpointFolderId,lastCommentPostFolderId," +
                        "lastCommentPostDescription,lastReportPostFolderId," +
                        "lastAlignmentId,currentAsBuiltFolder,currentSelectedModelId,currentMapIds," +
                        "selectedBaseLayer,currentProjectCenter,asBuiltFilterMyLogpoints," +
                        "id FROM projectPreferences")
                // The old table is dropped only after the copy, so a failed INSERT leaves it in
                // place.
                database.execSQL("DROP TABLE projectPreferences")
                // After the rename, the table has the name Room's post-migration check looks up.
                database.execSQL("ALTER TABLE pp_backup RENAME TO projectPreferences")
                // The index name follows Room's index_<table>_<columns> pattern, so the schema
                // check can match it by name.
                database.execSQL("CREATE UNIQUE INDEX index_projectPreferences_userId_id ON projectPreferences (userId, id)")
                // modelDrawings and alignmentDrawings start empty. Every drawing column apart from
                // id and name is nullable TEXT, and alignmentDrawings gets startStation and
                // endStation later in MIGRATION_24_25.
                database.execSQL("CREATE TABLE modelDrawings(id INTEGER NOT NULL, name TEXT NOT NULL," +
                        " modelOutlines TEXT," +
                        "polylineOptions TEXT," +
                        "pipes TEXT," +
                        "structs TEXT," +
                        "points TEXT," +
                        "model TEXT," +
                        "modelLines TEXT," +
                        " PRIMARY KEY(id))")
                database.execSQL("CREATE TABLE alignmentDrawings(id INTEGER NOT NULL, name TEXT," +
                        " points TEXT,model TEXT," +
                        "polylineOptions TEXT," +
                        "PRIMARY KEY(id))")
                // nfcls is rebuilt so that content is NOT NULL with '' as default and projectId is
                // the key.
                database.execSQL("CREATE TABLE nfcls_backup (projectId INTEGER NOT NULL," +
                        " content TEXT NOT NULL DEFAULT '', PRIMARY KEY(projectId))")
                // SELECT * copies by position, so the old nfcls must have exactly two columns,
                // projectId then content. A row with NULL content or a repeated projectId makes
                // this fail.
                database.execSQL("INSERT INTO nfcls_backup SELECT * FROM nfcls")
                database.execSQL("DROP TABLE nfcls")
                database.execSQL("ALTER TABLE nfcls_backup RENAME TO nfcls")
            }
        }
        /**
         * Version 16 to 17 replaces comments with a new table keyed by commentPictureName. No rows
         * are copied, so every stored comment is gone after this step.
         */
        val MIGRATION_16_17 : Migration = object : Migration(16, 17){
            override fun migrate(database: SupportSQLiteDatabase) {
                // IF NOT EXISTS keeps the CREATE from throwing when com_back is already present.
                // sideMeasure and snappedLogpoint are added to this table later by MIGRATION_19_20
                // and MIGRATION_20_21.
                database.execSQL("CREATE TABLE IF NOT EXISTS `com_back` (`comment` TEXT," +
                        " `commentPicturePath` TEXT, `commentLocation` TEXT, " +
                        "`activeProjectId` INTEGER NOT NULL, `activeProjectName` TEXT, " +
                        "`activeAlignmentName` TEXT, " +
                        "`activeAlignmentId` INTEGER NOT NULL, `activeStation` TEXT, " +
                        "`folderId` INTEGER NOT NULL, " +
                        "`commentPictureName` TEXT NOT NULL, `lat` REAL NOT NULL, " +
                        "`lng` REAL NOT NULL, `dateTime` TEXT, " +
                        "`commentPictureUri` TEXT, PRIMARY KEY(`commentPictureName`))")
                database.execSQL("DROP TABLE comments")
                database.execSQL("ALTER TABLE com_back RENAME TO comments")
            }
        }
        /**
         * Version 17 to 18: logpoints gains alignmentId (-1 for old rows) and a nullable column b,
         * and the maps table starts empty with every column required.
         */
        val MIGRATION_17_18 : Migration = object : Migration(17, 18){
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE logpoints ADD COLUMN alignmentId INTEGER NOT NULL " +
                        "DEFAULT -1")
                database.execSQL("ALTER TABLE logpoints ADD COLUMN b TEXT")
                database.execSQL("CREATE TABLE IF NOT EXISTS `maps` (`id` INTEGER NOT NULL, " +
                        "`baseUrl` TEXT NOT NULL, " +
                        "`minZoom` INTEGER NOT NULL, " +
                        "`maxZoom` INTEGER NOT NULL, " +
                        "`layers` TEXT NOT NULL, `cs` INTEGER NOT NULL, " +
                        "`v` INTEGER NOT NULL, " +
                        "`valid` INTEGER NOT NULL, " +
                        "`bounds` TEXT NOT NULL, PRIMARY KEY(`id`))")
            }
        }
        /**
         * Version 18 to 19 drops projects and creates it again keyed by uuid instead of copying
         * it, so stored projects are gone until written again.
         */
        val MIGRATION_18_19 : Migration = object : Migration(18, 19){
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("DROP TABLE projects")
                database.execSQL("CREATE TABLE IF NOT EXISTS `projects` (`id` INTEGER NOT NULL," +
                        " `name` TEXT, `reportsEnabled` INTEGER NOT NULL," +
                        " `uuid` TEXT NOT NULL, `baseUrl` TEXT, PRIMARY KEY(`uuid`))")
            }
        }
        /**
         * sideMeasure is NOT NULL, so existing comments receive ''.
         */
        val MIGRATION_19_20 : Migration = object : Migration(19, 20) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE comments ADD COLUMN sideMeasure TEXT NOT NULL DEFAULT ''")
            }
        }
        /**
         * snappedLogpoint is nullable and starts as NULL in every existing comment.
         */
        val MIGRATION_20_21 : Migration = object : Migration(20, 21){
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE comments ADD COLUMN snappedLogpoint TEXT")
            }
        }
        /**
         * Version 24 to 25 gives each stored alignment drawing a startStation and endStation of
         * 0.0.
         */
        val MIGRATION_24_25 : Migration = object : Migration(24, 25){
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE alignmentDrawings ADD COLUMN startStation REAL NOT NULL DEFAULT 0.0")
                database.execSQL("ALTER TABLE alignmentDrawings ADD COLUMN endStation REAL NOT NULL DEFAULT 0.0")
            }
        }

    }
}
