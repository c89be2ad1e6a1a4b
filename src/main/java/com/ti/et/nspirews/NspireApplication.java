/*
 * Builds the nspire perspective's File and Edit menus from the actions held by its
 * NspireActionManager and shows one document window at a time in the perspective's content panel.
 * Opening goes through a chooser limited to the package extension, creates an empty window,
 * unpacks the package into that window's temporary folder, loads the .tns and rebuilds the pages
 * from Publisher.xml; a failure closes the new window and shows the previous one again. Saving
 * picks a file, appends the extension when missing and packs the temporary folder, restoring the
 * old name when the document did not end up saved.
 */
package com.ti.et.nspirews;

import com.ti.education.utils.gui.JTIMenu;
import com.ti.et.framework.IPerspective;
import com.ti.et.nspirews.controller.NspireActionManager;
import com.ti.et.phoenix.app.ADocumentApplication;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.view.IPhxMenuBar;
import com.ti.et.phoenix.app.view.MainFrame;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.document.model.Document;
import com.ti.et.phoenix.publisher.model.ZipPublisherHandler;
import com.ti.et.phoenix.publisher.view.PublisherViewDirHandler;
import com.ti.et.phoenix.publisher.view.PublisherViewSerializer;
import com.ti.et.phoenix.utils.GuiUtils;
import com.ti.et.phoenix.utils.MessageUtils;
import com.ti.et.phoenix.utils.PlatformManagement;
import com.ti.et.phoenix.utils.TIFileChooser;

import java.awt.BorderLayout;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The document application of the "nspire" perspective: its File and Edit menus, and its
 * current document window in the perspective's content.
 */
public class NspireApplication extends ADocumentApplication {

    private static final Logger LOG = Logger.getLogger(NspireApplication.class.getName());
    /**
     * The extension without its dot, read once from the messages; it serves both the chooser
     * filter and the completion of file names on save.
     */
    private static final String TNSP_EXT = MessageUtils.lookupMessage("documentOpenDialog.fileFilter.0003Ext");

    private final NspireActionManager actionManager;
    private final IPerspective perspective;

    public NspireApplication(Application app) {
        super(app);
        // Created before the menus below, because createFileMenu and createEditMenu look their
        // actions up in it.
        actionManager = new NspireActionManager(this);
        perspective = app.getMainFrame().getPerspectiveManager().getPerspective(MainFrame.NSPIRE_PERSPECTIVE);
        IPhxMenuBar menuBar = (IPhxMenuBar) perspective.getMenuBar();
        menuBar.putMenu("menu.file", createFileMenu());
        menuBar.putMenu("menu.edit", createEditMenu());
    }

    private JTIMenu createFileMenu() {
        JTIMenu menu = GuiUtils.createMenu(getResourceManager(), "menu.file");
        for (String key : new String[] {"action.new", "action.open", "action.saveAs", "action.close"}) {
            menu.add(GuiUtils.createMenuItem(actionManager.getAction(key)));
        }
        menu.addSeparator();
        JTIMenu opened = GuiUtils.createMenu(getResourceManager(), "menu.openedDocuments");
        // The submenu is handed to the opened-documents manager, whose
        // updateOpenedDocumentsMenuItems runs when a window's name changes.
        getOpenedDocumentsManager().setMenu(opened);
        menu.add(opened);
        return menu;
    }

    private JTIMenu createEditMenu() {
        JTIMenu menu = GuiUtils.createMenu(getResourceManager(), "menu.edit");
        menu.add(GuiUtils.createMenuItem(actionManager.getAction("action.Undo")));
        menu.add(GuiUtils.createMenuItem(actionManager.getAction("action.Redo")));
        menu.addSeparator();
        for (String key : new String[] {"action.Cut", "action.Copy", "action.Paste", "action.Delete"}) {
            menu.add(GuiUtils.createMenuItem(actionManager.getAction(key)));
        }
        return menu;
    }

    @Override
    public NspireActionManager getActionManager() {
        return actionManager;
    }

    @Override
    protected void showWindow(DocController wnd) {
        Container content = perspective.getContentPanel();
        // Clearing first leaves the content panel with only the window being shown; revalidate and
        // repaint are needed because the component tree changed after layout.
        content.removeAll();
        content.add(wnd.getWindow(), BorderLayout.CENTER);
        content.revalidate();
        content.repaint();
        actionManager.updateEditableActions();
    }

    @Override
    protected void hideWindow(DocController wnd) {
        Container content = perspective.getContentPanel();
        // Only this window is taken out; the next window to appear is added by showWindow.
        content.remove(wnd.getWindow());
        content.revalidate();
        content.repaint();
    }

    /** Closes the current document window without asking. */
    public void closeCurrentDocument() {
        closeDocument(focusManager().getCurrentDocController(), true);
    }

    private File choosePublishViewFile(int dialogType) {
        TIFileChooser chooser = new TIFileChooser(PlatformManagement.getApplicationDocumentsFolder(), dialogType, PlatformManagement.isMac());
        chooser.setFileFilter(new FileNameExtensionFilter(MessageUtils.lookupMessage("documentOpenDialog.fileFilter.0003"), TNSP_EXT));
        // A cancelled or closed dialog yields null, which both callers treat as nothing to do.
        if (chooser.showDialog(parentApp.getMainFrame()) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return chooser.getSelectedFile();
    }

    /** File > Open: a publish view package. */
    public void openPublishViewFile() {
        File file = choosePublishViewFile(JFileChooser.OPEN_DIALOG);
        if (file != null && openPublishViewFile(file) == null) {
            JOptionPane.showMessageDialog(parentApp.getMainFrame(), MessageUtils.formatMessage("documentOpenDialog.error.text", file.getName()));
        }
    }

    /**
     * Opens the package in a new document window: unpacked into the window's temporary folder, its
     * .tns read by the engine and the pages rebuilt from its Publisher.xml.
     * @return the window, null when the package cannot be read (no window is left open then, and
     *         the window that was current is again)
     */
    public DocController openPublishViewFile(File file) {
        // Remembered before the new window opens, so it can be shown again if opening fails.
        DocController previous = focusManager().getCurrentDocController();
        DocController wnd = openDocument((File) null);
        PublisherViewDirHandler dirHandler = wnd.getPublishViewPanel().getPublisherViewTempDir();
        File xml = new File(dirHandler.getAbsolutePath(), PublisherViewDirHandler.PUBLISHER_XML);
        try {
            // Any of three failures throws: the unzip reports failure, the folder holds no .tns,
            // or Publisher.xml is not a file. Throwing here sends every failure through the single
            // catch below.
            if (!ZipPublisherHandler.TI_UnzipFile(file.getAbsolutePath(), dirHandler.getAbsolutePath())
                    || dirHandler.getTnsNameFromTempDir().isEmpty() || !xml.isFile()) {
                throw new IOException("Not a publish view package: " + file);
            }
            dirHandler.setTnsFileName(dirHandler.getTnsNameFromTempDir());
            dirHandler.setSrcTnspFileName(file.getAbsolutePath());
            dirHandler.openTnsFileFromTempFolderInternally();
            // Publisher.xml is read as UTF-8 text and rebuilt into the pages; its temporary copy
            // is deleted afterwards.
            new PublisherViewSerializer().deserialize(wnd.getPublishViewPanel(), new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8));
            dirHandler.deletePublishViewXmlFile();
        } catch (IOException | RuntimeException ex) {
            LOG.log(Level.SEVERE, "Cannot open " + file, ex);
            closeDocument(wnd, true);
            if (previous != null) {
                focusManager().setCurrentDocController(previous);
                showWindow(previous);
            }
            return null;
        }
        // Reached only on success: the document takes the package's name and folder and is marked
        // saved, then the window label and opened-documents menu are refreshed.
        wnd.getDocument().syncDocDirectoryAndNameN(file.getName(), file.getAbsoluteFile().getParent());
        wnd.getDocument().setSavedFile(true);
        wnd.updateDocComponent();
        return wnd;
    }

    /** File > Save As: the current document as a publish view package. */
    public void saveAsPublishViewFile() {
        saveDocument(focusManager().getCurrentDocController());
    }

    @Override
    protected boolean saveDocument(DocController wnd) {
        // With no window there is nothing to save, so no chooser appears and the result is false.
        File file = wnd == null ? null : choosePublishViewFile(JFileChooser.SAVE_DIALOG);
        if (file == null) {
            return false;
        }
        // The test ignores case, so a name already ending in the extension in any case is kept,
        // while a name such as report gets a dot and the extension appended.
        if (!file.getName().toLowerCase().endsWith("." + TNSP_EXT)) {
            file = new File(file.getAbsolutePath() + "." + TNSP_EXT);
        }
        if (!saveAsPublishViewFile(wnd, file)) {
            JOptionPane.showMessageDialog(parentApp.getMainFrame(), MessageUtils.formatMessage("documentSaveDialog.error.text", file.getName()));
            return false;
        }
        return true;
    }

    /**
     * Saves the document as the package: the .tns (named after the package) and Publisher.xml go
     * into the temporary folder and are packed with the resources. When packing fails the document
     * keeps its name and stays unsaved.
     * @return whether the package was written
     */
    public boolean saveAsPublishViewFile(DocController wnd, File file) {
        Document doc = wnd.getDocument();
        PublisherViewDirHandler dirHandler = wnd.getPublishViewPanel().getPublisherViewTempDir();
        // Kept so the document's previous name and folder can be put back if packing fails.
        String oldName = doc.getDocumentFileName();
        String oldPath = doc.getCurrDocPath();
        dirHandler.setTnsFileName(dirHandler.getItsTnsExtensionName(file.getName()));
        doc.syncDocDirectoryAndNameN(file.getName(), file.getAbsoluteFile().getParent());
        dirHandler.createTnspFileFromTempDir(file.getAbsolutePath(), true);
        // Success is read from the document's saved flag, not from a result of the packing call;
        // when the flag is false the previous name and folder are restored.
        if (!doc.isSavedFile()) {
            doc.syncDocDirectoryAndNameN(oldName, oldPath);
            return false;
        }
        return true;
    }
}
