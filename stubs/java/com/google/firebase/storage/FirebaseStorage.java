// Stand-in for Firebase Cloud Storage: objects are files in a local folder (stubs/, see README).
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * One bucket whose objects are files under the folder named by the system property
 * {@code virtualdoc.storage} (read at each call), else under a temporary folder made once.
 */
public class FirebaseStorage {
    static final String BUCKET = "virtualdoc-patient.appspot.com";
    private static FirebaseStorage instance;
    private File tempRoot;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, BUCKET, "");
    }

    /** Accepts gs://bucket[/path] and the file: URLs that getDownloadUrl() hands out. */
    public StorageReference getReferenceFromUrl(String url) {
        if (url != null && url.startsWith("gs://")) {
            String rest = url.substring(5);
            int slash = rest.indexOf('/');
            String bucket = slash < 0 ? rest : rest.substring(0, slash);
            if (!bucket.isEmpty()) {
                return new StorageReference(this, bucket, slash < 0 ? "" : rest.substring(slash + 1));
            }
        }
        if (url != null && url.startsWith("file:")) {
            String path = Uri.parse(url).getPath();
            String root = root().getAbsolutePath() + File.separator;
            String file = path == null ? "" : new File(path).getAbsolutePath();
            if (file.startsWith(root)) {
                return new StorageReference(this, BUCKET, file.substring(root.length()).replace(File.separatorChar, '/'));
            }
        }
        throw new IllegalArgumentException("Not a storage URL of this app: " + url);
    }

    /** The folder that holds the objects, created on demand. */
    synchronized File root() {
        String configured = System.getProperty("virtualdoc.storage");
        File dir;
        if (configured != null && !configured.isEmpty()) {
            dir = new File(configured);
        } else {
            if (tempRoot == null) {
                try {
                    tempRoot = Files.createTempDirectory("virtualdoc-storage").toFile();
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot create a storage folder", e);
                }
            }
            dir = tempRoot;
        }
        dir.mkdirs();
        return dir.getAbsoluteFile();
    }
}
