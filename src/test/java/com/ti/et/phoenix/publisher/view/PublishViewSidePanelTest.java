/*
 * Tests the publish view's side panels with one application, started after deleting every saved
 * user.properties under the preferences folder so that the run starts as a first run. Covered are
 * how the generic panel wraps its cells into rows, the image and video browser with its remembered
 * folder and its warning for a missing folder, and the preview list of a saved .tns file. Also
 * covered are drops from the gallery onto a sheet, the hyperlink entry's address prompt and its
 * survival in a .tnsp package, and the problem a dropped object joins. Components are found by
 * type through a recursive search, and dialogs are answered from background threads that poll the
 * open windows.
 */
package com.ti.et.phoenix.publisher.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ti.et.nspirews.NspireApplication;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.ProductConfig;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.jni.ApplWrapper;
import com.ti.et.phoenix.jni.TnsFile;
import com.ti.et.phoenix.publisher.model.NspireObject;
import com.ti.et.phoenix.utils.MessageUtils;
import com.ti.et.phoenix.utils.PlatformManagement;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PublishViewSidePanelTest {

    /**
     * User property key for the folder last browsed in the image and video panel; the tests read
     * it to see what was stored.
     */
    private static final String LAST_FOLDER = "publishView.imageAndVideoPanel.lastFolder";

    private static Application app;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void createApplication() throws Exception {
        // Start as on a first run: no user properties saved yet.
        try (Stream<Path> files = Files.walk(new File(ProductConfig.getPreferencesFolder()).toPath())) {
            // The cast lets a for-each loop run over the stream; every file named user.properties,
            // at any depth, is deleted. Files.walk throws NoSuchFileException when the folder does
            // not exist.
            for (Path p : (Iterable<Path>) files::iterator) {
                if (p.getFileName().toString().equals("user.properties")) {
                    Files.delete(p);
                }
            }
        } catch (NoSuchFileException e) {
            // Nothing saved yet.
        }
        app = Application.create(new String[] { "-nosplash" });
    }

    /**
     * Depth-first, adding each parent before its children and searching inside matches too, so
     * get(0) is the first match in component order.
     */
    private static <T> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    /**
     * The list panel is the view of the first scroll pane in the panel.
     */
    private static Container listPanel(ImageAndVideoPanel panel) {
        return (Container) find(panel, JScrollPane.class).get(0).getViewport().getView();
    }

    /**
     * Each list entry carries its file's path as its component name; only the last part of the
     * path is kept.
     */
    private static List<String> listed(ImageAndVideoPanel panel) {
        List<String> names = new ArrayList<String>();
        for (Component c : listPanel(panel).getComponents()) {
            names.add(new File(c.getName()).getName());
        }
        return names;
    }

    /**
     * Writes into the first text field found without sending any event; callers trigger the load
     * themselves.
     */
    private static void typePath(Container panel, String path) {
        find(panel, JTextField.class).get(0).setText(path);
    }

    /**
     * A folder with a PNG, a JPEG, an empty mp4 and a text file. The tests expect a.jpg, b.png and
     * clip.mp4 listed in name order and the text file left out.
     */
    private File folderWithMedia() throws Exception {
        File folder = tmp.newFolder("media");
        ImageIO.write(new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "b.png"));
        ImageIO.write(new BufferedImage(40, 80, BufferedImage.TYPE_INT_RGB), "jpg", new File(folder, "a.jpg"));
        new File(folder, "clip.mp4").createNewFile();
        new File(folder, "notes.txt").createNewFile();
        return folder;
    }

    @Test
    public void rowsWrapAsInTheComments() throws Exception {
        String os = System.getProperty("os.name");
        try {
            // On a Mac at width 300 with cells of 54: 5 per row, so 7 elements take 2 rows.
            System.setProperty("os.name", "Mac OS X");
            PublishViewGenericPanel panel = new PublishViewGenericPanel(new FlowLayout(), 4);
            panel.setNumElements(7);
            panel.setSize(300, 60);
            panel.resizePanel(panel);
            assertEquals(new Dimension(273, 108), panel.getPreferredSize());
            // Not laid out yet: left as it is.
            PublishViewGenericPanel unsized = new PublishViewGenericPanel(new FlowLayout(), 4);
            unsized.setPreferredSize(new Dimension(1, 1));
            unsized.resizePanel(unsized);
            assertEquals(new Dimension(1, 1), unsized.getPreferredSize());
        } finally {
            System.setProperty("os.name", os);
        }
        // On a PC at width 400 the 8 objects (classroom edition) take 2 rows of 6.
        PublishViewNspireAppPanel objects = new PublishViewNspireAppPanel(app.getResourceManager());
        assertEquals(8, objects.getComponentCount());
        objects.setSize(400, 60);
        // setSize posts a resize event, and waiting on the event thread lets it be handled before
        // the preferred size is read.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(new Dimension(379, 112), objects.getPreferredSize());
    }

    @Test
    public void firstRunShowsThePreloadedImagesThenTheFolderLastChosen() throws Exception {
        // On a first run, the main frame's first image and video panel lists two entries, the
        // first of them from the preloaded images folder.
        ImageAndVideoPanel first = find(app.getMainFrame().getContentPane(), ImageAndVideoPanel.class).get(0);
        assertEquals(2, listPanel(first).getComponentCount());
        assertTrue(listPanel(first).getComponent(0).getName()
                .startsWith(new File(PlatformManagement.getPreLoadedImagesFolder()).getAbsolutePath()));

        File folder = folderWithMedia();
        // Typing the path and calling updateParentPanel loads the folder. The image entry gets an
        // icon, the video entry none, and the folder is stored under LAST_FOLDER.
        typePath(first, folder.getPath());
        first.getBrowsePanel().updateParentPanel();
        assertEquals(List.of("a.jpg", "b.png", "clip.mp4"), listed(first));
        assertNotNull(((JLabel) listPanel(first).getComponent(0)).getIcon());
        assertNull(((JLabel) listPanel(first).getComponent(2)).getIcon());
        assertEquals(folder.getPath(), app.getUserPropertyManager().getUserProperty(LAST_FOLDER));

        // A new panel starts from the stored folder and lists the same files.
        ImageAndVideoPanel next = new ImageAndVideoPanel();
        assertEquals(folder.getPath(), next.getBrowsePanel().getFolderPath());
        assertEquals(List.of("a.jpg", "b.png", "clip.mp4"), listed(next));
    }

    @Test
    public void aMissingFolderListsNothingAndWarns() throws Exception {
        ImageAndVideoPanel panel = new ImageAndVideoPanel();
        String missing = new File(tmp.getRoot(), "gone").getPath();
        typePath(panel, missing);
        // The load runs on its own thread so the test thread stays free to find and close the
        // warning it shows. The loop checks every 100 ms, up to 100 times, takes the showing
        // dialog's JOptionPane and disposes the dialog.
        Thread load = new Thread(panel.getBrowsePanel()::updateParentPanel);
        load.start();
        JOptionPane warning = null;
        for (int i = 0; i < 100 && warning == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    warning = find(w, JOptionPane.class).get(0);
                    w.dispose();
                }
            }
        }
        // Waits at most 5 seconds for the load to end once the dialog is gone.
        load.join(5000);
        assertNotNull(warning);
        assertEquals(JOptionPane.WARNING_MESSAGE, warning.getMessageType());
        assertEquals(MessageUtils.lookupMessage("browsePanel.tinspiredocs.message.folderexists"), warning.getMessage());
        assertEquals(0, listPanel(panel).getComponentCount());
        // A missing folder is still stored as the last folder.
        assertEquals(missing, app.getUserPropertyManager().getUserProperty(LAST_FOLDER));
    }

    @Test
    public void previewListsTheCardsOfASavedDocument() throws Exception {
        DocController doc = app.getDocumentApp().focusManager().getCurrentDocController();
        // Two cards go into the current document, which is then saved as lesson.tns through
        // TnsFile.write.
        doc.insertCard("graphs", null);
        doc.insertCard("notes", null);
        File tns = tmp.newFile("lesson.tns");
        TnsFile.write(doc.getExecContext().getId(), tns.getPath());

        PublishViewPreviewPanel preview = new PublishViewPreviewPanel();
        typePath(preview, tns.getPath());
        // postActionEvent fires the field's action listeners as Enter would, which loads the typed
        // path and stores it as the preview's last folder.
        find(preview, JTextField.class).get(0).postActionEvent();
        assertEquals(tns.getPath(), preview.getTnsPath());
        assertEquals(tns.getPath(), app.getUserPropertyManager().getUserProperty("publishView.previewPanel.lastFolder"));
        ListModel<?> model = find(preview, JList.class).get(0).getModel();
        List<Object> cards = new ArrayList<Object>();
        for (int i = 0; i < model.getSize(); i++) {
            cards.add(model.getElementAt(i));
        }
        // Only the last two rows are compared, so rows for cards already in the shared document
        // don't matter; they must be cards 1 and 2 of Problem 1, graphs then notes.
        assertEquals(List.of(
                MessageUtils.formatMessage("publishView.previewPanel.card", "Problem 1", "1",
                        MessageUtils.lookupMessage("application.graphs")),
                MessageUtils.formatMessage("publishView.previewPanel.card", "Problem 1", "2",
                        MessageUtils.lookupMessage("application.notes"))), cards.subList(cards.size() - 2, cards.size()));

        // An empty path empties the list and the preview's path.
        typePath(preview, "");
        find(preview, JTextField.class).get(0).postActionEvent();
        assertEquals(0, model.getSize());
        assertEquals("", preview.getTnsPath());
    }

    @Test
    public void droppingOnASheetPlacesTheFileOrRunsTheLabelsAction() throws Exception {
        DocController doc = app.getDocumentApp().focusManager().getCurrentDocController();
        DrawPanel sheet = doc.getPublishViewPanel().getPagePanel().getReportPages().get(0).getDrawPanel();
        File image = new File(folderWithMedia(), "b.png");
        Point where = new Point(40, 300);
        Point where2 = new Point(90, 500);
        SwingUtilities.invokeAndWait(() -> {
            try {
                // dropOn takes either a file path or the shown name of an action label, and
                // returns true for both here; the grapher label places a graphs card.
                assertTrue(PublishViewGalleryDnD.getInstance().dropOn(sheet, image.getPath(), where));
                assertTrue(PublishViewGalleryDnD.getInstance().dropOn(sheet,
                        MessageUtils.lookupMessage("action.insertGrapher.name"), where2));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        PublishViewComponent placedImage = null;
        PublishViewComponent placedCard = null;
        // Placed components are picked by content type and exact location, so each must have its
        // top-left corner at its drop point.
        for (PublishViewComponent pvc : find(sheet, PublishViewComponent.class)) {
            if (pvc.getCompToResize() instanceof PublishViewImage && pvc.getLocation().equals(where)) {
                placedImage = pvc;
            }
            if (pvc.getCompToResize() instanceof NspireObject && pvc.getLocation().equals(where2)) {
                placedCard = pvc;
            }
        }
        assertEquals(image.getAbsolutePath(), ((PublishViewImage) placedImage.getCompToResize()).getImageUndoPath());
        assertEquals("graphs", ((NspireObject) placedCard.getCompToResize()).getApplication());
    }

    /** Types the text into the next input dialog and presses OK, or presses Cancel for null. */
    private static void answerNextInput(String text) {
        // Tries up to 200 times, 50 ms apart, and acts on the first showing JDialog on the event
        // thread: it fills the first text field and clicks the first button for OK, or clicks the
        // second button for Cancel.
        new Thread(() -> {
            for (int i = 0; i < 200; i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        SwingUtilities.invokeLater(() -> {
                            if (text != null) {
                                find(w, JTextField.class).get(0).setText(text);
                            }
                            find(w, JButton.class).get(text != null ? 0 : 1).doClick();
                        });
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }).start();
    }

    private static void drop(DrawPanel sheet, String name, Point where) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                assertTrue(PublishViewGalleryDnD.getInstance().dropOn(sheet, name, where));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void theHyperlinkDropAsksForTheAddressAndTheLinkIsKeptInThePackage() throws Exception {
        NspireApplication nspire = (NspireApplication) app.getDocumentApp();
        DocController doc = nspire.openDocument((File) null);
        PagePanel pagePanel = doc.getPublishViewPanel().getPagePanel();
        DrawPanel sheet = pagePanel.getReportPages().get(0).getDrawPanel();
        String address = "https://example.org/lesson";
        Point where = new Point(50, 400);
        // Cancelling the address prompt leaves nothing on the sheet.
        answerNextInput(null);
        drop(sheet, "draggedHyperlink", where);
        assertTrue(pagePanel.getPublishViewComponents().isEmpty());

        // With an address given, a text pane at the drop point holds it, and a click on it appends
        // the address to the browser log.
        answerNextInput(address);
        drop(sheet, "draggedHyperlink", where);
        PublishViewComponent link = pagePanel.getPublishViewComponents().get(0);
        assertEquals(where, link.getLocation());
        PublishViewTextPane pane = (PublishViewTextPane) link.getCompToResize();
        assertEquals(address, pane.getText());
        pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
        List<String> opened = Files.readAllLines(Path.of(System.getProperty("app.browser.log")));
        assertEquals(address, opened.get(opened.size() - 1));

        // Saving as .tnsp and reopening keeps the link's location, its hyperlink flag and its
        // text.
        File tnsp = new File(tmp.getRoot(), "links.tnsp");
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(nspire.saveAsPublishViewFile(doc, tnsp));
            PublishViewComponent kept = nspire.openPublishViewFile(tnsp).getPublishViewPanel().getPagePanel().getPublishViewComponents().get(0);
            assertEquals(where, kept.getLocation());
            assertTrue(((PublishViewTextPane) kept.getCompToResize()).isHyperlink());
            assertEquals(address, ((PublishViewTextPane) kept.getCompToResize()).getText());
        });
    }

    @Test
    public void anObjectDroppedInAProblemThatIsNotCurrentJoinsThatProblem() throws Exception {
        DocController doc = ((NspireApplication) app.getDocumentApp()).openDocument((File) null);
        PagePanel pagePanel = doc.getPublishViewPanel().getPagePanel();
        DrawPanel sheet = pagePanel.getReportPages().get(0).getDrawPanel();
        long ctx = doc.getExecContext().getId();
        SwingUtilities.invokeAndWait(() -> {
            app.getMainFrame().setVisible(true);
            // The break action run with the popup open at y 450 adds a break there, and the engine
            // query gives 2.
            sheet.showPopupMenu(new Point(40, 450));
            app.getDocumentApp().getActionManager().getAction("action.publishView.problemBreak").actionPerformed(null);
            pagePanel.getDrawPanelPopupMenu().setVisible(false);
            assertEquals(2, ApplWrapper.GetIntegerProperty(ctx, 0, 2));
        });
        // The grapher card lands at y 100 and the text at y 300, both above the new break. The
        // engine then gives 1 for problem 1 and 0 for problem 2, and both components report
        // problem 1.
        drop(sheet, MessageUtils.lookupMessage("action.insertGrapher.name"), new Point(300, 100));
        drop(sheet, "draggedText", new Point(40, 300));
        assertEquals(1, ApplWrapper.GetIntegerProperty(ctx, 1, 5));
        assertEquals(0, ApplWrapper.GetIntegerProperty(ctx, 2, 5));
        for (PublishViewComponent pvc : pagePanel.getPublishViewComponents()) {
            assertEquals(1, pvc.getProblemNumber());
        }
        assertEquals(new Point(300, 100), pagePanel.getPVComponentOfCard(1, 1).getLocation());
        assertEquals(2, pagePanel.getPublishViewComponents().size());
        // Hides the frame again after it was shown for the popup.
        SwingUtilities.invokeAndWait(() -> app.getMainFrame().setVisible(false));
    }
}
