package com.ti.et.phoenix.publisher.utils;

import com.ti.et.nspirews.controller.NspireActionManager;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.IDocumentApplication;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.jni.ApplWrapper;

/**
 * Helpers the publish view's parts share: the engine's cards and the state of the next insert.
 */
public class PublishViewUtilities {

    /** What a recorded navigation went to. */
    public enum UndoableNavigationAvailableTypes {
        PROBLEM_BREAK, CARD, MULTIMEDIA
    }

    private static boolean makeSpaceBeforeAddingProblem = true;

    private PublishViewUtilities() {
    }

    private static DocController currentDocController() {
        return Application.getINSTANCE().getDocumentApp().focusManager().getCurrentDocController();
    }

    /** The engine's card slot of the problem's first card. */
    public static int getFirstCardOfProblem(int problemNumber) {
        long ctx = currentDocController().getExecContext().getId();
        int slot = 1;
        for (int p = 1; p < problemNumber; p++) {
            slot += Math.max(1, ApplWrapper.GetIntegerProperty(ctx, p, 5));
        }
        return slot;
    }

    /** Paste is offered while the clipboard holds text. */
    public static boolean isPasteEnabled() {
        return Application.getINSTANCE().getClipboardManager().isDataTypeAvailable("text/plain");
    }

    /** The focus moved inside the publish view: the Edit actions follow it. */
    public static void publishViewFocusChanged() {
        IDocumentApplication app = Application.getINSTANCE().getDocumentApp();
        if (app.getActionManager() instanceof NspireActionManager) {
            app.getActionManager().updateEditableActions();
        }
    }

    /**
     * The engine's tool palette belongs to a card; the publish view shows none, so there is none
     * to remove when the focus leaves the cards.
     */
    public static void safeRemoveToolPalette() {
    }

    /** A click in the publish view selects no card here, so there is nothing to allow. */
    public static void setAllowSelectCard(boolean allow) {
    }

    /** The current card slot: an insert goes after it. */
    public static int setCurCardIdxForInsert() {
        return ApplWrapper.GetIntegerProperty(currentDocController().getExecContext().getId(), 0, 3);
    }

    public static void setMakeSpaceBeforeAddingProblem(boolean makeSpace) {
        makeSpaceBeforeAddingProblem = makeSpace;
    }

    public static boolean isMakeSpaceBeforeAddingProblem() {
        return makeSpaceBeforeAddingProblem;
    }
}
