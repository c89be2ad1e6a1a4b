/*
 * Turns a menu item into a browser launch: when triggered, the action works out an address from
 * its key and hands it to GuiUtils, which opens it or tells the user.
 */
package com.ti.et.app.actions.controller;

import com.ti.et.phoenix.app.ProductConfig;
import com.ti.et.phoenix.utils.GuiUtils;
import com.ti.et.phoenix.utils.MessageUtils;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;

/**
 * Opens in the default browser the page named by "&lt;key&gt;.url"; action.onlineHelp opens the
 * online help of the product.
 */
public class OpenLinkAction extends MasterBaseAbstractAction {

    private static final long serialVersionUID = 1L;

    private final String actionKey;

    public OpenLinkAction(IResourceManagement resourceManager, String actionKey) {
        super(resourceManager, actionKey);
        this.actionKey = actionKey;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Only the exact key action.onlineHelp takes its address from ProductConfig; any other
        // key, for example action.tutorial, looks up the message action.tutorial.url.
        String url = "action.onlineHelp".equals(actionKey) ? new ProductConfig().getOnlineHelpURL()
                : MessageUtils.lookupMessage(actionKey + ".url");
        GuiUtils.launchDefaultBrowserOrTell(url);
    }
}
