package com.ti.et.phoenix.app;

import com.ti.et.phoenix.app.controller.ADocumentActionManager;
import com.ti.et.phoenix.app.view.IDocFocusManager;
import com.ti.et.phoenix.app.view.IFocusManager;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.userPropertyManagement.implementation.IUserPropertyManagement;

import java.io.File;
import java.util.List;

/**
 * An application of documents: it keeps the document windows (DocController), the focus and the
 * document actions.
 */
public interface IDocumentApplication {

    IFocusManager getFocusManager();

    IDocFocusManager focusManager();

    ADocumentActionManager actionManager();

    ADocumentActionManager getActionManager();

    Application getParentApp();

    IResourceManagement getResourceManager();

    IUserPropertyManagement getUserPropertyManager();

    List<DocController> getWindows();

    /**
     * Opens the file (null: a new document) in a new document window, which becomes the current
     * one.
     */
    DocController openDocument(File file, boolean readOnly, boolean hidden, int flags);

    /** Closes the window; unless forced, a changed document is only closed when the user agrees. */
    boolean closeDocument(DocController window, boolean force);

    OpenedDocumentsManager getOpenedDocumentsManager();
}
