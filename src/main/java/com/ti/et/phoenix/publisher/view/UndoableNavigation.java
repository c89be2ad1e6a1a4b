package com.ti.et.phoenix.publisher.view;

import com.ti.et.phoenix.jni.PublishViewWrapper;
import com.ti.et.phoenix.publisher.model.PublishViewUndoableEdit;
import com.ti.et.phoenix.publisher.utils.PublishViewUtilities;

/**
 * A navigation kept in the undo history: undo goes back to the card that was current before it,
 * redo goes to it again. The engine keeps both positions in the token.
 */
public class UndoableNavigation implements PublishViewUndoableEdit {

    private long infoToKeep;

    /**
     * @param parameter1 what was navigated to (the problem number for a problem break)
     * @param parameter2 a second detail (the card)
     */
    public UndoableNavigation(int parameter1, int parameter2, PublishViewUtilities.UndoableNavigationAvailableTypes type) {
    }

    @Override
    public void Undo() {
        PublishViewWrapper.UndoCommonCodeFunction(infoToKeep);
        PublishViewWrapper.enableUndoRedoCmds();
    }

    @Override
    public void Redo() {
        PublishViewWrapper.RedoCommonCodeFunction(infoToKeep);
        PublishViewWrapper.enableUndoRedoCmds();
    }

    @Override
    public void Do() {
        // The navigation has already happened when it is recorded.
    }

    @Override
    public void setInfoToKeep(long info) {
        infoToKeep = info;
    }

    @Override
    public long getInfoToKeep() {
        return infoToKeep;
    }
}
