package com.ti.et.phoenix.document.model;

import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.document.view.CardViewer;
import com.ti.et.phoenix.jni.ApplWrapper;
import com.ti.et.phoenix.jni.TnsFile;
import com.ti.et.phoenix.utils.MessageUtils;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The model of a document window: its file, its state (changed, read-only, saved) and its link to
 * the engine's document.
 */
public class Document {

    private static final Logger LOG = Logger.getLogger(Document.class.getName());
    private static int untitledCount = 0;

    private final DocController wnd;
    private final CardViewer.Mediator mediator = new CardViewer.Mediator();
    private final CardViewer cardViewer;
    private String documentFileName;
    private String currDocPath;
    private boolean dirty;
    private boolean readOnly;
    private boolean willBeReadOnly;
    private boolean savedFile;

    public Document(DocController wnd) {
        this.wnd = wnd;
        cardViewer = new CardViewer(mediator, wnd.getExecContext().getId());
        documentFileName = MessageUtils.formatMessage("document.untitled", Integer.toString(++untitledCount));
    }

    public DocController getWnd() {
        return wnd;
    }

    /** The viewer the document's own drawing goes through. */
    public CardViewer getCardViewer() {
        return cardViewer;
    }

    /** Keeps the viewers of the document's cards. */
    public CardViewer.Mediator getMediator() {
        return mediator;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        boolean changed = this.dirty != dirty;
        this.dirty = dirty;
        if (changed) {
            wnd.getApplication().getParentApp().updateTitle();
        }
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isSetWillBeReadOnly() {
        return willBeReadOnly;
    }

    public void setWillBeReadOnly(boolean willBeReadOnly) {
        this.willBeReadOnly = willBeReadOnly;
    }

    public boolean isSavedFile() {
        return savedFile;
    }

    public void setSavedFile(boolean savedFile) {
        this.savedFile = savedFile;
        if (savedFile) {
            setDirty(false);
        }
    }

    public String getDocumentFileName() {
        return documentFileName;
    }

    public String getCurrDocPath() {
        return currDocPath;
    }

    /** The document takes the name and folder it was saved under. */
    public void syncDocDirectoryAndNameN(String fileName, String docPath) {
        documentFileName = fileName;
        currDocPath = docPath;
    }

    /** Writes the engine's document of the context to the .tns file. */
    public boolean saveDocumentN(long ctx, String path) {
        try {
            TnsFile.write(ctx, path);
            return true;
        } catch (Exception ex) {
            LOG.log(Level.SEVERE, ex.getMessage(), ex);
            return false;
        }
    }

    /** Reads the .tns file into the engine's document of the context. */
    public boolean openDocument(long ctx, int width, int height, long gc, String path, boolean readOnly, boolean hidden) {
        try {
            TnsFile.read(ctx, path);
            File f = new File(path);
            syncDocDirectoryAndNameN(f.getName(), f.getParent());
            setReadOnly(readOnly);
            return true;
        } catch (Exception ex) {
            LOG.log(Level.SEVERE, ex.getMessage(), ex);
            return false;
        }
    }

    /**
     * The version a .tns file's header carries, major in the high byte: "5.1" gives 0x0501.
     * 0 when the file cannot be read or has no version.
     */
    public static int getDocumentVersion(String path) {
        try (java.io.BufferedReader r = java.nio.file.Files.newBufferedReader(new File(path).toPath())) {
            String header = r.readLine();
            if (header != null && header.startsWith(TnsFile.MAGIC + " ")) {
                String[] v = header.substring(TnsFile.MAGIC.length() + 1).trim().split("\\.");
                return (Integer.parseInt(v[0]) << 8) | Integer.parseInt(v[1]);
            }
        } catch (java.io.IOException | RuntimeException ex) {
            LOG.log(Level.SEVERE, "Cannot read the version of " + path, ex);
        }
        return 0;
    }

    /** Makes the card (a slot index of the engine) current without showing it. */
    public void noVisibleGoToPVCard(int cardIndex) {
        ApplWrapper.DoCommand(wnd.getExecContext().getId(), 2036, cardIndex);
    }

    /** No card was shown by noVisibleGoToPVCard, so there is no earlier card to forget. */
    public void resetOldCardnumber() {
    }
}
