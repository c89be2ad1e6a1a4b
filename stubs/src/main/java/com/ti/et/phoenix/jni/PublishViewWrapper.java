package com.ti.et.phoenix.jni;

import com.ti.et.phoenix.publisher.model.PublishViewUndoableEdit;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native engine's publish view bridge (native code, not served): the undo
 * history of each document. An edit is recorded with a token of the engine state before the
 * command that made it (a delete of a problem, or for a navigation a move to another
 * card) and after it; undoing or redoing the edit restores or reapplies the engine's part: the
 * problem that was deleted, and the current card. An edit whose command changed no
 * problem (a refused delete) is not recorded.
 */
public class PublishViewWrapper {

    private static class Token {
        long ctx;
        EngineDocument before;
        EngineDocument after;
        boolean positionOnly;
    }

    private static final Map<Long, Token> TOKENS = new HashMap<Long, Token>();
    private static final Map<Long, Deque<PublishViewUndoableEdit>> UNDO = new HashMap<Long, Deque<PublishViewUndoableEdit>>();
    private static final Map<Long, Deque<PublishViewUndoableEdit>> REDO = new HashMap<Long, Deque<PublishViewUndoableEdit>>();
    private static long nextToken = 1;
    private static Runnable undoRedoListener;

    private PublishViewWrapper() {
    }

    /** Records a navigation: its undo and redo move the current problem and card only. */
    public static void AddPVSimpleGenericAction(PublishViewUndoableEdit edit) {
        add(edit, true);
    }

    /** Records an edit that changed the document. */
    public static void AddPVDoubleGenericAction(PublishViewUndoableEdit edit) {
        add(edit, false);
    }

    private static synchronized void add(PublishViewUndoableEdit edit, boolean positionOnly) {
        long ctx = EngineDocument.lastContext;
        EngineDocument doc = EngineDocument.get(ctx);
        if (doc == null) {
            return;
        }
        Token t = new Token();
        t.ctx = ctx;
        EngineDocument before = positionOnly ? doc.beforeNavigation : doc.before;
        t.before = before != null ? before : doc.copy();
        t.after = doc.copy();
        t.positionOnly = positionOnly;
        if (positionOnly) {
            doc.beforeNavigation = null;
        } else {
            doc.before = null;
            if (t.before.sameProblems(t.after)) {
                return;
            }
        }
        long id = nextToken++;
        TOKENS.put(id, t);
        edit.setInfoToKeep(id);
        stack(UNDO, ctx).push(edit);
        stack(REDO, ctx).clear();
        enableUndoRedoCmds();
    }

    public static synchronized void UndoCommonCodeFunction(long token) {
        Token t = TOKENS.get(token);
        if (t != null && EngineDocument.get(t.ctx) != null) {
            EngineDocument.get(t.ctx).apply(t.after, t.before, t.positionOnly);
        }
    }

    public static synchronized void RedoCommonCodeFunction(long token) {
        Token t = TOKENS.get(token);
        if (t != null && EngineDocument.get(t.ctx) != null) {
            EngineDocument.get(t.ctx).apply(t.before, t.after, t.positionOnly);
        }
    }

    /** Edit > Undo of the document of ctx: the last edit's Undo(). */
    public static void undo(long ctx) {
        move(ctx, UNDO, REDO, true);
    }

    /** Edit > Redo of the document of ctx: the last undone edit's Redo(). */
    public static void redo(long ctx) {
        move(ctx, REDO, UNDO, false);
    }

    private static void move(long ctx, Map<Long, Deque<PublishViewUndoableEdit>> from,
            Map<Long, Deque<PublishViewUndoableEdit>> to, boolean undo) {
        PublishViewUndoableEdit edit;
        synchronized (PublishViewWrapper.class) {
            edit = stack(from, ctx).poll();
            if (edit == null) {
                return;
            }
            stack(to, ctx).push(edit);
        }
        if (undo) {
            edit.Undo();
        } else {
            edit.Redo();
        }
        enableUndoRedoCmds();
    }

    public static synchronized boolean canUndo(long ctx) {
        return !stack(UNDO, ctx).isEmpty();
    }

    public static synchronized boolean canRedo(long ctx) {
        return !stack(REDO, ctx).isEmpty();
    }

    /** Tells the host (setUndoRedoListener) to update its Undo and Redo commands. */
    public static void enableUndoRedoCmds() {
        Runnable l = undoRedoListener;
        if (l != null) {
            l.run();
        }
    }

    public static void setUndoRedoListener(Runnable listener) {
        undoRedoListener = listener;
    }

    /** The stand-in records no focus change in the undo history, so there is nothing to switch. */
    public static void setRegisterUndoableFocus(boolean register) {
    }

    static synchronized void forget(long ctx) {
        UNDO.remove(ctx);
        REDO.remove(ctx);
        TOKENS.values().removeIf(t -> t.ctx == ctx);
    }

    private static Deque<PublishViewUndoableEdit> stack(Map<Long, Deque<PublishViewUndoableEdit>> m, long ctx) {
        return m.computeIfAbsent(ctx, k -> new ArrayDeque<PublishViewUndoableEdit>());
    }
}
