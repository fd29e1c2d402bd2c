/*
 * Stores, deletes and reads rows of the projectPreferences table for the ProjectPreferences model
 * through a Room database. The constructor builds one reusable helper for each write: an
 * insert-or-replace, a delete keyed on userId plus id, and an unfiltered delete. Each write runs
 * inside its own transaction on the shared database handle. Reads map each cursor row to a
 * ProjectPreferences by column name. The integer sets, base layer and project centre pass through
 * the same DorradorDBTypeConverters instance in both directions. getAll and getProjectsForUser
 * return Flowables that re-query when the table changes, while getProjectForUser returns a Single
 * that fails if no row matches.
 */
package fi.peltevel.kuuratablet.data;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import fi.peltevel.kuuratablet.converter.DorradorDBTypeConverters;
import fi.peltevel.kuuratablet.model.ProjectPreferences;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Unchecked warnings are silenced for the whole class. Each query method builds its SQL and bound
 * arguments per call, unlike the three write helpers, which live for the life of the object.
 */
@SuppressWarnings("unchecked")
public final class ProjectPreferencesDao_Impl implements ProjectPreferencesDao {
  /**
   * All transactions, queries and change observation go through this one handle, so every method
   * sees the same database and the same invalidation tracking.
   */
  private final RoomDatabase __db;

  /**
   * Built once and reused for every insert; it owns the compiled INSERT statement and the mapping
   * from model getters to the sixteen placeholders.
   */
  private final EntityInsertionAdapter<ProjectPreferences> __insertionAdapterOfProjectPreferences;

  /**
   * Shared by the insert binding and all three readers, so the string form written to a column is
   * produced and parsed by the same converter object.
   */
  private final DorradorDBTypeConverters __dorradorDBTypeConverters = new DorradorDBTypeConverters();

  /**
   * Reused for every delete. It binds only userId and id, so any other field values on the passed
   * object are ignored when choosing which row to remove.
   */
  private final EntityDeletionOrUpdateAdapter<ProjectPreferences> __deletionAdapterOfProjectPreferences;

  /**
   * Holds the unfiltered DELETE so it can be compiled once and handed out again on each deleteAll
   * call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only wires the helpers to the given database. The SQL strings below are supplied on demand
   * through createQuery, so constructing this object runs no statement.
   */
  public ProjectPreferencesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProjectPreferences = new EntityInsertionAdapter<ProjectPreferences>(__db) {
      @Override
      public String createQuery() {
        // Columns are listed in a fixed order and bind must fill placeholders 1 to 16 in exactly
        // that order. Adding a column means updating this list, the bind positions and every
        // reader together. OR REPLACE means that when the new row breaks a uniqueness constraint,
        // the old row is removed and this one takes its place with all sixteen columns rewritten.
        // No field is kept from the old row.
        return "INSERT OR REPLACE INTO `projectPreferences` (`defaultAlignmentId`,`userId`,`lastLogpointFolderId`,`lastCommentPostFolderId`,`lastCommentPostFolderUuid`,`lastCommentPostDescription`,`lastReportPostFolderId`,`lastAlignmentId`,`currentAsBuiltFolder`,`currentSelectedModelId`,`currentModelIds`,`currentMapIds`,`selectedBaseLayer`,`currentProjectCenter`,`asBuiltFilterMyLogpoints`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProjectPreferences value) {
        // Integer fields are bound straight with bindLong and no null check. The String and
        // converted fields below are checked for null first, because binding a null string this
        // way is not allowed.
        stmt.bindLong(1, value.getDefaultAlignmentId());
        // A null userId is stored as SQL NULL. Such a row can never be matched by the userId = ?
        // lookups and deletes in this class, because NULL = NULL is not true in SQL.
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        stmt.bindLong(3, value.getLastLogpointFolderId());
        stmt.bindLong(4, value.getLastCommentPostFolderId());
        if (value.getLastCommentPostFolderUuid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLastCommentPostFolderUuid());
        }
        if (value.getLastCommentPostDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLastCommentPostDescription());
        }
        stmt.bindLong(7, value.getLastReportPostFolderId());
        stmt.bindLong(8, value.getLastAlignmentId());
        stmt.bindLong(9, value.getCurrentAsBuiltFolder());
        stmt.bindLong(10, value.getCurrentSelectedModelId());
        final String _tmp;
        // The model set is turned into a string before binding. If the converter returns null, the
        // column gets SQL NULL instead of text, and the reader hands that null back to
        // stringToIntSet.
        _tmp = __dorradorDBTypeConverters.intSetToString(value.getCurrentModelIds());
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __dorradorDBTypeConverters.intSetToString(value.getCurrentMapIds());
        if (_tmp_1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_1);
        }
        final String _tmp_2;
        // The base layer and project centre follow the same route as the sets: converter to
        // string, then NULL or text. Their readers at the bottom call the matching converter on
        // the possibly-null string.
        _tmp_2 = __dorradorDBTypeConverters.baseLayerToString(value.getSelectedBaseLayer());
        if (_tmp_2 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __dorradorDBTypeConverters.latLngToString(value.getCurrentProjectCenter());
        if (_tmp_3 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_3);
        }
        final int _tmp_4;
        // SQLite has no boolean type, so the flag is stored as an integer: true gives 1 and false
        // gives 0. The readers treat any non-zero value as true.
        _tmp_4 = value.getAsBuiltFilterMyLogpoints() ? 1 : 0;
        stmt.bindLong(15, _tmp_4);
        // id is bound last because it is the final column in the INSERT list. Its position is 16,
        // not 1.
        stmt.bindLong(16, value.getId());
      }
    };
    this.__deletionAdapterOfProjectPreferences = new EntityDeletionOrUpdateAdapter<ProjectPreferences>(__db) {
      @Override
      public String createQuery() {
        // Only a row whose userId and id both match is removed. If no row matches, the statement
        // simply changes nothing and no error is raised.
        return "DELETE FROM `projectPreferences` WHERE `userId` = ? AND `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProjectPreferences value) {
        // Passing an object with a null userId binds NULL here. Since userId = NULL never compares
        // true, such a delete removes no rows.
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        stmt.bindLong(2, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row for every user is removed.
        final String _query = "DELETE FROM projectPreferences";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ProjectPreferences preferences) {
    // Runs before the transaction is opened, so the call fails fast rather than starting a
    // transaction from within a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // Opening the transaction first means the INSERT either commits whole or is rolled back. It
    // also lets Room notify table observers once, on commit.
    __db.beginTransaction();
    try {
      // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in the
      // finally block rolls the insert back before the exception propagates.
      __insertionAdapterOfProjectPreferences.insert(preferences);
      __db.setTransactionSuccessful();
    } finally {
      // Always reached. It commits only if the success flag was set, so a failure anywhere above
      // leaves the table unchanged.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ProjectPreferences projectPreferences) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the object's userId and id into the DELETE and executes it. The affected-row
      // count it produces is discarded by this method.
      __deletionAdapterOfProjectPreferences.handle(projectPreferences);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction begins. It must be handed back in the
    // finally block even if execution throws; otherwise the next deleteAll could not reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Executes the bare DELETE. An already empty table is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released only after endTransaction, so the statement is not handed out again while this
      // transaction is still open.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Flowable<List<ProjectPreferences>> getAll() {
    final String _sql = "SELECT * FROM projectPreferences";
    // The query has zero arguments. The statement object is captured by the callable below so
    // every re-run reuses it, and it is returned to Room's pool only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // RxRoom.createFlowable runs the callable once on subscription and again whenever Room reports
    // a change to the named table. Any insert, delete or deleteAll above therefore makes
    // subscribers receive a fresh full list. The false means the query is not wrapped in its own
    // transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"projectPreferences"}, new Callable<List<ProjectPreferences>>() {
      @Override
      public List<ProjectPreferences> call() throws Exception {
        // A new cursor is opened on each run. The finally block closes it even if mapping a row
        // throws, so repeated emissions do not leak cursors.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run, not once per row, so the order of
          // columns in SELECT * does not matter. A missing column makes getColumnIndexOrThrow
          // throw, and the Flowable then errors.
          final int _cursorIndexOfDefaultAlignmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultAlignmentId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfLastLogpointFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogpointFolderId");
          final int _cursorIndexOfLastCommentPostFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastCommentPostFolderId");
          final int _cursorIndexOfLastCommentPostFolderUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "lastCommentPostFolderUuid");
          final int _cursorIndexOfLastCommentPostDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "lastCommentPostDescription");
          final int _cursorIndexOfLastReportPostFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReportPostFolderId");
          final int _cursorIndexOfLastAlignmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAlignmentId");
          final int _cursorIndexOfCurrentAsBuiltFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "currentAsBuiltFolder");
          final int _cursorIndexOfCurrentSelectedModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "currentSelectedModelId");
          final int _cursorIndexOfCurrentModelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "currentModelIds");
          final int _cursorIndexOfCurrentMapIds = CursorUtil.getColumnIndexOrThrow(_cursor, "currentMapIds");
          final int _cursorIndexOfSelectedBaseLayer = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedBaseLayer");
          final int _cursorIndexOfCurrentProjectCenter = CursorUtil.getColumnIndexOrThrow(_cursor, "currentProjectCenter");
          final int _cursorIndexOfAsBuiltFilterMyLogpoints = CursorUtil.getColumnIndexOrThrow(_cursor, "asBuiltFilterMyLogpoints");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // Presized to the row count so adding every row never has to grow the list. With zero
          // rows the list is simply empty and is still emitted.
          final List<ProjectPreferences> _result = new ArrayList<ProjectPreferences>(_cursor.getCount());
          // moveToNext starts before the first row, so the loop visits every row once. For three
          // stored rows it builds three objects in cursor order.
          while(_cursor.moveToNext()) {
            final ProjectPreferences _item;
            final int _tmpDefaultAlignmentId;
            // Integer columns are read with getInt and no null check, while every text column
            // below checks isNull first and passes null on.
            _tmpDefaultAlignmentId = _cursor.getInt(_cursorIndexOfDefaultAlignmentId);
            _item = new ProjectPreferences();
            _item.setDefaultAlignmentId(_tmpDefaultAlignmentId);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item.setUserId(_tmpUserId);
            final int _tmpLastLogpointFolderId;
            _tmpLastLogpointFolderId = _cursor.getInt(_cursorIndexOfLastLogpointFolderId);
            _item.setLastLogpointFolderId(_tmpLastLogpointFolderId);
            final int _tmpLastCommentPostFolderId;
            _tmpLastCommentPostFolderId = _cursor.getInt(_cursorIndexOfLastCommentPostFolderId);
            _item.setLastCommentPostFolderId(_tmpLastCommentPostFolderId);
            final String _tmpLastCommentPostFolderUuid;
            if (_cursor.isNull(_cursorIndexOfLastCommentPostFolderUuid)) {
              _tmpLastCommentPostFolderUuid = null;
            } else {
              _tmpLastCommentPostFolderUuid = _cursor.getString(_cursorIndexOfLastCommentPostFolderUuid);
            }
            _item.setLastCommentPostFolderUuid(_tmpLastCommentPostFolderUuid);
            final String _tmpLastCommentPostDescription;
            if (_cursor.isNull(_cursorIndexOfLastCommentPostDescription)) {
              _tmpLastCommentPostDescription = null;
            } else {
              _tmpLastCommentPostDescription = _cursor.getString(_cursorIndexOfLastCommentPostDescription);
            }
            _item.setLastCommentPostDescription(_tmpLastCommentPostDescription);
            final int _tmpLastReportPostFolderId;
            _tmpLastReportPostFolderId = _cursor.getInt(_cursorIndexOfLastReportPostFolderId);
            _item.setLastReportPostFolderId(_tmpLastReportPostFolderId);
            final int _tmpLastAlignmentId;
            _tmpLastAlignmentId = _cursor.getInt(_cursorIndexOfLastAlignmentId);
            _item.setLastAlignmentId(_tmpLastAlignmentId);
            final int _tmpCurrentAsBuiltFolder;
            _tmpCurrentAsBuiltFolder = _cursor.getInt(_cursorIndexOfCurrentAsBuiltFolder);
            _item.setCurrentAsBuiltFolder(_tmpCurrentAsBuiltFolder);
            final int _tmpCurrentSelectedModelId;
            _tmpCurrentSelectedModelId = _cursor.getInt(_cursorIndexOfCurrentSelectedModelId);
            _item.setCurrentSelectedModelId(_tmpCurrentSelectedModelId);
            final String _tmpCurrentModelIds;
            if (_cursor.isNull(_cursorIndexOfCurrentModelIds)) {
              _tmpCurrentModelIds = null;
            } else {
              _tmpCurrentModelIds = _cursor.getString(_cursorIndexOfCurrentModelIds);
            }
            final Set<Integer> _tmpCurrentModelIds_1;
            // The raw string, possibly null, is handed to the converter. What a null or empty
            // string turns into is decided by stringToIntSet, not here.
            _tmpCurrentModelIds_1 = __dorradorDBTypeConverters.stringToIntSet(_tmpCurrentModelIds);
            _item.setCurrentModelIds(_tmpCurrentModelIds_1);
            final String _tmpCurrentMapIds;
            if (_cursor.isNull(_cursorIndexOfCurrentMapIds)) {
              _tmpCurrentMapIds = null;
            } else {
              _tmpCurrentMapIds = _cursor.getString(_cursorIndexOfCurrentMapIds);
            }
            final Set<Integer> _tmpCurrentMapIds_1;
            _tmpCurrentMapIds_1 = __dorradorDBTypeConverters.stringToIntSet(_tmpCurrentMapIds);
            _item.setCurrentMapIds(_tmpCurrentMapIds_1);
            final String _tmpSelectedBaseLayer;
            if (_cursor.isNull(_cursorIndexOfSelectedBaseLayer)) {
              _tmpSelectedBaseLayer = null;
            } else {
              _tmpSelectedBaseLayer = _cursor.getString(_cursorIndexOfSelectedBaseLayer);
            }
            // The base-layer and centre columns are converted inline with the matching stringTo...
            // method of the same converter instance used on insert.
            _item.setSelectedBaseLayer(__dorradorDBTypeConverters.stringToBaseLayer(_tmpSelectedBaseLayer));
            final String _tmpCurrentProjectCenter;
            if (_cursor.isNull(_cursorIndexOfCurrentProjectCenter)) {
              _tmpCurrentProjectCenter = null;
            } else {
              _tmpCurrentProjectCenter = _cursor.getString(_cursorIndexOfCurrentProjectCenter);
            }
            _item.setCurrentProjectCenter(__dorradorDBTypeConverters.stringToLatLng(_tmpCurrentProjectCenter));
            final boolean _tmpAsBuiltFilterMyLogpoints;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAsBuiltFilterMyLogpoints);
            // Reverses the insert encoding: 1 reads as true and 0 as false, and any other non-zero
            // value, for example 2, also reads as true.
            _tmpAsBuiltFilterMyLogpoints = _tmp != 0;
            _item.setAsBuiltFilterMyLogpoints(_tmpAsBuiltFilterMyLogpoints);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          // The list is a new object on each run, so a subscriber never sees a list that a later
          // emission changes.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The captured query cannot be released after one run, because the Flowable may run the
        // callable again. It is handed back once the callable itself is garbage collected.
        _statement.release();
      }
    });
  }

  @Override
  public Single<ProjectPreferences> getProjectForUser(final int id, final String userId) {
    // userId is the first placeholder and id the second, the reverse of the method's parameter
    // order. For getProjectForUser(7, "u1"), slot 1 gets "u1" and slot 2 gets 7.
    final String _sql = "SELECT * FROM projectPreferences WHERE userId = ? and id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null userId is bound as NULL. Since userId = NULL never matches, that call always ends in
    // the empty-result error below.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, id);
    // Unlike the Flowable readers, this query runs once per subscription and does not watch the
    // table. A later insert does not re-emit; a caller must subscribe again.
    return RxRoom.createSingle(new Callable<ProjectPreferences>() {
      @Override
      public ProjectPreferences call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDefaultAlignmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultAlignmentId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfLastLogpointFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogpointFolderId");
          final int _cursorIndexOfLastCommentPostFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastCommentPostFolderId");
          final int _cursorIndexOfLastCommentPostFolderUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "lastCommentPostFolderUuid");
          final int _cursorIndexOfLastCommentPostDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "lastCommentPostDescription");
          final int _cursorIndexOfLastReportPostFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReportPostFolderId");
          final int _cursorIndexOfLastAlignmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAlignmentId");
          final int _cursorIndexOfCurrentAsBuiltFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "currentAsBuiltFolder");
          final int _cursorIndexOfCurrentSelectedModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "currentSelectedModelId");
          final int _cursorIndexOfCurrentModelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "currentModelIds");
          final int _cursorIndexOfCurrentMapIds = CursorUtil.getColumnIndexOrThrow(_cursor, "currentMapIds");
          final int _cursorIndexOfSelectedBaseLayer = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedBaseLayer");
          final int _cursorIndexOfCurrentProjectCenter = CursorUtil.getColumnIndexOrThrow(_cursor, "currentProjectCenter");
          final int _cursorIndexOfAsBuiltFilterMyLogpoints = CursorUtil.getColumnIndexOrThrow(_cursor, "asBuiltFilterMyLogpoints");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final ProjectPreferences _result;
          // Only the first row is mapped. If several rows match the same userId and id, the rest
          // are ignored, and their order is not fixed because the query has no ORDER BY.
          if(_cursor.moveToFirst()) {
            final int _tmpDefaultAlignmentId;
            _tmpDefaultAlignmentId = _cursor.getInt(_cursorIndexOfDefaultAlignmentId);
            _result = new ProjectPreferences();
            _result.setDefaultAlignmentId(_tmpDefaultAlignmentId);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _result.setUserId(_tmpUserId);
            final int _tmpLastLogpointFolderId;
            _tmpLastLogpointFolderId = _cursor.getInt(_cursorIndexOfLastLogpointFolderId);
            _result.setLastLogpointFolderId(_tmpLastLogpointFolderId);
            final int _tmpLastCommentPostFolderId;
            _tmpLastCommentPostFolderId = _cursor.getInt(_cursorIndexOfLastCommentPostFolderId);
            _result.setLastCommentPostFolderId(_tmpLastCommentPostFolderId);
            final String _tmpLastCommentPostFolderUuid;
            if (_cursor.isNull(_cursorIndexOfLastCommentPostFolderUuid)) {
              _tmpLastCommentPostFolderUuid = null;
            } else {
              _tmpLastCommentPostFolderUuid = _cursor.getString(_cursorIndexOfLastCommentPostFolderUuid);
            }
            _result.setLastCommentPostFolderUuid(_tmpLastCommentPostFolderUuid);
            final String _tmpLastCommentPostDescription;
            if (_cursor.isNull(_cursorIndexOfLastCommentPostDescription)) {
              _tmpLastCommentPostDescription = null;
            } else {
              _tmpLastCommentPostDescription = _cursor.getString(_cursorIndexOfLastCommentPostDescription);
            }
            _result.setLastCommentPostDescription(_tmpLastCommentPostDescription);
            final int _tmpLastReportPostFolderId;
            _tmpLastReportPostFolderId = _cursor.getInt(_cursorIndexOfLastReportPostFolderId);
            _result.setLastReportPostFolderId(_tmpLastReportPostFolderId);
            final int _tmpLastAlignmentId;
            _tmpLastAlignmentId = _cursor.getInt(_cursorIndexOfLastAlignmentId);
            _result.setLastAlignmentId(_tmpLastAlignmentId);
            final int _tmpCurrentAsBuiltFolder;
            _tmpCurrentAsBuiltFolder = _cursor.getInt(_cursorIndexOfCurrentAsBuiltFolder);
            _result.setCurrentAsBuiltFolder(_tmpCurrentAsBuiltFolder);
            final int _tmpCurrentSelectedModelId;
            _tmpCurrentSelectedModelId = _cursor.getInt(_cursorIndexOfCurrentSelectedModelId);
            _result.setCurrentSelectedModelId(_tmpCurrentSelectedModelId);
            final String _tmpCurrentModelIds;
            if (_cursor.isNull(_cursorIndexOfCurrentModelIds)) {
              _tmpCurrentModelIds = null;
            } else {
              _tmpCurrentModelIds = _cursor.getString(_cursorIndexOfCurrentModelIds);
            }
            final Set<Integer> _tmpCurrentModelIds_1;
            _tmpCurrentModelIds_1 = __dorradorDBTypeConverters.stringToIntSet(_tmpCurrentModelIds);
            _result.setCurrentModelIds(_tmpCurrentModelIds_1);
            final String _tmpCurrentMapIds;
            if (_cursor.isNull(_cursorIndexOfCurrentMapIds)) {
              _tmpCurrentMapIds = null;
            } else {
              _tmpCurrentMapIds = _cursor.getString(_cursorIndexOfCurrentMapIds);
            }
            final Set<Integer> _tmpCurrentMapIds_1;
            _tmpCurrentMapIds_1 = __dorradorDBTypeConverters.stringToIntSet(_tmpCurrentMapIds);
            _result.setCurrentMapIds(_tmpCurrentMapIds_1);
            final String _tmpSelectedBaseLayer;
            if (_cursor.isNull(_cursorIndexOfSelectedBaseLayer)) {
              _tmpSelectedBaseLayer = null;
            } else {
              _tmpSelectedBaseLayer = _cursor.getString(_cursorIndexOfSelectedBaseLayer);
            }
            _result.setSelectedBaseLayer(__dorradorDBTypeConverters.stringToBaseLayer(_tmpSelectedBaseLayer));
            final String _tmpCurrentProjectCenter;
            if (_cursor.isNull(_cursorIndexOfCurrentProjectCenter)) {
              _tmpCurrentProjectCenter = null;
            } else {
              _tmpCurrentProjectCenter = _cursor.getString(_cursorIndexOfCurrentProjectCenter);
            }
            _result.setCurrentProjectCenter(__dorradorDBTypeConverters.stringToLatLng(_tmpCurrentProjectCenter));
            final boolean _tmpAsBuiltFilterMyLogpoints;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAsBuiltFilterMyLogpoints);
            _tmpAsBuiltFilterMyLogpoints = _tmp != 0;
            _result.setAsBuiltFilterMyLogpoints(_tmpAsBuiltFilterMyLogpoints);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
          } else {
            _result = null;
          }
          // An empty result is turned into EmptyResultSetException, with the SQL text in its
          // message. It reaches the subscriber as an error, so the Single never emits null.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released on garbage collection of the callable, as in getAll, because each new
        // subscription to the Single runs the same bound statement again.
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<ProjectPreferences>> getProjectsForUser(final int id) {
    // Filters on userId only, so every project row stored under that user is returned, in no
    // guaranteed order.
    final String _sql = "SELECT * FROM projectPreferences WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int argument is bound with bindLong as the single userId value. SQLite then compares it
    // against the stored userId of each row.
    _statement.bindLong(_argIndex, id);
    // Observes the same table as getAll, so any write to projectPreferences re-runs this filtered
    // query, even one that touched another user's row.
    return RxRoom.createFlowable(__db, false, new String[]{"projectPreferences"}, new Callable<List<ProjectPreferences>>() {
      @Override
      public List<ProjectPreferences> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDefaultAlignmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultAlignmentId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfLastLogpointFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogpointFolderId");
          final int _cursorIndexOfLastCommentPostFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastCommentPostFolderId");
          final int _cursorIndexOfLastCommentPostFolderUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "lastCommentPostFolderUuid");
          final int _cursorIndexOfLastCommentPostDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "lastCommentPostDescription");
          final int _cursorIndexOfLastReportPostFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReportPostFolderId");
          final int _cursorIndexOfLastAlignmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAlignmentId");
          final int _cursorIndexOfCurrentAsBuiltFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "currentAsBuiltFolder");
          final int _cursorIndexOfCurrentSelectedModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "currentSelectedModelId");
          final int _cursorIndexOfCurrentModelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "currentModelIds");
          final int _cursorIndexOfCurrentMapIds = CursorUtil.getColumnIndexOrThrow(_cursor, "currentMapIds");
          final int _cursorIndexOfSelectedBaseLayer = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedBaseLayer");
          final int _cursorIndexOfCurrentProjectCenter = CursorUtil.getColumnIndexOrThrow(_cursor, "currentProjectCenter");
          final int _cursorIndexOfAsBuiltFilterMyLogpoints = CursorUtil.getColumnIndexOrThrow(_cursor, "asBuiltFilterMyLogpoints");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final List<ProjectPreferences> _result = new ArrayList<ProjectPreferences>(_cursor.getCount());
          // The row mapping matches getAll field for field. A change to the columns has to be made
          // in all three readers and in the insert binding.
          while(_cursor.moveToNext()) {
            final ProjectPreferences _item;
            final int _tmpDefaultAlignmentId;
            _tmpDefaultAlignmentId = _cursor.getInt(_cursorIndexOfDefaultAlignmentId);
            _item = new ProjectPreferences();
            _item.setDefaultAlignmentId(_tmpDefaultAlignmentId);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item.setUserId(_tmpUserId);
            final int _tmpLastLogpointFolderId;
            _tmpLastLogpointFolderId = _cursor.getInt(_cursorIndexOfLastLogpointFolderId);
            _item.setLastLogpointFolderId(_tmpLastLogpointFolderId);
            final int _tmpLastCommentPostFolderId;
            _tmpLastCommentPostFolderId = _cursor.getInt(_cursorIndexOfLastCommentPostFolderId);
            _item.setLastCommentPostFolderId(_tmpLastCommentPostFolderId);
            final String _tmpLastCommentPostFolderUuid;
            if (_cursor.isNull(_cursorIndexOfLastCommentPostFolderUuid)) {
              _tmpLastCommentPostFolderUuid = null;
            } else {
              _tmpLastCommentPostFolderUuid = _cursor.getString(_cursorIndexOfLastCommentPostFolderUuid);
            }
            _item.setLastCommentPostFolderUuid(_tmpLastCommentPostFolderUuid);
            final String _tmpLastCommentPostDescription;
            if (_cursor.isNull(_cursorIndexOfLastCommentPostDescription)) {
              _tmpLastCommentPostDescription = null;
            } else {
              _tmpLastCommentPostDescription = _cursor.getString(_cursorIndexOfLastCommentPostDescription);
            }
            _item.setLastCommentPostDescription(_tmpLastCommentPostDescription);
            final int _tmpLastReportPostFolderId;
            _tmpLastReportPostFolderId = _cursor.getInt(_cursorIndexOfLastReportPostFolderId);
            _item.setLastReportPostFolderId(_tmpLastReportPostFolderId);
            final int _tmpLastAlignmentId;
            _tmpLastAlignmentId = _cursor.getInt(_cursorIndexOfLastAlignmentId);
            _item.setLastAlignmentId(_tmpLastAlignmentId);
            final int _tmpCurrentAsBuiltFolder;
            _tmpCurrentAsBuiltFolder = _cursor.getInt(_cursorIndexOfCurrentAsBuiltFolder);
            _item.setCurrentAsBuiltFolder(_tmpCurrentAsBuiltFolder);
            final int _tmpCurrentSelectedModelId;
            _tmpCurrentSelectedModelId = _cursor.getInt(_cursorIndexOfCurrentSelectedModelId);
            _item.setCurrentSelectedModelId(_tmpCurrentSelectedModelId);
            final String _tmpCurrentModelIds;
            if (_cursor.isNull(_cursorIndexOfCurrentModelIds)) {
              _tmpCurrentModelIds = null;
            } else {
              _tmpCurrentModelIds = _cursor.getString(_cursorIndexOfCurrentModelIds);
            }
            final Set<Integer> _tmpCurrentModelIds_1;
            _tmpCurrentModelIds_1 = __dorradorDBTypeConverters.stringToIntSet(_tmpCurrentModelIds);
            _item.setCurrentModelIds(_tmpCurrentModelIds_1);
            final String _tmpCurrentMapIds;
            if (_cursor.isNull(_cursorIndexOfCurrentMapIds)) {
              _tmpCurrentMapIds = null;
            } else {
              _tmpCurrentMapIds = _cursor.getString(_cursorIndexOfCurrentMapIds);
            }
            final Set<Integer> _tmpCurrentMapIds_1;
            _tmpCurrentMapIds_1 = __dorradorDBTypeConverters.stringToIntSet(_tmpCurrentMapIds);
            _item.setCurrentMapIds(_tmpCurrentMapIds_1);
            final String _tmpSelectedBaseLayer;
            if (_cursor.isNull(_cursorIndexOfSelectedBaseLayer)) {
              _tmpSelectedBaseLayer = null;
            } else {
              _tmpSelectedBaseLayer = _cursor.getString(_cursorIndexOfSelectedBaseLayer);
            }
            _item.setSelectedBaseLayer(__dorradorDBTypeConverters.stringToBaseLayer(_tmpSelectedBaseLayer));
            final String _tmpCurrentProjectCenter;
            if (_cursor.isNull(_cursorIndexOfCurrentProjectCenter)) {
              _tmpCurrentProjectCenter = null;
            } else {
              _tmpCurrentProjectCenter = _cursor.getString(_cursorIndexOfCurrentProjectCenter);
            }
            _item.setCurrentProjectCenter(__dorradorDBTypeConverters.stringToLatLng(_tmpCurrentProjectCenter));
            final boolean _tmpAsBuiltFilterMyLogpoints;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAsBuiltFilterMyLogpoints);
            _tmpAsBuiltFilterMyLogpoints = _tmp != 0;
            _item.setAsBuiltFilterMyLogpoints(_tmpAsBuiltFilterMyLogpoints);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          // With no matching rows this emits an empty list rather than an error, unlike
          // getProjectForUser.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns an empty list: the only converter used, DorradorDBTypeConverters, is created directly
   * in the field above rather than supplied from outside.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
