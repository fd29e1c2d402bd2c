/*
 * Stores, deletes and reads UserLogpoint rows in the `logpoints` table of a Room database,
 * implementing LogpointDao. The constructor prepares three reusable statement objects: an
 * insert-or-replace over 32 columns, a delete matched on `primaryKey`, and a delete of every row.
 * insert, delete and deleteAll each run one of these statements inside a transaction on the shared
 * RoomDatabase. getAll returns an RxJava Single that runs `SELECT *` when subscribed and copies
 * each row onto a new UserLogpoint. One DorradorDBTypeConverters instance serves both the write
 * and read paths for location and creator, so its to-string and from-string functions must stay
 * inverses of each other.
 */
package fi.peltevel.kuuratablet.data;

import android.database.Cursor;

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
import fi.peltevel.kuuratablet.model.UserLogpoint;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class LogpointDao_Impl implements LogpointDao {
  /**
   * Database that every statement and transaction in this class runs against; it is passed in once
   * and never replaced.
   */
  private final RoomDatabase __db;

  /**
   * Reused for every insert; its bind method fills the 32 placeholders in the same order as the
   * column list in its SQL.
   */
  private final EntityInsertionAdapter<UserLogpoint> __insertionAdapterOfUserLogpoint;

  /**
   * Used in both directions: locationToString and apiUserToString when binding, stringToLocation
   * and stringToApiUser when reading rows back in getAll.
   */
  private final DorradorDBTypeConverters __dorradorDBTypeConverters = new DorradorDBTypeConverters();

  /**
   * Matches rows only by the `primaryKey` column, so two objects with the same primaryKey but
   * different ids delete the same row.
   */
  private final EntityDeletionOrUpdateAdapter<UserLogpoint> __deletionAdapterOfUserLogpoint;

  /**
   * Shared statement for deleteAll; each call acquires it and must release it afterwards so it can
   * be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * All adapter and statement fields are final and set here, so the DAO is ready for use once
   * construction returns; each one is tied to the given database.
   */
  public LogpointDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserLogpoint = new EntityInsertionAdapter<UserLogpoint>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a conflicting row be overwritten instead of failing the insert, so
        // inserting the same logpoint twice leaves one row with the newer values. The 32 `?`
        // placeholders correspond one-to-one with the listed columns, so adding a column means
        // updating this list and the bind indices together.
        return "INSERT OR REPLACE INTO `logpoints` (`id`,`location`,`pointNumber`,`code`,`linecode`,`pointName`,`geoid`,`folderId`,`folderName`,`qualityText`,`approveStatus`,`approvalStage`,`alt`,`primaryKey`,`stickHeight`,`surfaceCode`,`iconImage`,`creator`,`timestamp`,`modelId`,`deltaZ`,`vehicleName`,`x`,`y`,`z`,`lat`,`lon`,`alignmentId`,`b`,`pdop`,`hdop`,`vdop`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserLogpoint value) {
        // A null id is stored as SQL NULL rather than unboxed, which would throw.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        final String _tmp;
        // Location is stored as the converter's string form; if the converter yields null, the
        // column is written as NULL and getAll passes null back to stringToLocation.
        _tmp = __dorradorDBTypeConverters.locationToString(value.getLocation());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getPointNumber() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPointNumber());
        }
        if (value.getCode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCode());
        }
        if (value.getLinecode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLinecode());
        }
        if (value.getPointName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPointName());
        }
        final int _tmp_1;
        // The boolean is stored as an integer, 1 for true and 0 for false; getAll treats any
        // non-zero value as true.
        _tmp_1 = value.isGeoid() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        // folderId is bound directly with no null branch; getAll reads it back with getInt.
        stmt.bindLong(8, value.getFolderId());
        if (value.getFolderName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFolderName());
        }
        if (value.getQualityText() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getQualityText());
        }
        // approveStatus, like folderId, always takes the non-null path and is bound as a long.
        stmt.bindLong(11, value.getApproveStatus());
        if (value.getApprovalStage() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getApprovalStage());
        }
        if (value.getAlt() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAlt());
        }
        if (value.getPrimaryKey() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getPrimaryKey());
        }
        if (value.getStickHeight() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getStickHeight());
        }
        if (value.getSurfaceCode() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getSurfaceCode());
        }
        if (value.getIconImage() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getIconImage());
        }
        final String _tmp_2;
        // Creator is flattened to a string through the shared converter and rebuilt with
        // stringToApiUser on read.
        _tmp_2 = __dorradorDBTypeConverters.apiUserToString(value.getCreator());
        if (_tmp_2 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_2);
        }
        // The timestamp is a nullable long here and is read back with getLong into a Long, so its
        // full 64-bit range round-trips.
        if (value.getTimestamp() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getTimestamp());
        }
        if (value.getModelId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getModelId());
        }
        if (value.getDeltaZ() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getDeltaZ());
        }
        if (value.getVehicleName() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getVehicleName());
        }
        if (value.getX() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getX());
        }
        if (value.getY() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getY());
        }
        if (value.getZ() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getZ());
        }
        if (value.getLat() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getLat());
        }
        if (value.getLon() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getLon());
        }
        // alignmentId is bound with no null branch, matching the getInt read in getAll.
        stmt.bindLong(28, value.getAlignmentId());
        if (value.getB() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getB());
        }
        if (value.getPdop() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getPdop());
        }
        if (value.getHdop() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getHdop());
        }
        if (value.getVdop() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getVdop());
        }
      }
    };
    // Deletion adapter whose single placeholder is filled from the entity's primaryKey.
    this.__deletionAdapterOfUserLogpoint = new EntityDeletionOrUpdateAdapter<UserLogpoint>(__db) {
      @Override
      public String createQuery() {
        // If primaryKey is null, the placeholder is bound as NULL and `primaryKey = NULL` is never
        // true in SQL, so such an object deletes no row.
        return "DELETE FROM `logpoints` WHERE `primaryKey` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserLogpoint value) {
        if (value.getPrimaryKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPrimaryKey());
        }
      }
    };
    // Statement with no parameters that removes every row of the table.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM logpoints";
        return _query;
      }
    };
  }

  @Override
  public void insert(final UserLogpoint user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserLogpoint.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final UserLogpoint user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfUserLogpoint.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Single<List<UserLogpoint>> getAll() {
    final String _sql = "SELECT * FROM logpoints";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<UserLogpoint>>() {
      @Override
      public List<UserLogpoint> call() throws Exception {
        // Runs the SELECT with no cancellation signal and without copying the cursor, so rows are
        // read straight from the live cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query, so the order of columns in
          // `SELECT *` does not matter. A column that is absent from the table makes this throw
          // before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfPointNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "pointNumber");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfLinecode = CursorUtil.getColumnIndexOrThrow(_cursor, "linecode");
          final int _cursorIndexOfPointName = CursorUtil.getColumnIndexOrThrow(_cursor, "pointName");
          final int _cursorIndexOfGeoid = CursorUtil.getColumnIndexOrThrow(_cursor, "geoid");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderName");
          final int _cursorIndexOfQualityText = CursorUtil.getColumnIndexOrThrow(_cursor, "qualityText");
          final int _cursorIndexOfApproveStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "approveStatus");
          final int _cursorIndexOfApprovalStage = CursorUtil.getColumnIndexOrThrow(_cursor, "approvalStage");
          final int _cursorIndexOfAlt = CursorUtil.getColumnIndexOrThrow(_cursor, "alt");
          final int _cursorIndexOfPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryKey");
          final int _cursorIndexOfStickHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "stickHeight");
          final int _cursorIndexOfSurfaceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "surfaceCode");
          final int _cursorIndexOfIconImage = CursorUtil.getColumnIndexOrThrow(_cursor, "iconImage");
          final int _cursorIndexOfCreator = CursorUtil.getColumnIndexOrThrow(_cursor, "creator");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelId");
          final int _cursorIndexOfDeltaZ = CursorUtil.getColumnIndexOrThrow(_cursor, "deltaZ");
          final int _cursorIndexOfVehicleName = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleName");
          final int _cursorIndexOfX = CursorUtil.getColumnIndexOrThrow(_cursor, "x");
          final int _cursorIndexOfY = CursorUtil.getColumnIndexOrThrow(_cursor, "y");
          final int _cursorIndexOfZ = CursorUtil.getColumnIndexOrThrow(_cursor, "z");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
          final int _cursorIndexOfAlignmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "alignmentId");
          final int _cursorIndexOfB = CursorUtil.getColumnIndexOrThrow(_cursor, "b");
          final int _cursorIndexOfPdop = CursorUtil.getColumnIndexOrThrow(_cursor, "pdop");
          final int _cursorIndexOfHdop = CursorUtil.getColumnIndexOrThrow(_cursor, "hdop");
          final int _cursorIndexOfVdop = CursorUtil.getColumnIndexOrThrow(_cursor, "vdop");
          // The list is presized to the cursor's row count. For example, 3 stored rows give
          // capacity 3 and, after the loop, 3 items.
          final List<UserLogpoint> _result = new ArrayList<UserLogpoint>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UserLogpoint _item;
            // A new object is created per row and filled through setters, so UserLogpoint needs a
            // no-argument constructor and one setter per mapped column.
            _item = new UserLogpoint();
            final Integer _tmpId;
            // id is read into an Integer so that a NULL column becomes null instead of 0.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfLocation)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfLocation);
            }
            // The raw string, or null, goes through stringToLocation, mirroring locationToString
            // in the insert binding.
            _item.setLocation(__dorradorDBTypeConverters.stringToLocation(_tmp));
            final String _tmpPointNumber;
            if (_cursor.isNull(_cursorIndexOfPointNumber)) {
              _tmpPointNumber = null;
            } else {
              _tmpPointNumber = _cursor.getString(_cursorIndexOfPointNumber);
            }
            _item.setPointNumber(_tmpPointNumber);
            final String _tmpCode;
            if (_cursor.isNull(_cursorIndexOfCode)) {
              _tmpCode = null;
            } else {
              _tmpCode = _cursor.getString(_cursorIndexOfCode);
            }
            _item.setCode(_tmpCode);
            final String _tmpLinecode;
            if (_cursor.isNull(_cursorIndexOfLinecode)) {
              _tmpLinecode = null;
            } else {
              _tmpLinecode = _cursor.getString(_cursorIndexOfLinecode);
            }
            _item.setLinecode(_tmpLinecode);
            final String _tmpPointName;
            if (_cursor.isNull(_cursorIndexOfPointName)) {
              _tmpPointName = null;
            } else {
              _tmpPointName = _cursor.getString(_cursorIndexOfPointName);
            }
            _item.setPointName(_tmpPointName);
            final boolean _tmpGeoid;
            final int _tmp_1;
            // geoid is read as an int and turned into a boolean: a stored 1 becomes true and a
            // stored 0 becomes false.
            _tmp_1 = _cursor.getInt(_cursorIndexOfGeoid);
            _tmpGeoid = _tmp_1 != 0;
            _item.setGeoid(_tmpGeoid);
            final int _tmpFolderId;
            // folderId has no isNull check and is read directly with getInt.
            _tmpFolderId = _cursor.getInt(_cursorIndexOfFolderId);
            _item.setFolderId(_tmpFolderId);
            final String _tmpFolderName;
            if (_cursor.isNull(_cursorIndexOfFolderName)) {
              _tmpFolderName = null;
            } else {
              _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
            }
            _item.setFolderName(_tmpFolderName);
            final String _tmpQualityText;
            if (_cursor.isNull(_cursorIndexOfQualityText)) {
              _tmpQualityText = null;
            } else {
              _tmpQualityText = _cursor.getString(_cursorIndexOfQualityText);
            }
            _item.setQualityText(_tmpQualityText);
            final int _tmpApproveStatus;
            // approveStatus is read directly as an int with no null check, matching how it is
            // bound.
            _tmpApproveStatus = _cursor.getInt(_cursorIndexOfApproveStatus);
            _item.setApproveStatus(_tmpApproveStatus);
            final String _tmpApprovalStage;
            if (_cursor.isNull(_cursorIndexOfApprovalStage)) {
              _tmpApprovalStage = null;
            } else {
              _tmpApprovalStage = _cursor.getString(_cursorIndexOfApprovalStage);
            }
            _item.setApprovalStage(_tmpApprovalStage);
            final String _tmpAlt;
            if (_cursor.isNull(_cursorIndexOfAlt)) {
              _tmpAlt = null;
            } else {
              _tmpAlt = _cursor.getString(_cursorIndexOfAlt);
            }
            _item.setAlt(_tmpAlt);
            final String _tmpPrimaryKey;
            if (_cursor.isNull(_cursorIndexOfPrimaryKey)) {
              _tmpPrimaryKey = null;
            } else {
              _tmpPrimaryKey = _cursor.getString(_cursorIndexOfPrimaryKey);
            }
            _item.setPrimaryKey(_tmpPrimaryKey);
            final String _tmpStickHeight;
            if (_cursor.isNull(_cursorIndexOfStickHeight)) {
              _tmpStickHeight = null;
            } else {
              _tmpStickHeight = _cursor.getString(_cursorIndexOfStickHeight);
            }
            _item.setStickHeight(_tmpStickHeight);
            final String _tmpSurfaceCode;
            if (_cursor.isNull(_cursorIndexOfSurfaceCode)) {
              _tmpSurfaceCode = null;
            } else {
              _tmpSurfaceCode = _cursor.getString(_cursorIndexOfSurfaceCode);
            }
            _item.setSurfaceCode(_tmpSurfaceCode);
            final String _tmpIconImage;
            if (_cursor.isNull(_cursorIndexOfIconImage)) {
              _tmpIconImage = null;
            } else {
              _tmpIconImage = _cursor.getString(_cursorIndexOfIconImage);
            }
            _item.setIconImage(_tmpIconImage);
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfCreator)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfCreator);
            }
            // creator is rebuilt from its string form; a NULL column hands null to
            // stringToApiUser.
            _item.setCreator(__dorradorDBTypeConverters.stringToApiUser(_tmp_2));
            final Long _tmpTimestamp;
            // Timestamp uses getLong and a boxed Long so that NULL stays null and large epoch
            // values are not cut to 32 bits.
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmpTimestamp = null;
            } else {
              _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            }
            _item.setTimestamp(_tmpTimestamp);
            final Integer _tmpModelId;
            if (_cursor.isNull(_cursorIndexOfModelId)) {
              _tmpModelId = null;
            } else {
              _tmpModelId = _cursor.getInt(_cursorIndexOfModelId);
            }
            _item.setModelId(_tmpModelId);
            final String _tmpDeltaZ;
            if (_cursor.isNull(_cursorIndexOfDeltaZ)) {
              _tmpDeltaZ = null;
            } else {
              _tmpDeltaZ = _cursor.getString(_cursorIndexOfDeltaZ);
            }
            _item.setDeltaZ(_tmpDeltaZ);
            final String _tmpVehicleName;
            if (_cursor.isNull(_cursorIndexOfVehicleName)) {
              _tmpVehicleName = null;
            } else {
              _tmpVehicleName = _cursor.getString(_cursorIndexOfVehicleName);
            }
            _item.setVehicleName(_tmpVehicleName);
            final String _tmpX;
            if (_cursor.isNull(_cursorIndexOfX)) {
              _tmpX = null;
            } else {
              _tmpX = _cursor.getString(_cursorIndexOfX);
            }
            _item.setX(_tmpX);
            final String _tmpY;
            if (_cursor.isNull(_cursorIndexOfY)) {
              _tmpY = null;
            } else {
              _tmpY = _cursor.getString(_cursorIndexOfY);
            }
            _item.setY(_tmpY);
            final String _tmpZ;
            if (_cursor.isNull(_cursorIndexOfZ)) {
              _tmpZ = null;
            } else {
              _tmpZ = _cursor.getString(_cursorIndexOfZ);
            }
            _item.setZ(_tmpZ);
            final String _tmpLat;
            if (_cursor.isNull(_cursorIndexOfLat)) {
              _tmpLat = null;
            } else {
              _tmpLat = _cursor.getString(_cursorIndexOfLat);
            }
            _item.setLat(_tmpLat);
            final String _tmpLon;
            if (_cursor.isNull(_cursorIndexOfLon)) {
              _tmpLon = null;
            } else {
              _tmpLon = _cursor.getString(_cursorIndexOfLon);
            }
            _item.setLon(_tmpLon);
            final int _tmpAlignmentId;
            // alignmentId is read without a null check, like folderId and approveStatus.
            _tmpAlignmentId = _cursor.getInt(_cursorIndexOfAlignmentId);
            _item.setAlignmentId(_tmpAlignmentId);
            final String _tmpB;
            if (_cursor.isNull(_cursorIndexOfB)) {
              _tmpB = null;
            } else {
              _tmpB = _cursor.getString(_cursorIndexOfB);
            }
            _item.setB(_tmpB);
            final String _tmpPdop;
            if (_cursor.isNull(_cursorIndexOfPdop)) {
              _tmpPdop = null;
            } else {
              _tmpPdop = _cursor.getString(_cursorIndexOfPdop);
            }
            _item.setPdop(_tmpPdop);
            final String _tmpHdop;
            if (_cursor.isNull(_cursorIndexOfHdop)) {
              _tmpHdop = null;
            } else {
              _tmpHdop = _cursor.getString(_cursorIndexOfHdop);
            }
            _item.setHdop(_tmpHdop);
            final String _tmpVdop;
            if (_cursor.isNull(_cursorIndexOfVdop)) {
              _tmpVdop = null;
            } else {
              _tmpVdop = _cursor.getString(_cursorIndexOfVdop);
            }
            _item.setVdop(_tmpVdop);
            _result.add(_item);
          }
          // The result is never null, and an empty table gives an empty list, so the Single
          // succeeds in both cases.
          return _result;
        } finally {
          // The cursor is closed even when a converter or setter throws partway through the rows.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * No converters supplied from outside are needed; DorradorDBTypeConverters is created directly
   * in this class.
   */
  public static List<Class<?>> getRequiredConverters() {
    // DorradorDBTypeConverters is instantiated in this class itself, so callers have no converter
    // instances to provide.
    return Collections.emptyList();
  }
}
