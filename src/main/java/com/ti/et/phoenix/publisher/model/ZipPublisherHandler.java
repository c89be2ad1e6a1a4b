package com.ti.et.phoenix.publisher.model;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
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

    public static final String VERSION_TAG = "TNSP ";

    private static final Logger LOG = Logger.getLogger(ZipPublisherHandler.class.getName());

    private ZipPublisherHandler() {
    }

    /**
     * Packs the given resources of a folder into a package.
     * @param dir the folder the resources are taken from
     * @param file the package to write (replaced only when packing succeeds)
     * @param resources the resources to pack: paths relative to dir (keys)
     * @param verHigh the pack version's major part
     * @param verLow the pack version's minor part
     * @return false when the package could not be written
     */
    public static boolean TI_ZipFile(String dir, String file, HashMap<String, String> resources, byte verHigh, byte verLow) {
        File target = new File(file);
        File partial = new File(target.getAbsolutePath() + ".part");
        try (ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(partial.toPath()))) {
            zos.setComment(VERSION_TAG + (verHigh & 0xFF) + "." + (verLow & 0xFF));
            for (String name : resources.keySet()) {
                zos.putNextEntry(new ZipEntry(name.replace(File.separatorChar, '/')));
                Files.copy(new File(dir, name).toPath(), zos);
                zos.closeEntry();
            }
        } catch (IOException | RuntimeException ex) {
            LOG.log(Level.SEVERE, "Cannot pack " + file, ex);
            partial.delete();
            return false;
        }
        try {
            Files.move(partial.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException ex) {
            LOG.log(Level.SEVERE, "Cannot write " + file, ex);
            partial.delete();
            return false;
        }
    }

    /**
     * Unpacks a package into a folder.
     * @return false when the package could not be read or holds a path leaving the folder
     */
    public static boolean TI_UnzipFile(String file, String dir) {
        Path root = new File(dir).toPath().toAbsolutePath().normalize();
        try (ZipFile zip = new ZipFile(file)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                Path out = root.resolve(entry.getName()).normalize();
                if (!out.startsWith(root)) {
                    LOG.log(Level.SEVERE, "Invalid entry in " + file + ": " + entry.getName());
                    return false;
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(out);
                    continue;
                }
                Files.createDirectories(out.getParent());
                try (InputStream in = zip.getInputStream(entry); OutputStream os = Files.newOutputStream(out)) {
                    in.transferTo(os);
                }
            }
            return true;
        } catch (IOException ex) {
            LOG.log(Level.SEVERE, "Cannot unpack " + file, ex);
            return false;
        }
    }
}
