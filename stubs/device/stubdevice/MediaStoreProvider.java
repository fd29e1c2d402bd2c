// Stand-in for the device's media store (the system's "media" content provider, which Robolectric does not have):
// rows with a display name and MIME type, each backed by a file in a temporary folder. The app's camera inserts a
// row and writes the picture through it (ImageHandler.createFileUri); the runner's `pick` command puts the chosen
// files here as the gallery holds them; reading, querying (display name, size, document id), typing, renaming and
// deleting work on those rows. Registered for the authority "media" by the runner and the tests.
package stubdevice;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.Robolectric;

public class MediaStoreProvider extends ContentProvider {
    private static final class Row {
        String name;
        String mimeType;
        File file;
    }

    private final Map<Long, Row> rows = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1);
    private File dir;

    /** Registers a new, empty media store for this run or test. */
    public static MediaStoreProvider install() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        try {
            dir = Files.createTempDirectory("mediastore").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    /** Adds a copy of a file as a picture of the gallery; returns its content Uri. */
    public Uri addPicture(File source) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, source.getName());
        String lower = source.getName().toLowerCase();
        values.put(MediaStore.MediaColumns.MIME_TYPE, lower.endsWith(".png") ? "image/png" : "image/jpeg");
        Uri uri = insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Files.copy(source.toPath(), rows.get(ContentUris.parseId(uri)).file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return uri;
    }

    private Row row(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String last = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        return last.matches("\\d+") ? rows.get(Long.parseLong(last)) : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = nextId.getAndIncrement();
        Row row = new Row();
        row.name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        row.mimeType = values.containsKey(MediaStore.MediaColumns.MIME_TYPE)
                ? values.getAsString(MediaStore.MediaColumns.MIME_TYPE) : "image/jpeg";
        row.file = new File(dir, id + "_" + row.name);
        try {
            row.file.createNewFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        rows.put(id, row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[] {MediaStore.MediaColumns._ID,
                OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE};
        MatrixCursor cursor = new MatrixCursor(columns);
        // Only a Uri ending in a row id finds a row here. The collection Uri gives an empty
        // cursor, and selection and sort order are ignored. The system media store filters and
        // lists its rows.
        Row row = row(uri);
        if (row == null) return cursor;
        Object[] values = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            switch (columns[i]) {
                case OpenableColumns.DISPLAY_NAME: values[i] = row.name; break;
                case OpenableColumns.SIZE: values[i] = row.file.length(); break;
                case MediaStore.MediaColumns.MIME_TYPE: values[i] = row.mimeType; break;
                case MediaStore.MediaColumns.DATA: values[i] = row.file.getAbsolutePath(); break;
                default: values[i] = uri.getLastPathSegment(); // _id, document_id
            }
        }
        cursor.addRow(values);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        Row row = row(uri);
        return row == null ? null : row.mimeType;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Row row = row(uri);
        if (row == null) return 0;
        // Only the display name changes here, while the system media store also updates the other
        // columns given.
        if (values.containsKey(MediaStore.MediaColumns.DISPLAY_NAME)) row.name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Row row = row(uri);
        if (row == null) return 0;
        rows.values().remove(row);
        row.file.delete();
        return 1;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Row row = row(uri);
        if (row == null) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(row.file, ParcelFileDescriptor.parseMode(mode));
    }
}
