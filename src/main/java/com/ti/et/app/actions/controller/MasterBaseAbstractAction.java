package com.ti.et.app.actions.controller;

import com.ti.et.resourceManagement.exports.IResourceManagement;

import javax.swing.AbstractAction;

/**
 * Base of the application actions: the name, description and icon come from the resources under
 * the action key ("&lt;key&gt;.text", "&lt;key&gt;.desc", "&lt;key&gt;.icon").
 */
public abstract class MasterBaseAbstractAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    public MasterBaseAbstractAction(IResourceManagement resourceManager, String actionKey) {
        super(resourceManager.lookupMessage(actionKey + ".text"));
        putValue(SHORT_DESCRIPTION, resourceManager.lookupMessage(actionKey + ".desc"));
        putValue(SMALL_ICON, resourceManager.createImageIcon(actionKey + ".icon"));
    }
}
