package com.ti.et.phoenix.publisher.model;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Packs a publish view temporary folder into a .tnsp package and unpacks it again.
 * A package is a zip archive; its comment carries the pack version ("TNSP high.low").
 */
public class ZipPublisherHandler {

    private static final String VERSION_TAG = "TNSP ";

    private static final Logger LOG = Logger.getLogger(ZipPublisherHandler.class.getName());

    private ZipPublisherHandler() {
    }

    /**
     * Packs the given resources of a folder into a package.
     * @param dir the folder the resources are taken from
     * @param file the package to write
     * @param resources the resources to pack: paths relative to dir (keys)
     * @param verHigh the pack version's major part
     * @param verLow the pack version's minor part
     * @return false when the package could not be written
     */
    public static boolean TI_ZipFile(String dir, String file, HashMap<String, String> resources, byte verHigh, byte verLow) {
        try (ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(Paths.get(file)))) {
            zos.setComment(VERSION_TAG + (verHigh & 0xFF) + "." + (verLow & 0xFF));
            for (String name : resources.keySet()) {
                zos.putNextEntry(new ZipEntry(name.replace(File.separatorChar, '/')));
                Files.copy(new File(dir, name).toPath(), zos);
                zos.closeEntry();
            }
            return true;
        } catch (IOException ex) {
            LOG.log(Level.SEVERE, "Cannot pack " + file, ex);
            return false;
        }
    }

    /**
     * Unpacks a package into a folder.
     * @return false when the package could not be read
     */
    public static boolean TI_UnzipFile(String file, String dir) {
        try (ZipFile zip = new ZipFile(file)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                Path out = Paths.get(dir, entry.getName()).normalize();
                if (!out.startsWith(Paths.get(dir).normalize())) {
                    throw new IOException("Entry outside the package: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(out);
                    continue;
                }
                Files.createDirectories(out.getParent());
                try (InputStream in = zip.getInputStream(entry)) {
                    Files.copy(in, out);
                }
            }
            return true;
        } catch (IOException ex) {
            LOG.log(Level.SEVERE, "Cannot unpack " + file, ex);
            return false;
        }
    }
}
