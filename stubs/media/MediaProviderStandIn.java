/*
 * Stand-in for the device's media provider (MediaStore, authority "media"), which Robolectric lacks.
 * Not the platform's provider: on each query it scans the files under the device's external storage
 * (Environment.getExternalStorageDirectory(), and the public DCIM folder where the host keeps that
 * apart) into an in-memory SQLite table, then answers the query
 * with the caller's projection, selection, arguments and sort. Uris: content://media/external/file,
 * .../images/media, .../video/media, .../audio/media, each optionally with /ID. Columns: _id, _data,
 * _display_name, title, mime_type, media_type, date_added, date_modified, _size, bucket_id,
 * bucket_display_name, duration, width, height, orientation, is_music. Durations and sizes of audio
 * and video come from the machine's ffprobe. insert() adds a row for a path; openFile() opens a row's
 * file. Names starting with "." are skipped, as the device's scanner does.
 */
package media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class MediaProviderStandIn extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
                + " title TEXT, mime_type TEXT, media_type INTEGER, date_added INTEGER, date_modified INTEGER,"
                + " _size INTEGER, bucket_id TEXT, bucket_display_name TEXT, duration INTEGER, width INTEGER,"
                + " height INTEGER, orientation INTEGER, is_music INTEGER)");
        return true;
    }

    /** media_type of a Uri: 1 images, 2 audio, 3 video, -1 the files table. */
    private static int typeOf(Uri uri) {
        String table = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "file";
        return table.equals("images") ? 1 : table.equals("audio") ? 2 : table.equals("video") ? 3 : -1;
    }

    private static String idOf(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? last : null;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        scan();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("files");
        int type = typeOf(uri);
        String id = idOf(uri);
        qb.appendWhere(type >= 0 ? "media_type=" + type : "1=1");
        if (id != null) qb.appendWhere(" AND _id=" + id);
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString("_data");
        if (path == null) return null;
        long id = row(new File(path));
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(typeOf(uri) >= 0 ? uri : Uri.parse("content://media/external/file"), id);
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = null;
        try (Cursor c = db.rawQuery("SELECT _data FROM files WHERE _id=?", new String[]{String.valueOf(idOf(uri))})) {
            if (c.moveToFirst()) path = c.getString(0);
        }
        if (path == null) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public synchronized String getType(Uri uri) {
        try (Cursor c = db.rawQuery("SELECT mime_type FROM files WHERE _id=?", new String[]{String.valueOf(idOf(uri))})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /** Brings the table in line with the storage: new or changed files get a row, rows of gone files go. */
    private void scan() {
        Set<String> seen = new HashSet<>();
        walk(Environment.getExternalStorageDirectory(), seen);
        // DCIM, where the app saves, is on that storage on a device; this host keeps it apart.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (!dcim.equals(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM))) walk(dcim, seen);
        try (Cursor c = db.rawQuery("SELECT _data FROM files", null)) {
            while (c.moveToNext()) {
                if (!seen.contains(c.getString(0))) db.delete("files", "_data=?", new String[]{c.getString(0)});
            }
        }
    }

    private void walk(File dir, Set<String> seen) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.getName().startsWith(".")) continue;
            if (f.isDirectory()) {
                walk(f, seen);
            } else {
                row(f);
                seen.add(f.getAbsolutePath());
            }
        }
    }

    /** The row id of a file, adding or refreshing its row when it is new or has changed. */
    private long row(File f) {
        String path = f.getAbsolutePath();
        long modified = f.lastModified() / 1000;
        try (Cursor c = db.rawQuery("SELECT _id, date_modified, _size FROM files WHERE _data=?", new String[]{path})) {
            if (c.moveToFirst() && c.getLong(1) == modified && c.getLong(2) == f.length()) return c.getLong(0);
        }
        String name = f.getName();
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        String mime = mimeOf(ext);
        int type = mime == null ? 0 : mime.startsWith("image/") ? 1 : mime.startsWith("audio/") ? 2 : 3;
        File parent = f.getParentFile();
        ContentValues v = new ContentValues();
        v.put("_data", path);
        v.put("_display_name", name);
        v.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        v.put("mime_type", mime);
        v.put("media_type", type);
        v.put("date_modified", modified);
        v.put("_size", f.length());
        v.put("bucket_id", String.valueOf(parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
        v.put("bucket_display_name", parent.getName());
        v.put("is_music", type == 2 ? 1 : 0);
        if (type == 2 || type == 3) {
            long[] p = probe(f);
            if (p != null) {
                v.put("duration", p[0]);
                if (type == 3) {
                    v.put("width", p[1]);
                    v.put("height", p[2]);
                    v.put("orientation", p[3]);
                }
            }
        }
        if (db.update("files", v, "_data=?", new String[]{path}) > 0) {
            try (Cursor c = db.rawQuery("SELECT _id FROM files WHERE _data=?", new String[]{path})) {
                c.moveToFirst();
                return c.getLong(0);
            }
        }
        v.put("date_added", modified);
        return db.insert("files", null, v);
    }

    private static String mimeOf(String ext) {
        switch (ext) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "bmp": return "image/bmp";
            case "mp3": return "audio/mpeg";
            case "m4a": case "aac": return "audio/mp4";
            case "wav": return "audio/x-wav";
            case "ogg": return "audio/ogg";
            case "flac": return "audio/flac";
            case "mp4": case "m4v": return "video/mp4";
            case "3gp": return "video/3gpp";
            case "mkv": return "video/x-matroska";
            case "webm": return "video/webm";
            case "mov": return "video/quicktime";
            case "avi": return "video/avi";
            default: return null;
        }
    }

    /**
     * What the machine's ffprobe reads of an audio or video file: {duration ms, width, height,
     * rotation degrees clockwise}; width and height are 0 without a video stream. Null when ffprobe
     * cannot read it.
     */
    public static long[] probe(File f) {
        long[] r = new long[4];
        boolean ok = false;
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                    "format=duration:stream=codec_type,width,height:stream_tags=rotate:stream_side_data=rotation",
                    "-of", "default=nw=1", f.getAbsolutePath()).redirectErrorStream(true).start();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String[] kv = line.split("=", 2);
                    if (kv.length < 2 || kv[1].equals("N/A")) continue;
                    String k = kv[0].replace("TAG:", "");
                    if (k.equals("duration")) {
                        r[0] = Math.round(Double.parseDouble(kv[1]) * 1000);
                        ok = true;
                    } else if (k.equals("width") && r[1] == 0) {
                        r[1] = Long.parseLong(kv[1]);
                    } else if (k.equals("height") && r[2] == 0) {
                        r[2] = Long.parseLong(kv[1]);
                    } else if (k.equals("rotate") || k.equals("rotation")) {
                        r[3] = ((Math.round(Double.parseDouble(kv[1])) % 360) + 360) % 360;
                    }
                }
            }
            p.waitFor();
        } catch (Exception e) {
            return null;
        }
        return ok ? r : null;
    }
}
