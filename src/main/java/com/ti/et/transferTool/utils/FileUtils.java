package com.ti.et.transferTool.utils;

import java.io.File;
import java.io.IOException;

/**
 * File helpers of the transfer tool.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * Creates a new empty file with a unique name in the system's temporary folder.
     * @param name the start of the file's name (at least three characters are used)
     */
    public static File createTmpFile(String name) throws IOException {
        return File.createTempFile(name + "_", null);
    }
}
