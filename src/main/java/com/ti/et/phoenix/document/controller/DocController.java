package com.ti.et.phoenix.document.controller;

import com.ti.et.phoenix.app.IDocumentApplication;
import com.ti.et.phoenix.document.model.Document;
import com.ti.et.phoenix.jni.ApplWrapper;
import com.ti.et.phoenix.jni.EngineDocument;
import com.ti.et.phoenix.publisher.model.NspireObject;
import com.ti.et.phoenix.publisher.utils.PublishViewUtilities;
import com.ti.et.phoenix.publisher.view.DrawPanel;
import com.ti.et.phoenix.publisher.view.PagePanel;
import com.ti.et.phoenix.publisher.view.ProblemBreak;
import com.ti.et.phoenix.publisher.view.PublishViewComponent;
import com.ti.et.phoenix.publisher.view.PublishViewPanel;
import com.ti.et.phoenix.publisher.view.PublishViewSidePanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A document window: the engine's document (its execution context), the document model and its
 * publish view.
 */
public class DocController {

    /** The engine's execution context of the document. */
    public static class ExecContext {
        private final long id;

        public ExecContext(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }
    }

    private final IDocumentApplication application;
    private final ExecContext execContext;
    private final Document document;
    private final PublishViewPanel publishViewPanel;
    private final JPanel window;
    private final JLabel nameLabel = new JLabel();

    public DocController(IDocumentApplication application, File file) {
        this.application = application;
        execContext = new ExecContext(EngineDocument.create());
        document = new Document(this);
        if (file != null) {
            document.openDocument(execContext.getId(), 320, 320, document.getCardViewer().graphicsContext().getGC(),
                    file.getAbsolutePath(), false, false);
        }
        publishViewPanel = new PublishViewPanel(this);
        window = new JPanel(new BorderLayout());
        window.add(publishViewPanel, BorderLayout.CENTER);
        window.add(new PublishViewSidePanel(), BorderLayout.EAST);
        window.add(nameLabel, BorderLayout.NORTH);
        nameLabel.setText(document.getDocumentFileName());
    }

    public IDocumentApplication getApplication() {
        return application;
    }

    public ExecContext getExecContext() {
        return execContext;
    }

    public Document getDocument() {
        return document;
    }

    public PublishViewPanel getPublishViewPanel() {
        return publishViewPanel;
    }

    /** Every document of this program is shown in publish view. */
    public boolean isPublishView() {
        return true;
    }

    /** The window's content: the publish view and its side panel. */
    public JPanel getWindow() {
        return window;
    }

    /** Shows the document's current file name in its window and in the list of opened documents. */
    public void updateDocComponent() {
        nameLabel.setText(document.getDocumentFileName());
        application.getOpenedDocumentsManager().updateOpenedDocumentsMenuItems();
    }

    /**
     * Adds a card of the application in the engine and an NspireObject for it on the current sheet:
     * at the point, to the problem whose area holds it, after its last card; else to the current
     * problem, below what the sheet holds.
     */
    public NspireObject insertCard(String applicationName, Point where) {
        long ctx = execContext.getId();
        PagePanel pagePanel = publishViewPanel.getPagePanel();
        int at = where == null ? 0 : pagePanel.problemAt(where.y);
        if (at != 0 && at != ApplWrapper.GetIntegerProperty(ctx, 0, 2)) {
            document.noVisibleGoToPVCard(PublishViewUtilities.getFirstCardOfProblem(at)
                    + Math.max(0, ApplWrapper.GetIntegerProperty(ctx, at, 5) - 1));
        }
        int card = ApplWrapper.InsertCard(ctx, applicationName);
        int problem = ApplWrapper.GetIntegerProperty(ctx, 0, 2);
        // Later cards of the problem move up one number.
        for (PublishViewComponent pvc : pagePanel.getPublishViewComponents()) {
            if (pvc.getCompToResize() instanceof NspireObject && pvc.getProblemNumber() == problem
                    && pvc.getCardNumber() >= card) {
                ((NspireObject) pvc.getCompToResize()).setCardNumber(pvc.getCardNumber() + 1);
            }
        }
        DrawPanel dp = pagePanel.getReportPage().getDrawPanel();
        if (where == null) {
            where = new Point(ProblemBreak.PROBLEM_NAME_AREA_INDENT, bottomOf(dp));
        }
        NspireObject ngo = new NspireObject(problem, card, this);
        ngo.addToSheet(where, dp);
        document.setDirty(true);
        return ngo;
    }

    private static int bottomOf(DrawPanel dp) {
        int y = 0;
        for (Component c : dp.getLayeredPane().getComponents()) {
            y = Math.max(y, c.getY() + c.getHeight());
        }
        return y + ProblemBreak.BOTTOM_BORDER_HEIGHT;
    }

    /** Ends the window's engine document and deletes its temporary folder. */
    public void close() {
        publishViewPanel.getPublisherViewTempDir().delete();
        EngineDocument.dispose(execContext.getId());
    }
}
