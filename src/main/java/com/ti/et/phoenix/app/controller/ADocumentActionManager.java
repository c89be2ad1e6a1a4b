package com.ti.et.phoenix.app.controller;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;

/**
 * The actions of a document application, by key.
 */
public abstract class ADocumentActionManager {

    private final Map<String, Action> actions = new HashMap<String, Action>();

    public Action getAction(String key) {
        return actions.get(key);
    }

    protected void putAction(String key, Action action) {
        actions.put(key, action);
    }

    /** Enables the Edit actions for the focused part of the document. */
    public abstract void updateEditableActions();
}
