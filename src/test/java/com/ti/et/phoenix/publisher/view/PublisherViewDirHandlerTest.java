/*
 * Tests the publish-view package: saving a document as a .tnsp zip, reopening it, naming its
 * resources, the version written as the zip comment, and what stays unchanged when saving or
 * opening fails. setUp calls Application.create before each test and keeps the current
 * DocController and that controller's temp-dir handler. Work on Swing components goes through
 * onEdt, which runs a block on the event thread and rethrows on the test thread any checked
 * exception the block raised. Results are read straight from the written zip (entry names,
 * comment) and from the reopened document.
 */
package com.ti.et.phoenix.publisher.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ti.et.nspirews.NspireApplication;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.view.IPhxMenuBar;
import com.ti.et.phoenix.app.view.MainFrame;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.jni.ApplWrapper;
import com.ti.et.phoenix.publisher.model.PublisherViewSerializable;
import com.ti.et.phoenix.publisher.view.PublisherViewDirHandler.TypeOfResource;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The publish view package: Save As and Open of a .tnsp, resource names, the pack version.
 */
public class PublisherViewDirHandlerTest {

    /**
     * JUnit gives each test a fresh directory and deletes it afterwards, so every saved package,
     * image and scratch file goes there.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private NspireApplication nspire;
    private DocController wnd;
    private PublisherViewDirHandler dirHandler;

    @Before
    public void setUp() {
        Application app = Application.create(new String[] {"-nosplash"});
        nspire = (NspireApplication) app.getDocumentApp();
        wnd = nspire.focusManager().getCurrentDocController();
        // Resource naming and packing in the tests below go through this handler of the current
        // document's publish-view temp directory.
        dirHandler = wnd.getPublishViewPanel().getPublisherViewTempDir();
    }

    /**
     * A lambda may only capture effectively final locals, so the one-element array holds the
     * exception caught inside the event-thread block until invokeAndWait has returned and it can
     * be rethrown here. Errors such as failed assertions are not caught by the block;
     * invokeAndWait reports them wrapped in an InvocationTargetException.
     */
    private static void onEdt(ThrowingRunnable r) throws Exception {
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                r.run();
            } catch (Exception ex) {
                failure[0] = ex;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /**
     * Like Runnable, but its run may throw checked exceptions, which onEdt carries back to the
     * caller.
     */
    private interface ThrowingRunnable {
        void run() throws Exception;
    }

    /**
     * Reads entry names in the zip's own order; try-with-resources closes the file so the same
     * package can be opened again afterwards.
     */
    private static List<String> entries(File zip) throws Exception {
        List<String> names = new ArrayList<String>();
        try (ZipFile z = new ZipFile(zip)) {
            z.stream().forEach(e -> names.add(e.getName()));
        }
        return names;
    }

    @Test
    public void savedPackageOpensWithTheSameBreaksNamesImageAndText() throws Exception {
        // Builds two named problems, a calculator card, an image and a text box, saves, checks the
        // package contents, then reopens it and compares layout, names and text.
        onEdt(() -> {
            PagePanel pagePanel = wnd.getPublishViewPanel().getPagePanel();
            long ctx = wnd.getExecContext().getId();
            // Each name is set both in the engine through ApplWrapper and on the page's problem
            // break, because the reopened document is compared on both.
            ApplWrapper.SetProblemName(ctx, 1, "Fractions");
            pagePanel.getProblem(1).setProblemName("Fractions");
            wnd.insertCard("calculator", null);
            pagePanel.insertProblem().setProblemName("Decimals");
            ApplWrapper.SetProblemName(ctx, 2, "Decimals");
            // The upper-case extension is expected to come out as the lower-case entry
            // rsrcimg_0.png.
            File png = tmp.newFile("Photo.PNG");
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
            PublishViewComponent image = pagePanel.insertMultimedia(new PublishViewImage(ImageIO.read(png), png.getPath()), new Point(30, 500));
            PublishViewComponent text = pagePanel.insertMultimedia(new PublishViewTextPane("Half of\nten", PublishViewTextPane.TEXT_BOX, dirHandler), new Point(60, 620));

            File tnsp = new File(tmp.getRoot(), "lesson.tnsp");
            assertTrue(nspire.saveAsPublishViewFile(wnd, tnsp));
            assertTrue(wnd.getDocument().isSavedFile());
            assertFalse(wnd.getDocument().isDirty());
            assertEquals("lesson.tnsp", wnd.getDocument().getDocumentFileName());
            List<String> names = entries(tnsp);
            // Publisher.xml, the .tns named after the package and one image resource; the text box
            // adds no entry of its own.
            assertEquals(3, names.size());
            assertTrue(names.containsAll(List.of("Publisher.xml", "lesson.tns", "tnsp_resource/rsrcimg_0.png")));

            DocController opened = nspire.openPublishViewFile(tnsp);
            assertNotNull(opened);
            assertEquals("lesson.tnsp", opened.getDocument().getDocumentFileName());
            assertFalse(opened.getDocument().isDirty());
            PagePanel openedPages = opened.getPublishViewPanel().getPagePanel();
            long openedCtx = opened.getExecContext().getId();
            assertEquals(2, openedPages.getProblemBreaks().size());
            for (int n = 1; n <= 2; n++) {
                assertEquals(pagePanel.getProblem(n).getLocation(), openedPages.getProblem(n).getLocation());
                assertEquals(pagePanel.getProblem(n).getProblemName().getText(), openedPages.getProblem(n).getProblemName().getText());
                assertEquals(ApplWrapper.GetProblemName(ctx, n), ApplWrapper.GetProblemName(openedCtx, n));
            }
            assertEquals("Decimals", openedPages.getProblem(2).getProblemName().getText());
            List<PublishViewComponent> comps = openedPages.getPublishViewComponents();
            // The image, the text box and the calculator card; any component that is neither image
            // nor text is taken to be the card.
            assertEquals(3, comps.size());
            for (PublishViewComponent pvc : comps) {
                if (pvc.getCompToResize() instanceof PublishViewImage) {
                    assertEquals(image.getBounds(), pvc.getBounds());
                    // The image placed at (30, 500) must come back attached to problem 2.
                    assertEquals(2, pvc.getProblemNumber());
                } else if (pvc.getCompToResize() instanceof PublishViewTextPane) {
                    assertEquals(text.getBounds(), pvc.getBounds());
                    assertEquals("Half of\nten", ((PublishViewTextPane) pvc.getCompToResize()).getText());
                } else {
                    assertEquals(pagePanel.getPVComponentOfCard(1, 1).getBounds(), pvc.getBounds());
                    assertEquals(1, pvc.getCardNumber());
                }
            }

            // The folder is captured before closing, because closing is expected to delete it.
            File folder = new File(opened.getPublishViewPanel().getPublisherViewTempDir().getAbsolutePath());
            assertTrue(new File(folder, "tnsp_resource/rsrcimg_0.png").isFile());
            nspire.closeDocument(opened, true);
            assertFalse(folder.exists());
        });
    }

    @Test
    public void aNameOutsideAsciiIsKeptInThePackage() throws Exception {
        // The tests run with a default charset that is not UTF-8 (see pom.xml).
        onEdt(() -> {
            // The name holds a u-umlaut and a one-half sign, both outside ASCII.
            ApplWrapper.SetProblemName(wnd.getExecContext().getId(), 1, "Br\u00fcche \u00bd");
            File tnsp = new File(tmp.getRoot(), "names.tnsp");
            assertTrue(nspire.saveAsPublishViewFile(wnd, tnsp));
            DocController opened = nspire.openPublishViewFile(tnsp);
            assertEquals("Br\u00fcche \u00bd", opened.getPublishViewPanel().getPagePanel().getProblem(1).getProblemName().getText());
        });
    }

    @Test
    public void aValueWrittenAsCdataReadsBack() {
        PublisherViewSerializer pvs = new PublisherViewSerializer();
        String xml = pvs.serialize(new PublisherViewSerializable() {
            @Override
            public Element createDOMElement(Document doc) {
                // The value holds < and &, which plain XML text would have to escape; the true
                // flag is expected to put it in a CDATA section instead, as the next assertion
                // checks.
                return pvs.createNodeElement(doc, "PublishViewComponent_Text", "a < b & c", true);
            }

            // Left empty because nothing is deserialized through this object.
            @Override
            public void domDeserializerHandler(Node node) {
            }
        }, true);
        assertTrue(xml.contains("<![CDATA["));
        assertEquals("a < b & c", PublisherViewSerializer.getNodeValue(pvs.createDomFromXml(xml).getDocumentElement()));
    }

    @Test
    public void failedOpenLeavesTheDocumentThatWasCurrent() throws Exception {
        File notes = tmp.newFile("notes.tnsp");
        Files.writeString(notes.toPath(), "not a package");
        onEdt(() -> {
            DocController other = nspire.openDocument((File) null);
            JMenu fileMenu = ((IPhxMenuBar) nspire.getParentApp().getMainFrame().getPerspectiveManager()
                    .getPerspective(MainFrame.NSPIRE_PERSPECTIVE).getMenuBar()).getMenu("menu.file");
            JMenu opened = (JMenu) fileMenu.getItem(fileMenu.getItemCount() - 1);
            opened.getItem(0).doClick();
            assertNull(nspire.openPublishViewFile(notes));
            assertSame(wnd, nspire.focusManager().getCurrentDocController());
            assertNotNull(wnd.getWindow().getParent());
            assertNull(other.getWindow().getParent());
            assertEquals(2, opened.getItemCount());
        });
    }

    @Test
    public void resourceNamesTakeTheKindTheLowercaseExtensionAndTheFirstFreeNumber() throws Exception {
        // The prefix comes from the kind and the extension is lower-cased, so Photo.JPEG gives
        // rsrcimg_0.jpeg.
        assertEquals("rsrcimg_0.jpeg", dirHandler.nameRsrcGenerator("/a/Photo.JPEG", TypeOfResource.IMAGE));
        assertEquals("rsrcvid_0.mp4", dirHandler.nameRsrcGenerator("clip.mp4", TypeOfResource.VIDEO));
        assertEquals("rsrctxt_0.txt", dirHandler.nameRsrcGenerator("notes.txt", TypeOfResource.TEXT));
        File png = tmp.newFile("a.png");
        // Naming alone reserves nothing: after rsrcimg_0.jpeg was generated above, addImg still
        // gets number 0. Each addImg takes the next number, so two adds followed by a generate
        // give 0, 1 and 2.
        assertEquals("rsrcimg_0.png", dirHandler.addImg(png.getPath()));
        assertEquals("rsrcimg_1.png", dirHandler.addImg(png.getPath()));
        assertEquals("rsrcimg_2.png", dirHandler.nameRsrcGenerator(png.getPath(), TypeOfResource.IMAGE));
        // An unsupported extension, an unknown one, a name that is only an extension, and an empty
        // name each yield an empty string.
        assertEquals("", dirHandler.nameRsrcGenerator("a.gz", TypeOfResource.IMAGE));
        assertEquals("", dirHandler.nameRsrcGenerator("a.tiffff", TypeOfResource.IMAGE));
        assertEquals("", dirHandler.nameRsrcGenerator(".png", TypeOfResource.IMAGE));
        assertEquals("", dirHandler.nameRsrcGenerator("", TypeOfResource.IMAGE));
    }

    /**
     * Writes a minimal .tns whose first line carries the given version, sets the upgrade flag,
     * packs the temp directory over an empty scratch file and returns the zip comment written by
     * the packer.
     */
    private String packVersion(String tnsVersion, boolean upgrade) throws Exception {
        dirHandler.setTnsFileName("v.tns");
        Files.writeString(new File(dirHandler.getAbsolutePath(), "v.tns").toPath(), "TNSDOC " + tnsVersion + "\nproblem 0 \n");
        wnd.getPublishViewPanel().setUpgradeVersion(upgrade);
        File tnsp = tmp.newFile();
        onEdt(() -> dirHandler.createTnspFileFromTempDir(tnsp.getPath(), false));
        try (ZipFile z = new ZipFile(tnsp)) {
            return z.getComment();
        }
    }

    @Test
    public void packVersionMapsOldDocumentVersions() throws Exception {
        // 5.0 maps to TNSP 1.0 unless upgrade is set, 5.1 and an upgraded 5.0 both give TNSP 6.0,
        // and 4.2 passes through unchanged.
        assertEquals("TNSP 1.0", packVersion("5.0", false));
        assertEquals("TNSP 6.0", packVersion("5.1", false));
        assertEquals("TNSP 6.0", packVersion("5.0", true));
        assertEquals("TNSP 4.2", packVersion("4.2", false));
    }

    @Test
    public void failedPackLeavesTheDocumentDirtyAndUnsaved() throws Exception {
        String name = wnd.getDocument().getDocumentFileName();
        // The parent directory does not exist, so packing fails; the document must keep its dirty
        // flag, unsaved state and name, and no file may be left behind.
        File tnsp = new File(tmp.getRoot(), "missing/lesson.tnsp");
        onEdt(() -> assertFalse(nspire.saveAsPublishViewFile(wnd, tnsp)));
        assertTrue(wnd.getDocument().isDirty());
        assertFalse(wnd.getDocument().isSavedFile());
        assertEquals(name, wnd.getDocument().getDocumentFileName());
        assertFalse(tnsp.exists());
    }
}
