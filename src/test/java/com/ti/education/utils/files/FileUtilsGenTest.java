/*
 * Checks that copyFiles copies a tree of two files and an empty folder in full, and that the
 * progress it reports starts at 0, never goes down, ends at 100 and passes through values in
 * between.
 */
package com.ti.education.utils.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsGenTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void copyRaisesProgressByBytesCopied() throws Exception {
        File src = tmp.newFolder("src");
        new File(src, "sub/empty").mkdirs();
        // 300,000 plus 100,000 gives the 400,000 bytes expected, so the empty folder adds nothing
        // to the size.
        Files.write(new File(src, "a").toPath(), new byte[300_000]);
        Files.write(new File(src, "sub/b").toPath(), new byte[100_000]);
        assertEquals(400_000, FileUtilsGen.getFolderSize(src));

        List<Integer> seen = new ArrayList<>();
        // Records every value before the base class stores it, so the whole sequence can be
        // checked afterwards.
        CopyProgress progress = new CopyProgress() {
            @Override
            public void setProgress(int value) {
                seen.add(value);
                super.setProgress(value);
            }
        };
        File dest = new File(tmp.getRoot(), "dest");
        FileUtilsGen.copyFiles(src, dest, progress);

        assertEquals(400_000, FileUtilsGen.getFolderSize(dest));
        assertTrue(new File(dest, "sub/empty").isDirectory());
        assertEquals(0, (int) seen.get(0));
        assertEquals(100, progress.getProgress());
        for (int i = 1; i < seen.size(); i++) {
            // The message shows the full sequence when a value drops.
            assertTrue(seen.toString(), seen.get(i) >= seen.get(i - 1));
        }
        // some values lie between the start and the end
        assertTrue(seen.toString(), seen.stream().anyMatch(v -> v > 0 && v < 100));
    }
}
