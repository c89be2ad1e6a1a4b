package com.ti.et.phoenix.app.controller;

/**
 * A part of a document that the Edit menu works on while it has the focus.
 */
public interface EditableInterface {

    void doCut();

    void doCopy();

    void doPaste();

    void doRename();

    void doDelete();

    boolean isCutEnabled();

    boolean isCopyEnabled();

    boolean isPasteEnabled();

    boolean isRenameEnabled();

    boolean isDeleteEnabled();
}
