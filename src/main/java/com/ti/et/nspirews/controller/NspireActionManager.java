/*
 * Registers the document application's actions under their message keys, most wrapped in a
 * DocAction that runs a job and then refreshes the Edit actions. Jobs look up the current window,
 * its page panel and engine context on each run instead of holding them. Cut, Copy, Paste and
 * Delete go to the focused EditableInterface when there is one; Paste otherwise falls back to the
 * sheet's draw panel. Enabled states are recomputed after each DocAction, when the engine reports
 * an undo or redo change, and once at construction.
 */
package com.ti.et.nspirews.controller;

import com.ti.et.document.actions.controller.insert.InsertImageAction;
import com.ti.et.nspirews.NspireApplication;
import com.ti.et.phoenix.app.controller.ADocumentActionManager;
import com.ti.et.phoenix.app.controller.EditableInterface;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.jni.ApplWrapper;
import com.ti.et.phoenix.jni.PublishViewWrapper;
import com.ti.et.phoenix.publisher.controller.RemoveProblemBreakAction;
import com.ti.et.phoenix.publisher.model.NspireObject;
import com.ti.et.phoenix.publisher.utils.PublishViewUtilities;
import com.ti.et.phoenix.publisher.view.PagePanel;
import com.ti.et.phoenix.publisher.view.PublishViewComponent;
import com.ti.et.phoenix.publisher.view.PublishViewTextPane;
import com.ti.et.phoenix.publisher.view.PublishViewVideo;
import com.ti.et.phoenix.publisher.view.ShowHideDialog;
import com.ti.et.phoenix.questionPicker.view.QuestionPickerPanel;
import com.ti.et.phoenix.utils.MessageUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * The actions of the document application: File, Edit, and the publish view's context menus.
 * An action's name is the message "key.text".
 */
public class NspireActionManager extends ADocumentActionManager {

    /** The applications a card can be of, by the key of their insert action. */
    private static final String[][] CARD_APPLICATIONS = {
        {"action.insertScratchPad", "calculator"}, {"action.insertGrapher", "graphs"},
        {"action.insertGeometry", "geometry"}, {"action.insertTabulator", "lists"},
        {"action.insertDataStatistics", "data"}, {"action.insertNotepad", "notes"},
        {"action.insertVernierDataQuest", "vernier"}, {"action.insertMyWidgets", "widget"},
    };

    private final NspireApplication app;

    /**
     * An action named after its key's message, with an optional accelerator in
     * KeyStroke.getKeyStroke syntax such as ctrl N; a string that syntax rejects yields null,
     * leaving the action without a working shortcut.
     */
    private class DocAction extends AbstractAction {
        private static final long serialVersionUID = 1L;
        private final Runnable job;

        DocAction(String key, String accelerator, Runnable job) {
            super(MessageUtils.lookupMessage(key + ".text"));
            this.job = job;
            if (accelerator != null) {
                putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(accelerator));
            }
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            job.run();
            // Refreshing after each job keeps Undo, Redo and the clipboard actions in step with
            // whatever the job changed.
            updateEditableActions();
        }
    }

    public NspireActionManager(NspireApplication application) {
        this.app = application;
        add("action.new", "ctrl N", () -> app.openDocument((File) null));
        add("action.open", "ctrl O", app::openPublishViewFile);
        add("action.saveAs", null, app::saveAsPublishViewFile);
        add("action.close", "ctrl W", () -> app.closeDocument(current(), false));

        // Undo and Redo act on the engine's history for the current document's context, not on the
        // focused part.
        add("action.Undo", "ctrl Z", () -> PublishViewWrapper.undo(context()));
        add("action.Redo", "ctrl Y", () -> PublishViewWrapper.redo(context()));
        add("action.Cut", "ctrl X", () -> withEditable(EditableInterface::doCut));
        add("action.Copy", "ctrl C", () -> withEditable(EditableInterface::doCopy));
        // With no focused editable part, paste goes to the sheet's draw panel, matching
        // updateEditableActions, which then enables Paste from the clipboard state.
        add("action.Paste", "ctrl V", () -> {
            if (editable() != null) {
                editable().doPaste();
            } else {
                pagePanel().getReportPage().getDrawPanel().doPaste();
            }
        });
        // No accelerator: the focused part handles the Delete key itself.
        add("action.Delete", null, () -> withEditable(EditableInterface::doDelete));

        add("action.publishView.showHide", null, () -> new ShowHideDialog().show());
        add("action.publishView.problemBreak", null, () -> pagePanel().insertProblem());
        // The plain insert-card action repeats the application of the current card.
        add("action.insertCard", null, () -> insertCard(currentApplication()));
        // Each lambda captures its own array row, so action.insertGrapher, for example, inserts a
        // graphs card.
        for (final String[] keyAndApp : CARD_APPLICATIONS) {
            add(keyAndApp[0], null, () -> insertCard(keyAndApp[1]));
        }
        add("action.showQuestionPickerDialog", null, QuestionPickerPanel::showDialog);
        // These two are ready-made actions, not DocActions, so running them does not refresh the
        // Edit actions.
        putAction("action.insertImage", new InsertImageAction("action.insertImage"));
        add("action.publishView.insertVideo", null, this::chooseVideo);
        add("action.publishView.insertText", null, () -> pagePanel().insertMultimedia(new PublishViewTextPane("",
                PublishViewTextPane.TEXT_BOX, current().getPublishViewPanel().getPublisherViewTempDir()),
                pagePanel().getContextPoint()));
        add("action.publishView.insertHyperlink", null, this::insertHyperlink);
        add("action.publishView.spaceBar", null, () -> pagePanel().startSpaceBar());
        add("action.deleteCard", null, () -> pagePanel().deleteCurrentCard());
        putAction("action.publishView.removeProblemBreak", new RemoveProblemBreakAction("action.publishView.removeProblemBreak"));

        // The engine calls back when its history changes, keeping Undo and Redo current even for
        // changes made outside these actions.
        PublishViewWrapper.setUndoRedoListener(this::updateEditableActions);
        // Needs the Edit and Delete Card actions registered above, since the update looks each of
        // them up by key.
        updateEditableActions();
    }

    private void add(String key, String accelerator, Runnable job) {
        putAction(key, new DocAction(key, accelerator, job));
    }

    private DocController current() {
        return app.focusManager().getCurrentDocController();
    }

    private long context() {
        return current().getExecContext().getId();
    }

    private PagePanel pagePanel() {
        return current().getPublishViewPanel().getPagePanel();
    }

    /** The focused part of the document the Edit menu works on, or null (also once it left the sheets). */
    private EditableInterface editable() {
        Object focused = app.getFocusManager().getCurrentFocusedComponent();
        // A focused editable part counts only while it sits inside a window; once removed from the
        // sheets it has no window ancestor and is ignored.
        return focused instanceof EditableInterface && SwingUtilities.getWindowAncestor((Component) focused) != null
                ? (EditableInterface) focused : null;
    }

    private void withEditable(Consumer<EditableInterface> job) {
        if (editable() != null) {
            job.accept(editable());
        }
    }

    /** The application of the current card, else the calculator's. */
    private String currentApplication() {
        // The engine's card slot is turned into a number within the problem by subtracting the
        // problem's first slot and adding 1: slot 7 in a problem whose first slot is 5 gives card
        // 3.
        long ctx = context();
        int problem = ApplWrapper.GetIntegerProperty(ctx, 0, 2);
        int card = ApplWrapper.GetIntegerProperty(ctx, 0, 3) - PublishViewUtilities.getFirstCardOfProblem(problem) + 1;
        String application = ApplWrapper.GetCardApplication(ctx, problem, card);
        // A null application from the engine falls back to the calculator.
        return application != null ? application : "calculator";
    }

    private NspireObject insertCard(String application) {
        return current().insertCard(application, pagePanel().getContextPoint());
    }

    private void chooseVideo() {
        Point where = pagePanel().getContextPoint();
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(app.getParentApp().getMainFrame()) == JFileChooser.APPROVE_OPTION) {
            insertVideo(chooser.getSelectedFile(), where);
        }
    }

    /** Puts a video of the file on the current sheet, at the point or below everything. */
    public PublishViewComponent insertVideo(File file, Point where) {
        PublishViewVideo video = new PublishViewVideo(file, current().getPublishViewPanel().getPublisherViewTempDir());
        // The video's own visual component is laid out to fill it before the video goes on the
        // sheet.
        video.setLayout(new BorderLayout());
        video.add(video.getVisualComponent(), BorderLayout.CENTER);
        return pagePanel().insertMultimedia(video, where);
    }

    /** Asks for the address and puts a hyperlink to it at the point; no address, no hyperlink. */
    private void insertHyperlink() {
        Point where = pagePanel().getContextPoint();
        String address = JOptionPane.showInputDialog(app.getParentApp().getMainFrame(),
                MessageUtils.lookupMessage("action.publishView.insertHyperlink.prompt"));
        // An address of only spaces counts as none; a given address is trimmed before use.
        if (address != null && !address.trim().isEmpty()) {
            pagePanel().insertMultimedia(PublishViewTextPane.createHyperlink(address.trim(),
                    current().getPublishViewPanel().getPublisherViewTempDir()), where);
        }
    }

    /** Enables the Edit actions for the focused part of the document and the undo history. */
    @Override
    public void updateEditableActions() {
        // Undo, Redo and Paste depend on an open window; Cut, Copy and Delete only on a focused
        // editable part.
        EditableInterface e = editable();
        DocController wnd = current();
        // The window is tested first because context() reads the current window, so it is not
        // called when none is open.
        getAction("action.Undo").setEnabled(wnd != null && PublishViewWrapper.canUndo(context()));
        getAction("action.Redo").setEnabled(wnd != null && PublishViewWrapper.canRedo(context()));
        getAction("action.Cut").setEnabled(e != null && e.isCutEnabled());
        getAction("action.Copy").setEnabled(e != null && e.isCopyEnabled());
        // Without a focused part, Paste is enabled while the clipboard holds plain text.
        getAction("action.Paste").setEnabled(wnd != null && (e != null ? e.isPasteEnabled() : PublishViewUtilities.isPasteEnabled()));
        getAction("action.Delete").setEnabled(e != null && e.isDeleteEnabled());
        updatePrevNextPageActions();
    }

    /** Enables the actions that depend on the current card. */
    public void updatePrevNextPageActions() {
        // Enabled only with an open window and when the engine property read for the current
        // problem is above zero; the window test short-circuits so context() is never called
        // without one.
        getAction("action.deleteCard").setEnabled(current() != null
                && ApplWrapper.GetIntegerProperty(context(), ApplWrapper.GetIntegerProperty(context(), 0, 2), 5) > 0);
    }
}
