/*
 * Stand-in for the file storage helper com.filestorage.helper.LocalStorage, which no registry
 * serves. It keeps text files under the app's private files directory (Context.getFilesDir()),
 * where the app caches its JSON downloads: getRootPath() the root path, fileExists(path) whether a
 * file exists, readFile(path) a file's text (null when there is no such file), writeFile(path,
 * text) writes a file, making its folders.
 */
package com.filestorage.helper;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class LocalStorage {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final File root;

    public LocalStorage(Context context) {
        root = context.getFilesDir();
    }

    public String getRootPath() {
        return root.getAbsolutePath();
    }

    public boolean fileExists(String path) {
        return new File(path).isFile();
    }

    public String readFile(String path) throws IOException {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
        }
        return new String(data, UTF_8);
    }

    /** Writes the text; a failed write throws, unchecked, as the app's callers expect. */
    public void writeFile(String path, String text) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(UTF_8));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
