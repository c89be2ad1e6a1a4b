package com.ti.et.phoenix.publisher.model;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * File helpers of the publish view's temporary folders.
 */
public class FileUtilities {

    private static final Logger LOG = Logger.getLogger(FileUtilities.class.getName());

    private FileUtilities() {
    }

    /**
     * Copies a file. When the destination is an existing folder, the file is copied into it
     * under its own name; otherwise the destination is the new file's path (replaced if present).
     * @return false when the copy failed
     */
    public static boolean copy(String source, String destination) {
        File src = new File(source);
        File dst = new File(destination);
        if (dst.isDirectory()) {
            dst = new File(dst, src.getName());
        }
        try {
            Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException ex) {
            LOG.log(Level.SEVERE, "Cannot copy " + source + " to " + destination, ex);
            return false;
        }
    }

    /**
     * Deletes one file (or an empty folder).
     * @return true if it is gone
     */
    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * Deletes a file or a folder with everything in it.
     * @return true if the whole entity is gone
     */
    public static boolean deleteEntityRecursively(String path) {
        File entity = new File(path);
        File[] children = entity.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteEntityRecursively(child.getAbsolutePath());
            }
        }
        return entity.delete();
    }
}
