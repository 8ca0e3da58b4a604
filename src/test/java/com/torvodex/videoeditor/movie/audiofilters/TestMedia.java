package com.torvodex.videoeditor.movie.audiofilters;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The host's part of the media work in tests: makes real media files with ffmpeg, and tells
 * Robolectric's media shadows and media store what those files hold.
 */
public final class TestMedia {

    private TestMedia() {
    }

    /** A video of the given length with a test picture and a 440 Hz tone. */
    public static File video(File out, int seconds) throws Exception {
        return ffmpeg(out, "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest");
    }

    /** An MP3 of the given length holding a tone. */
    public static File audio(File out, int seconds) throws Exception {
        return ffmpeg(out, "-f", "lavfi", "-i", "sine=frequency=660:duration=" + seconds, "-c:a", "libmp3lame");
    }

    private static File ffmpeg(File out, String... args) throws Exception {
        out.getParentFile().mkdirs();
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error"));
        command.addAll(Arrays.asList(args));
        command.add(out.getAbsolutePath());
        run(command);
        describe(out);
        return out;
    }

    /** The length in ms as ffprobe reads it, or -1 when it has none. */
    public static long durationMs(File file) throws Exception {
        String out = run(Arrays.asList("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "default=nw=1:nk=1", file.getAbsolutePath())).trim();
        return out.isEmpty() || out.equals("N/A") ? -1 : Math.round(Double.parseDouble(out) * 1000);
    }

    /** The codec types of the file's streams, e.g. "video,audio". */
    public static String streams(File file) throws Exception {
        return run(Arrays.asList("ffprobe", "-v", "error", "-show_entries", "stream=codec_type",
                "-of", "csv=p=0", file.getAbsolutePath())).trim().replace("\n", ",");
    }

    /** Tells the media shadows the file's length, for paths and file URIs alike. */
    public static void describe(File file) throws Exception {
        long ms = durationMs(file);
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo((int) ms, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(path)), info);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file)), info);
    }

    private static String run(List<String> command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes());
        if (process.waitFor() != 0) {
            throw new IllegalStateException(command + " failed: " + out);
        }
        return out;
    }

    /** Lets the main looper run while background work goes on, until done or tenths of a second pass. */
    public static void waitFor(BooleanSupplier done, int tenths) throws Exception {
        for (int i = 0; i < tenths && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Serves the media store's tables from rows that a test adds. */
    public static class MediaStore extends ContentProvider {
        private final Map<String, MatrixCursor> tables = new HashMap<>();

        public static MediaStore install() {
            MediaStore store = new MediaStore();
            ShadowContentResolver.registerProviderInternal("media", store);
            return store;
        }

        /** Adds a row to the table at uri; columns and values alternate. */
        public MediaStore add(Uri uri, Object... columnsAndValues) {
            String[] columns = new String[columnsAndValues.length / 2];
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                columns[i] = (String) columnsAndValues[2 * i];
                values[i] = columnsAndValues[2 * i + 1];
            }
            MatrixCursor table = tables.computeIfAbsent(uri.toString(), key -> new MatrixCursor(columns));
            table.addRow(values);
            return this;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor table = tables.get(uri.toString());
            if (table == null) {
                return new MatrixCursor(projection == null ? new String[]{"_id"} : projection);
            }
            MatrixCursor copy = new MatrixCursor(table.getColumnNames());
            for (table.moveToFirst(); !table.isAfterLast(); table.moveToNext()) {
                Object[] row = new Object[table.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = table.getString(i);
                }
                copy.addRow(row);
            }
            return copy;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
