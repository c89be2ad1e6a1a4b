/*
 * A Help menu titled from the "menu.help" message that also holds two string-keyed maps, one of
 * menu items and one of actions, which are filled from outside through the setters.
 */
package com.ti.et.app.actions.view;

import com.ti.education.utils.gui.JTIMenu;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

/**
 * The Help menu of one perspective, with the items and actions it was built from.
 */
public class JTIHelpMenu extends JTIMenu {

    private static final long serialVersionUID = 1L;

    /**
     * Both maps are null until their setters are called, and the setters keep the given map
     * itself, not a copy.
     */
    private Map<String, JMenuItem> menuItemMap;
    private HashMap<String, AbstractAction> menuActionsMap;

    public JTIHelpMenu(IResourceManagement resourceManager, String perspectiveId) {
        super(resourceManager.lookupMessage("menu.help"));
    }

    public Map<String, JMenuItem> getMenuItemMap() {
        return menuItemMap;
    }

    public void setMenuItemMap(Map<String, JMenuItem> menuItemMap) {
        this.menuItemMap = menuItemMap;
    }

    public HashMap<String, AbstractAction> getMenuActionsMap() {
        return menuActionsMap;
    }

    public void setMenuActionsMap(HashMap<String, AbstractAction> menuActionsMap) {
        this.menuActionsMap = menuActionsMap;
    }
}
