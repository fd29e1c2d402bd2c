/*
 * Stores and reads Folder rows in the `folders` table through Room, handing reads back as RxJava
 * streams. The constructor builds three reusable statement helpers on one database: an
 * insert-or-replace adapter, a delete adapter keyed on userId plus id, and a delete-everything
 * statement. The write methods run their statement inside a transaction on the caller's thread.
 * The read methods bind their arguments into a pooled query when called, then map each cursor row
 * onto a new Folder inside a Callable that runs on subscription. The column-to-setter mapping is
 * repeated in every read and must stay in step with the column list used by the insert.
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

import fi.peltevel.kuuratablet.model.Folder;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FolderDao_Impl implements FolderDao {
  // The database whose transactions, statement compilation and table-change tracking every method
  // in this class goes through.
  private final RoomDatabase __db;

  // Compiles the INSERT once and binds a Folder's ten fields for each insert call.
  private final EntityInsertionAdapter<Folder> __insertionAdapterOfFolder;

  // Compiles the DELETE once and binds the two columns that pick out the row to remove.
  private final EntityDeletionOrUpdateAdapter<Folder> __deletionAdapterOfFolder;

  // Reused statement for deleteAll, taken with acquire and given back with release around each
  // call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FolderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFolder = new EntityInsertionAdapter<Folder>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes a row that clashes with an existing one on a key or unique
        // constraint replace it instead of failing. The column order here fixes the placeholder
        // indexes that bind uses, from 1 for userId to 10 for id.
        return "INSERT OR REPLACE INTO `folders` (`userId`,`lastLogpointsOptionsSurfaceCode`,`lastLogpointsOptionsLineCode`,`lastLogpointsOptionsCode`,`lastLogpointNumber`,`lastLogpointName`,`pointNumberIncrement`,`lastLogpointsOptionsCodeDescription`,`lastLogpointFolderName`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Folder value) {
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        if (value.getLastLogpointsOptionsSurfaceCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLastLogpointsOptionsSurfaceCode());
        }
        if (value.getLastLogpointsOptionsLineCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLastLogpointsOptionsLineCode());
        }
        if (value.getLastLogpointsOptionsCode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLastLogpointsOptionsCode());
        }
        if (value.getLastLogpointNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLastLogpointNumber());
        }
        if (value.getLastLogpointName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLastLogpointName());
        }
        // The boolean is stored as an integer, true as 1 and false as 0. Reads turn any nonzero
        // value back into true.
        final int _tmp;
        _tmp = value.getPointNumberIncrement() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        if (value.getLastLogpointsOptionsCodeDescription() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLastLogpointsOptionsCodeDescription());
        }
        if (value.getLastLogpointFolderName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLastLogpointFolderName());
        }
        // The id is always bound and never NULL, so the stored row carries exactly the id the
        // Folder object holds.
        stmt.bindLong(10, value.getId());
      }
    };
    this.__deletionAdapterOfFolder = new EntityDeletionOrUpdateAdapter<Folder>(__db) {
      @Override
      public String createQuery() {
        // Both columns must match. A Folder whose userId differs from the stored row's userId
        // removes nothing, even if the ids are equal.
        return "DELETE FROM `folders` WHERE `userId` = ? AND `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Folder value) {
        // A null userId binds NULL, and `userId = NULL` is never true in SQL. A Folder with a null
        // userId therefore deletes no row.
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
        // No WHERE clause, so every row is removed whatever its userId.
        final String _query = "DELETE FROM folders";
        return _query;
      }
    };
  }

  @Override
  public void insert(Folder user) {
    __db.assertNotSuspendingTransaction();
    // The insert commits only if setTransactionSuccessful is reached. If the adapter throws, that
    // step is skipped and endTransaction rolls the transaction back.
    __db.beginTransaction();
    try {
      // Although the parameter is named user, it is a Folder. A clash with an existing row
      // replaces that row, as the insert query shows.
      __insertionAdapterOfFolder.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Folder user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, which is dropped here. Deleting a Folder with
      // no matching row is therefore not an error.
      __deletionAdapterOfFolder.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction starts and released in the finally
    // block. This hands it back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The count of deleted rows that executeUpdateDelete returns is ignored. An already empty
      // table simply deletes zero rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Flowable<List<Folder>> getAll() {
    final String _sql = "SELECT * FROM folders";
    // The query is taken from Room's pool once, when getAll is called, not once per subscription.
    // It has no arguments to bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Registering "folders" makes the Flowable rerun the Callable whenever Room reports a change
    // to that table, and it emits a fresh list each time. The false flag means the query is not
    // wrapped in a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"folders"}, new Callable<List<Folder>>() {
      @Override
      public List<Folder> call() throws Exception {
        // The false flag asks for the cursor to be used directly rather than copied into memory.
        // The null means there is no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per run, so the order of columns that SELECT
          // * returns does not matter. getColumnIndexOrThrow throws if the table lacks a column,
          // and the subscriber then gets an error.
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfLastLogpointsOptionsSurfaceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogpointsOptionsSurfaceCode");
          final int _cursorIndexOfLastLogpointsOptionsLineCode = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogpointsOptionsLineCode");
          final int _cursorIndexOfLastLogpointsOptionsCode = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogpointsOptionsCode");
          final int _cursorIndexOfLastLogpointNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogpointNumber");
          final int _cursorIndexOfLastLogpointName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogpointName");
          final int _cursorIndexOfPointNumberIncrement = CursorUtil.getColumnIndexOrThrow(_cursor, "pointNumberIncrement");
          final int _cursorIndexOfLastLogpointsOptionsCodeDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogpointsOptionsCodeDescription");
          final int _cursorIndexOfLastLogpointFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogpointFolderName");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // The list is sized from the row count. An empty table yields an empty list, not an
          // error.
          final List<Folder> _result = new ArrayList<Folder>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Folder _item;
            _item = new Folder();
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item.setUserId(_tmpUserId);
            final String _tmpLastLogpointsOptionsSurfaceCode;
            if (_cursor.isNull(_cursorIndexOfLastLogpointsOptionsSurfaceCode)) {
              _tmpLastLogpointsOptionsSurfaceCode = null;
            } else {
              _tmpLastLogpointsOptionsSurfaceCode = _cursor.getString(_cursorIndexOfLastLogpointsOptionsSurfaceCode);
            }
            _item.setLastLogpointsOptionsSurfaceCode(_tmpLastLogpointsOptionsSurfaceCode);
            final String _tmpLastLogpointsOptionsLineCode;
            if (_cursor.isNull(_cursorIndexOfLastLogpointsOptionsLineCode)) {
              _tmpLastLogpointsOptionsLineCode = null;
            } else {
              _tmpLastLogpointsOptionsLineCode = _cursor.getString(_cursorIndexOfLastLogpointsOptionsLineCode);
            }
            _item.setLastLogpointsOptionsLineCode(_tmpLastLogpointsOptionsLineCode);
            final String _tmpLastLogpointsOptionsCode;
            if (_cursor.isNull(_cursorIndexOfLastLogpointsOptionsCode)) {
              _tmpLastLogpointsOptionsCode = null;
            } else {
              _tmpLastLogpointsOptionsCode = _cursor.getString(_cursorIndexOfLastLogpointsOptionsCode);
            }
            _item.setLastLogpointsOptionsCode(_tmpLastLogpointsOptionsCode);
            final String _tmpLastLogpointNumber;
            if (_cursor.isNull(_cursorIndexOfLastLogpointNumber)) {
              _tmpLastLogpointNumber = null;
            } else {
              _tmpLastLogpointNumber = _cursor.getString(_cursorIndexOfLastLogpointNumber);
            }
            _item.setLastLogpointNumber(_tmpLastLogpointNumber);
            final String _tmpLastLogpointName;
            if (_cursor.isNull(_cursorIndexOfLastLogpointName)) {
              _tmpLastLogpointName = null;
            } else {
              _tmpLastLogpointName = _cursor.getString(_cursorIndexOfLastLogpointName);
            }
            _item.setLastLogpointName(_tmpLastLogpointName);
            final boolean _tmpPointNumberIncrement;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfPointNumberIncrement);
            // Only the value 0 maps to false. For example, a stored 1 gives true, and so would any
            // other nonzero value.
            _tmpPointNumberIncrement = _tmp != 0;
            _item.setPointNumberIncrement(_tmpPointNumberIncrement);
            final String _tmpLastLogpointsOptionsCodeDescription;
            if (_cursor.isNull(_cursorIndexOfLastLogpointsOptionsCodeDescription)) {
              _tmpLastLogpointsOptionsCodeDescription = null;
            } else {
              _tmpLastLogpointsOptionsCodeDescription = _cursor.getString(_cursorIndexOfLastLogpointsOptionsCodeDescription);
            }
            _item.setLastLogpointsOptionsCodeDescription(_tmpLastLogpointsOptionsCodeDescription);
            final String _tmpLastLogpointFolderName;
            if (_cursor.isNull(_cursorIndexOfLastLogpointFolderName)) {
              _tmpLastLogpointFolderName = null;
            } else {
              _tmpLastLogpointFolderName = _cursor.getString(_cursorIndexOfLastLogpointFolderName);
            }
            _item.setLastLogpointFolderName(_tmpLastLogpointFolderName);
            // The id is read with getInt, without the null check the String columns get.
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally releases the cursor even when a mapping step throws partway through
          // a row.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Hands the pooled query back when the Callable is finalized. The same bound query is
        // reused by every rerun of the Flowable, so it cannot be released after a single run.
        _statement.release();
      }
    });
  }

  @Override
  public Single<Folder> getFolder(int folderId, String userId) {
    // Matches one folder by both id and owner. The results are read through the same column
    // mapping as getAll.
    final String _sql = "SELECT * FROM folders WHERE id = ? and userId = ?";
    // Both arguments are bound now, at call time. Every subscription to the returned Single reuses
    // the folderId and userId given here.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, folderId);
    _argIndex = 2;
    // A null userId binds NULL, which matches no row. The Single then fails with
    // EmptyResultSetException, as it does for an unknown id.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // createSingle runs the Callable once per subscription and does not watch the table. A later
    // change to `folders` does not produce a new value.
    return RxRoom.createSingle(new Callable<Folder>() {
      @Override
      public Folder call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfLastLogpointsOptionsSurfaceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogpointsOptionsSurfaceCode");
          final int _cursorIndexOfLastLogpointsOptionsLineCode = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogpointsOptionsLineCode");
          final int _cursorIndexOfLastLogpointsOptionsCode = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogpointsOptionsCode");
          final int _cursorIndexOfLastLogpointNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogpointNumber");
          final int _cursorIndexOfLastLogpointName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogpointName");
          final int _cursorIndexOfPointNumberIncrement = CursorUtil.getColumnIndexOrThrow(_cursor, "pointNumberIncrement");
          final int _cursorIndexOfLastLogpointsOptionsCodeDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogpointsOptionsCodeDescription");
          final int _cursorIndexOfLastLogpointFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogpointFolderName");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final Folder _result;
          // Only the first row is read. If several rows share the id and userId, the rest are
          // ignored.
          if(_cursor.moveToFirst()) {
            _result = new Folder();
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _result.setUserId(_tmpUserId);
            final String _tmpLastLogpointsOptionsSurfaceCode;
            if (_cursor.isNull(_cursorIndexOfLastLogpointsOptionsSurfaceCode)) {
              _tmpLastLogpointsOptionsSurfaceCode = null;
            } else {
              _tmpLastLogpointsOptionsSurfaceCode = _cursor.getString(_cursorIndexOfLastLogpointsOptionsSurfaceCode);
            }
            _result.setLastLogpointsOptionsSurfaceCode(_tmpLastLogpointsOptionsSurfaceCode);
            final String _tmpLastLogpointsOptionsLineCode;
            if (_cursor.isNull(_cursorIndexOfLastLogpointsOptionsLineCode)) {
              _tmpLastLogpointsOptionsLineCode = null;
            } else {
              _tmpLastLogpointsOptionsLineCode = _cursor.getString(_cursorIndexOfLastLogpointsOptionsLineCode);
            }
            _result.setLastLogpointsOptionsLineCode(_tmpLastLogpointsOptionsLineCode);
            final String _tmpLastLogpointsOptionsCode;
            if (_cursor.isNull(_cursorIndexOfLastLogpointsOptionsCode)) {
              _tmpLastLogpointsOptionsCode = null;
            } else {
              _tmpLastLogpointsOptionsCode = _cursor.getString(_cursorIndexOfLastLogpointsOptionsCode);
            }
            _result.setLastLogpointsOptionsCode(_tmpLastLogpointsOptionsCode);
            final String _tmpLastLogpointNumber;
            if (_cursor.isNull(_cursorIndexOfLastLogpointNumber)) {
              _tmpLastLogpointNumber = null;
            } else {
              _tmpLastLogpointNumber = _cursor.getString(_cursorIndexOfLastLogpointNumber);
            }
            _result.setLastLogpointNumber(_tmpLastLogpointNumber);
            final String _tmpLastLogpointName;
            if (_cursor.isNull(_cursorIndexOfLastLogpointName)) {
              _tmpLastLogpointName = null;
            } else {
              _tmpLastLogpointName = _cursor.getString(_cursorIndexOfLastLogpointName);
            }
            _result.setLastLogpointName(_tmpLastLogpointName);
            final boolean _tmpPointNumberIncrement;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfPointNumberIncrement);
            _tmpPointNumberIncrement = _tmp != 0;
            _result.setPointNumberIncrement(_tmpPointNumberIncrement);
            final String _tmpLastLogpointsOptionsCodeDescription;
            if (_cursor.isNull(_cursorIndexOfLastLogpointsOptionsCodeDescription)) {
              _tmpLastLogpointsOptionsCodeDescription = null;
            } else {
              _tmpLastLogpointsOptionsCodeDescription = _cursor.getString(_cursorIndexOfLastLogpointsOptionsCodeDescription);
            }
            _result.setLastLogpointsOptionsCodeDescription(_tmpLastLogpointsOptionsCodeDescription);
            final String _tmpLastLogpointFolderName;
            if (_cursor.isNull(_cursorIndexOfLastLogpointFolderName)) {
              _tmpLastLogpointFolderName = null;
            } else {
              _tmpLastLogpointFolderName = _cursor.getString(_cursorIndexOfLastLogpointFolderName);
            }
            _result.setLastLogpointFolderName(_tmpLastLogpointFolderName);
            _result.setId(_cursor.getInt(_cursorIndexOfId));
          } else {
            _result = null;
          }
          // A Single cannot emit null, so no matching row becomes an EmptyResultSetException
          // delivered through onError. Its message carries the SQL text.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<Folder>> getFoldersWithId(int folderId) {
    // Filters on id alone, so rows for every userId that share this id are returned together. For
    // example, folder 3 stored under two users yields a list of two.
    final String _sql = "SELECT * FROM folders WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // folderId is bound once here. Each rerun of the Flowable after a change to `folders` queries
    // the same id.
    _statement.bindLong(_argIndex, folderId);
    return RxRoom.createFlowable(__db, false, new String[]{"folders"}, new Callable<List<Folder>>() {
      @Override
      public List<Folder> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfLastLogpointsOptionsSurfaceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogpointsOptionsSurfaceCode");
          final int _cursorIndexOfLastLogpointsOptionsLineCode = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogpointsOptionsLineCode");
          final int _cursorIndexOfLastLogpointsOptionsCode = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogpointsOptionsCode");
          final int _cursorIndexOfLastLogpointNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogpointNumber");
          final int _cursorIndexOfLastLogpointName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogpointName");
          final int _cursorIndexOfPointNumberIncrement = CursorUtil.getColumnIndexOrThrow(_cursor, "pointNumberIncrement");
          final int _cursorIndexOfLastLogpointsOptionsCodeDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogpointsOptionsCodeDescription");
          final int _cursorIndexOfLastLogpointFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogpointFolderName");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // When no row has this id, the list is empty and is emitted as a value, unlike
          // getFolder, which signals an error.
          final List<Folder> _result = new ArrayList<Folder>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Folder _item;
            _item = new Folder();
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item.setUserId(_tmpUserId);
            final String _tmpLastLogpointsOptionsSurfaceCode;
            if (_cursor.isNull(_cursorIndexOfLastLogpointsOptionsSurfaceCode)) {
              _tmpLastLogpointsOptionsSurfaceCode = null;
            } else {
              _tmpLastLogpointsOptionsSurfaceCode = _cursor.getString(_cursorIndexOfLastLogpointsOptionsSurfaceCode);
            }
            _item.setLastLogpointsOptionsSurfaceCode(_tmpLastLogpointsOptionsSurfaceCode);
            final String _tmpLastLogpointsOptionsLineCode;
            if (_cursor.isNull(_cursorIndexOfLastLogpointsOptionsLineCode)) {
              _tmpLastLogpointsOptionsLineCode = null;
            } else {
              _tmpLastLogpointsOptionsLineCode = _cursor.getString(_cursorIndexOfLastLogpointsOptionsLineCode);
            }
            _item.setLastLogpointsOptionsLineCode(_tmpLastLogpointsOptionsLineCode);
            final String _tmpLastLogpointsOptionsCode;
            if (_cursor.isNull(_cursorIndexOfLastLogpointsOptionsCode)) {
              _tmpLastLogpointsOptionsCode = null;
            } else {
              _tmpLastLogpointsOptionsCode = _cursor.getString(_cursorIndexOfLastLogpointsOptionsCode);
            }
            _item.setLastLogpointsOptionsCode(_tmpLastLogpointsOptionsCode);
            final String _tmpLastLogpointNumber;
            if (_cursor.isNull(_cursorIndexOfLastLogpointNumber)) {
              _tmpLastLogpointNumber = null;
            } else {
              _tmpLastLogpointNumber = _cursor.getString(_cursorIndexOfLastLogpointNumber);
            }
            _item.setLastLogpointNumber(_tmpLastLogpointNumber);
            final String _tmpLastLogpointName;
            if (_cursor.isNull(_cursorIndexOfLastLogpointName)) {
              _tmpLastLogpointName = null;
            } else {
              _tmpLastLogpointName = _cursor.getString(_cursorIndexOfLastLogpointName);
            }
            _item.setLastLogpointName(_tmpLastLogpointName);
            final boolean _tmpPointNumberIncrement;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfPointNumberIncrement);
            _tmpPointNumberIncrement = _tmp != 0;
            _item.setPointNumberIncrement(_tmpPointNumberIncrement);
            final String _tmpLastLogpointsOptionsCodeDescription;
            if (_cursor.isNull(_cursorIndexOfLastLogpointsOptionsCodeDescription)) {
              _tmpLastLogpointsOptionsCodeDescription = null;
            } else {
              _tmpLastLogpointsOptionsCodeDescription = _cursor.getString(_cursorIndexOfLastLogpointsOptionsCodeDescription);
            }
            _item.setLastLogpointsOptionsCodeDescription(_tmpLastLogpointsOptionsCodeDescription);
            final String _tmpLastLogpointFolderName;
            if (_cursor.isNull(_cursorIndexOfLastLogpointFolderName)) {
              _tmpLastLogpointFolderName = null;
            } else {
              _tmpLastLogpointFolderName = _cursor.getString(_cursorIndexOfLastLogpointFolderName);
            }
            _item.setLastLogpointFolderName(_tmpLastLogpointFolderName);
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _result.add(_item);
          }
          // The full list is rebuilt and emitted on every rerun, not just the rows that changed.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Returns an empty list because every column maps directly to a String, an int id, or a boolean
  // stored as an integer, so no type converter is needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
