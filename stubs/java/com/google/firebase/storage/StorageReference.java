// Stand-in for Firebase Cloud Storage: objects are files in a local folder (stubs/, see README).
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** A path in the bucket; the object is the file at that path under the storage folder. */
public class StorageReference {
    private final FirebaseStorage storage;
    private final String bucket;
    private final String path;

    StorageReference(FirebaseStorage storage, String bucket, String path) {
        this.storage = storage;
        this.bucket = bucket;
        this.path = clean(path);
    }

    public StorageReference child(String pathString) {
        String sub = clean(pathString);
        return new StorageReference(storage, bucket, path.isEmpty() ? sub : sub.isEmpty() ? path : path + "/" + sub);
    }

    public String getBucket() {
        return bucket;
    }

    public String getPath() {
        return "/" + path;
    }

    public UploadTask putBytes(byte[] bytes) {
        try {
            File f = file();
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), bytes);
            return done();
        } catch (IOException | IllegalArgumentException e) {
            return new UploadTask(Tasks.forException(new StorageException("Upload failed: " + e.getMessage(), e)));
        }
    }

    /** Copies a file: Uri's content into the object. */
    public UploadTask putFile(Uri uri) {
        // Only file: Uris are accepted here, whereas Firebase Storage's putFile also uploads
        // content: Uris.
        if (uri == null || !"file".equals(uri.getScheme()) || uri.getPath() == null) {
            return new UploadTask(Tasks.forException(new StorageException("Only file: Uris can be uploaded: " + uri)));
        }
        try (InputStream in = new FileInputStream(uri.getPath())) {
            File f = file();
            f.getParentFile().mkdirs();
            Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return done();
        } catch (IOException | IllegalArgumentException e) {
            return new UploadTask(Tasks.forException(new StorageException("Upload failed: " + e.getMessage(), e)));
        }
    }

    public Task<Uri> getDownloadUrl() {
        File f = file();
        if (!f.isFile()) {
            return Tasks.forException(notFound());
        }
        // The result is a file: Uri of the local copy, not the https download URL that Firebase
        // Storage hands out.
        return Tasks.forResult(Uri.fromFile(f));
    }

    public Task<Void> delete() {
        File f = file();
        if (!f.isFile() || !f.delete()) {
            return Tasks.forException(notFound());
        }
        return Tasks.forResult(null);
    }

    @Override
    public String toString() {
        return "gs://" + bucket + "/" + path;
    }

    private UploadTask done() {
        return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot(this)));
    }

    private StorageException notFound() {
        return new StorageException("Object does not exist at location: " + getPath());
    }

    private File file() {
        if (path.isEmpty()) {
            throw new IllegalArgumentException("The bucket root is not an object");
        }
        return new File(storage.root(), path);
    }

    private static String clean(String p) {
        StringBuilder out = new StringBuilder();
        for (String part : p.split("/")) {
            if (part.isEmpty()) {
                continue;
            }
            out.append(out.length() == 0 ? "" : "/").append(part);
        }
        return out.toString();
    }
}
