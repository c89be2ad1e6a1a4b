package com.ti.et.nspirews;

import com.ti.education.utils.gui.JTIMenu;
import com.ti.et.framework.IPerspective;
import com.ti.et.nspirews.controller.NspireActionManager;
import com.ti.et.phoenix.app.ADocumentApplication;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.view.IPhxMenuBar;
import com.ti.et.phoenix.app.view.MainFrame;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.utils.GuiUtils;

import java.awt.BorderLayout;
import java.awt.Container;

/**
 * The document application of the "nspire" perspective: its File and Edit menus, and its
 * current document window in the perspective's content.
 */
public class NspireApplication extends ADocumentApplication {

    private final NspireActionManager actionManager;
    private final IPerspective perspective;

    public NspireApplication(Application app) {
        super(app);
        actionManager = new NspireActionManager(this);
        perspective = app.getMainFrame().getPerspectiveManager().getPerspective(MainFrame.NSPIRE_PERSPECTIVE);
        IPhxMenuBar menuBar = (IPhxMenuBar) perspective.getMenuBar();
        menuBar.putMenu("menu.file", createFileMenu());
        menuBar.putMenu("menu.edit", createEditMenu());
    }

    private JTIMenu createFileMenu() {
        JTIMenu menu = GuiUtils.createMenu(getResourceManager(), "menu.file");
        for (String key : new String[] {"action.new", "action.open", "action.saveAs", "action.close"}) {
            menu.add(GuiUtils.createMenuItem(actionManager.getAction(key)));
        }
        return menu;
    }

    private JTIMenu createEditMenu() {
        JTIMenu menu = GuiUtils.createMenu(getResourceManager(), "menu.edit");
        menu.add(GuiUtils.createMenuItem(actionManager.getAction("action.Undo")));
        menu.add(GuiUtils.createMenuItem(actionManager.getAction("action.Redo")));
        menu.addSeparator();
        for (String key : new String[] {"action.Cut", "action.Copy", "action.Paste", "action.Delete"}) {
            menu.add(GuiUtils.createMenuItem(actionManager.getAction(key)));
        }
        return menu;
    }

    @Override
    public NspireActionManager getActionManager() {
        return actionManager;
    }

    @Override
    protected void showWindow(DocController wnd) {
        Container content = perspective.getContentPanel();
        content.removeAll();
        content.add(wnd.getWindow(), BorderLayout.CENTER);
        content.revalidate();
        content.repaint();
        actionManager.updateEditableActions();
    }

    @Override
    protected void hideWindow(DocController wnd) {
        Container content = perspective.getContentPanel();
        content.remove(wnd.getWindow());
        content.revalidate();
        content.repaint();
    }

    /** Closes the current document window without asking. */
    public void closeCurrentDocument() {
        closeDocument(focusManager().getCurrentDocController(), true);
    }

    /** File > Open: a publish view package. */
    public void openPublishViewFile() {
        // TODO pv-package
    }

    /** File > Save As: the current document as a publish view package. */
    public void saveAsPublishViewFile() {
        // TODO pv-package
    }
}
