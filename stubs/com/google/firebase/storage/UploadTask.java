package com.google.firebase.storage;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for Firebase Storage's UploadTask (not served): copies what a Uri opens into a file of
 * the bucket folder. The copy starts on the main thread after the caller's statement, so the
 * listeners added after putFile hear of it: progress after each block written, then success (or
 * failure, when the Uri cannot be read or the file written).
 */
public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    private static final int BLOCK = 64 * 1024;

    /** The state of an upload: its bytes written so far, of how many, and where. */
    public static class TaskSnapshot {

        private final long bytesTransferred;
        private final long totalByteCount;
        private final StorageMetadata metadata;

        TaskSnapshot(long bytesTransferred, long totalByteCount, StorageMetadata metadata) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
            this.metadata = metadata;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }

        public StorageMetadata getMetadata() {
            return metadata;
        }
    }

    UploadTask(StorageReference reference, ContentResolver resolver, Uri uri, File file) {
        new Handler(Looper.getMainLooper()).post(() -> upload(reference, resolver, uri, file));
    }

    private void upload(StorageReference reference, ContentResolver resolver, Uri uri, File file) {
        StorageMetadata metadata = new StorageMetadata(reference);
        try {
            byte[] bytes = read(resolver, uri);
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                int written = 0;
                do {
                    int length = Math.min(BLOCK, bytes.length - written);
                    out.write(bytes, written, length);
                    written += length;
                    progress(new TaskSnapshot(written, bytes.length, metadata));
                } while (written < bytes.length);
            }
            source.setResult(new TaskSnapshot(bytes.length, bytes.length, metadata));
        } catch (IOException | RuntimeException e) {
            source.setException(e);
        }
    }

    private static byte[] read(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) {
                throw new FileNotFoundException("Cannot open " + uri);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] block = new byte[BLOCK];
            for (int n; (n = in.read(block)) != -1; ) {
                bytes.write(block, 0, n);
            }
            return bytes.toByteArray();
        }
    }
}
