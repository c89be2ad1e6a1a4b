package com.ti.et.phoenix.publisher.model;

/**
 * An edit of the publish view kept in the engine's undo history. The engine hands it a token of
 * its own state (setInfoToKeep) that the edit gives back when it is undone or redone.
 */
public interface PublishViewUndoableEdit {

    void Undo();

    void Redo();

    void Do();

    void setInfoToKeep(long info);

    long getInfoToKeep();
}
