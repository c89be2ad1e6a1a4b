/*
 * Holds the windows in opening order, a focus manager for the current window and its focused part,
 * and the opened-documents menu manager, leaving showing, hiding and saving to subclasses. Opening
 * adds a window and, unless hidden, makes it current and shows it; closing may ask about unsaved
 * changes, then hides, removes and closes it and shows the last remaining window. Both paths end
 * by refreshing the opened-documents menu and the title. As a delegate it answers the program's
 * close notices by closing windows.
 */
package com.ti.et.phoenix.app;

import com.ti.et.phoenix.app.controller.ADocumentActionManager;
import com.ti.et.phoenix.app.view.IDocFocusManager;
import com.ti.et.phoenix.app.view.IFocusManager;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.publisher.model.ScreenManager;
import com.ti.et.phoenix.utils.MessageUtils;
import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.userPropertyManagement.implementation.IUserPropertyManagement;

import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * The part of a document application that does not depend on its kind of document: the windows,
 * the focus, closing.
 */
public abstract class ADocumentApplication implements IDocumentApplication, AppDelegateManager.Delegate {

    /** Intended size of a page's sheet, in inches. */
    private static final double SHEET_WIDTH = 7.5;
    private static final double SHEET_HEIGHT = 10.0;

    protected final Application parentApp;
    /**
     * Kept in opening order; the last entry is the one shown after a close. getWindows returns
     * this list itself.
     */
    protected final List<DocController> windows = new ArrayList<DocController>();
    private final OpenedDocumentsManager openedDocumentsManager = new OpenedDocumentsManager(this);
    private final FocusManager focusManager = new FocusManager();
    private Dimension intendedPageSize;

    protected ADocumentApplication(Application parentApp) {
        this.parentApp = parentApp;
        // Computed once here and again only when updateIntendedPageSize is called.
        updateIntendedPageSize();
    }

    /** Shows the window as the current one. */
    protected abstract void showWindow(DocController window);

    /** Takes the window away from the screen. */
    protected abstract void hideWindow(DocController window);

    public int getWindowCount() {
        return windows.size();
    }

    /** Recomputes the sheet size in pixels, e.g. after the screen resolution changed. */
    public void updateIntendedPageSize() {
        // Each side is converted by the screen manager; if it maps one inch to 96 pixels, 7.5 × 10
        // inches gives 720 × 960.
        intendedPageSize = new Dimension(ScreenManager.getInstance().inchesToPixels(SHEET_WIDTH),
                ScreenManager.getInstance().inchesToPixels(SHEET_HEIGHT));
    }

    public Dimension getIntendedPageSize() {
        return intendedPageSize;
    }

    public DocController openDocument(File file) {
        // Editable, shown and with zero flags.
        return openDocument(file, false, false, 0);
    }

    @Override
    public DocController openDocument(File file, boolean readOnly, boolean hidden, int flags) {
        DocController wnd = new DocController(this, file);
        wnd.getDocument().setReadOnly(readOnly);
        windows.add(wnd);
        // A hidden window is listed but neither made current nor shown.
        if (!hidden) {
            focusManager.setCurrentDocController(wnd);
            showWindow(wnd);
        }
        openedDocumentsManager.updateOpenedDocumentsMenuItems();
        parentApp.updateTitle();
        return wnd;
    }

    /**
     * Saves the document where the user chooses.
     * @return whether it was saved
     */
    protected abstract boolean saveDocument(DocController wnd);

    @Override
    public boolean closeDocument(DocController wnd, boolean force) {
        // A missing window counts as closed, so callers with no current window see success.
        if (wnd == null) {
            return true;
        }
        // Forced closes and clean documents skip the prompt; Yes saves first, No discards, and
        // Cancel, closing the dialog or a failed save keep the window open.
        if (!force && wnd.getDocument().isDirty()) {
            int answer = JOptionPane.showConfirmDialog(parentApp.getMainFrame(),
                    MessageUtils.formatMessage("document.close.unsaved", wnd.getDocument().getDocumentFileName()),
                    MessageUtils.lookupMessage("document.close.title"), JOptionPane.YES_NO_CANCEL_OPTION);
            if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION
                    || (answer == JOptionPane.YES_OPTION && !saveDocument(wnd))) {
                return false;
            }
        }
        // Hidden before it is removed and closed, so its component leaves the content panel first.
        hideWindow(wnd);
        windows.remove(wnd);
        wnd.close();
        // The last remaining window becomes current: closing B of A, B, C leaves A, C and shows C;
        // closing the only window leaves none current.
        DocController next = windows.isEmpty() ? null : windows.get(windows.size() - 1);
        focusManager.setCurrentDocController(next);
        if (next != null) {
            showWindow(next);
        }
        openedDocumentsManager.updateOpenedDocumentsMenuItems();
        parentApp.updateTitle();
        return true;
    }

    /** Before the program closes every window must agree; a forced close closes them all unasked. */
    @Override
    public boolean handle(AppDelegateManager.NotifyDelegates notification) {
        // Iterates over a copy because closeDocument removes from windows. When not forced only
        // dirty windows are closed, clean ones stay, and the first refusal stops the loop with
        // earlier windows already closed.
        boolean force = notification == AppDelegateManager.NotifyDelegates.WILL_FORCE_CLOSE;
        for (DocController wnd : new ArrayList<DocController>(windows)) {
            if (force) {
                closeDocument(wnd, true);
            } else if (wnd.getDocument().isDirty() && !closeDocument(wnd, false)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public IFocusManager getFocusManager() {
        return focusManager;
    }

    @Override
    public IDocFocusManager focusManager() {
        return focusManager;
    }

    @Override
    public ADocumentActionManager actionManager() {
        return getActionManager();
    }

    @Override
    public Application getParentApp() {
        return parentApp;
    }

    @Override
    public IResourceManagement getResourceManager() {
        return parentApp.getResourceManager();
    }

    @Override
    public IUserPropertyManagement getUserPropertyManager() {
        return parentApp.getUserPropertyManager();
    }

    @Override
    public List<DocController> getWindows() {
        return windows;
    }

    @Override
    public OpenedDocumentsManager getOpenedDocumentsManager() {
        return openedDocumentsManager;
    }

    /** The current document window and the focused editable part of it. */
    private class FocusManager implements IDocFocusManager {
        /**
         * The current window and the focused object; the object is only a candidate until
         * editable() checks it.
         */
        private DocController current;
        private Object focused;

        @Override
        public void setCurrentFocusedComponent(Object component) {
            focused = component;
            // Each focus change recomputes which Edit actions are enabled.
            getActionManager().updateEditableActions();
        }

        @Override
        public Object getCurrentFocusedComponent() {
            return focused;
        }

        @Override
        public DocController getCurrentDocController() {
            return current;
        }

        @Override
        public void setCurrentDocController(DocController wnd) {
            // Switching to a different window clears the focused part; setting the same window
            // again keeps it.
            if (current != wnd) {
                focused = null;
            }
            current = wnd;
        }
    }
}
