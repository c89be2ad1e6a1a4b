package com.ti.education.utils.files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Folder helpers: the size of a folder tree and a copy of it that reports its progress.
 */
public final class FileUtilsGen {

    private static final int BUFFER_SIZE = 64 * 1024;

    private FileUtilsGen() {
    }

    /**
     * @return the sum of the lengths of all files under folder (the length of folder itself when
     *         it is a file, 0 when it does not exist)
     */
    public static long getFolderSize(File folder) {
        File[] children = folder.listFiles();
        if (children == null) {
            return folder.isFile() ? folder.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    /**
     * Copies the folders and files under src into dest, creating dest when needed. The progress
     * rises from 0 to 100 with the bytes copied and is 100 when the copy returns.
     * @throws IOException when a folder cannot be created or a file cannot be read or written
     */
    public static void copyFiles(File src, File dest, CopyProgress progress) throws IOException {
        progress.setProgress(0);
        long total = getFolderSize(src);
        copyTree(src, dest, progress, total, 0);
        progress.setProgress(100);
    }

    private static long copyTree(File src, File dest, CopyProgress progress, long total, long copied) throws IOException {
        File[] children = src.listFiles();
        if (children == null) {
            throw new IOException("Cannot read folder " + src);
        }
        if (!dest.isDirectory() && !dest.mkdirs()) {
            throw new IOException("Cannot create folder " + dest);
        }
        for (File child : children) {
            File target = new File(dest, child.getName());
            if (child.isDirectory()) {
                copied = copyTree(child, target, progress, total, copied);
            } else {
                copied = copyFile(child, target, progress, total, copied);
            }
        }
        return copied;
    }

    private static long copyFile(File src, File dest, CopyProgress progress, long total, long copied) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                copied += read;
                progress.setProgress((int) Math.min(100, copied * 100 / total));
            }
        }
        return copied;
    }
}
