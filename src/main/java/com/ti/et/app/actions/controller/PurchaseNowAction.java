package com.ti.et.app.actions.controller;

import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.utils.GuiUtils;
import com.ti.et.utils.SDAUtil;

import java.awt.event.ActionEvent;

/**
 * Action to open the purchase page in the default browser
 */
public class PurchaseNowAction extends MasterBaseAbstractAction {

    private static final long serialVersionUID = 3351744285379198064L;

    /**
     * Constructor
     * 
     * @param application
     *            Application Instance
     * @param actionKey
     *            Key used to look up the Internationalized resources
     */
    public PurchaseNowAction(final Application application, final String actionKey) {
        super(application.getResourceManager(), actionKey);
    }

    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        // Opens the purchase URL from SDAUtil in the system browser. This class never disables the
        // action.
        GuiUtils.launchDefaultBrowser(SDAUtil.getPurchaseURL());
    }

}
