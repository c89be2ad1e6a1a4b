/*
 * Builds the draw panel's context menu: an Insert flyout, an Edit flyout and a show/hide item,
 * each item made from an action looked up by key in the document application's
 * NspireActionManager. The application and action manager are fetched first because every builder
 * method reads mActionManager, and both flyouts must exist before createInsertMenu because the
 * multimedia builder attaches a listener to insertFlyout. setVisible keeps insertOriginator in
 * step with whether the menu is showing. Callers can also store and read a point through
 * lastLocation.
 */
package com.ti.et.phoenix.publisher.view;

import com.jidesoft.swing.JideMenu;
import com.ti.education.utils.gui.JTIMenuItem;
import com.ti.et.document.actions.controller.insert.InsertImageAction;
import com.ti.et.nspirews.NspireApplication;
import com.ti.et.nspirews.controller.NspireActionManager;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.ProductConfig;
import com.ti.et.phoenix.utils.GuiUtils;
import com.ti.et.phoenix.utils.MessageUtils;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class DrawPanelPopupMenu extends PublishViewPopupMenu {
	private static final long serialVersionUID = 2868426376315653637L;
	
	private NspireActionManager mActionManager;    
	private NspireApplication mApp;
	
	private JideMenu insertFlyout;
	private JideMenu editFlyout;	
	
	private JTIMenuItem showHide;
	
	private Point lastLocation;

	/**
	 * True while the menu is shown and cleared after it hides; see setVisible.
	 */
	private boolean insertOriginator;
	
	/**
	 * Create the popup menu with the Insert and Edit flyouts and the
	 * show/hide menu item.
	 *
	 */
	public DrawPanelPopupMenu() {
		super();
		
        // Get the Doc app and its action manager.
		mApp = (NspireApplication)  Application.getINSTANCE().getDocumentApp();
		
		mActionManager = mApp.getActionManager();		
		
		insertOriginator = false;
		insertFlyout = new JideMenu();
		insertFlyout.setText(MessageUtils.lookupMessage("action.publishView.insert.text"));
		insertFlyout.setName(MessageUtils.lookupMessage("action.publishView.insert.name"));
		editFlyout = new JideMenu();
		editFlyout.setText(MessageUtils.lookupMessage("action.publishView.edit.text"));
		editFlyout.setName(MessageUtils.lookupMessage("action.publishView.edit.name"));
		
		showHide = GuiUtils.createMenuItem(mActionManager.getAction(
				"action.publishView.showHide"));
		showHide.setText(MessageUtils.lookupMessage("action.publishView.showHide.contextMenu.text"));
		
		// Must follow the creation of insertFlyout, since initInsertMultimediaItems adds a menu
		// listener to it.
		createInsertMenu();
		createEditMenu();
		
		// Add the menu items to the control.
		add(insertFlyout);	
		add(editFlyout);
		add(showHide);
		
	}
	
	/**
	 * Showing sets the flag at once, but hiding clears it through invokeLater, so code that runs
	 * later in the same event still sees true.
	 */
	public void setVisible(boolean isVisible){
		if (!isVisible){
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					setInsertOriginator(false);
				}
			});
		} else {
			setInsertOriginator(true);
		}
		
		super.setVisible(isVisible);
	}
	
	/**
	 * Order in the flyout: problem break, insert card, separator, the application items,
	 * separator, then the image, video and text items.
	 */
	private void createInsertMenu() {
		// Problem, new Card
		ArrayList<JMenuItem> nspireMenuItemList = initInsertNspireItems();
		ArrayList<JMenuItem> multimediaMenuItemList = initInsertMultimediaItems();
		JTIMenuItem problemBreak = GuiUtils.createMenuItem(mActionManager.getAction("action.publishView.problemBreak"));	
		insertFlyout.add(problemBreak);
		JTIMenuItem insertCard = GuiUtils.createMenuItem(mActionManager.getAction("action.insertCard"));
		insertFlyout.add(insertCard);
		insertFlyout.addSeparator();
		
		Iterator<JMenuItem> iter = nspireMenuItemList.iterator();
		while(iter.hasNext()) {
			insertFlyout.add(iter.next());
		}	
		insertFlyout.addSeparator();
		
		Iterator<JMenuItem> iter2 = multimediaMenuItemList.iterator();
		while(iter2.hasNext()) {
			insertFlyout.add(iter2.next());
		}
	}
	
	private void createEditMenu() {
		ArrayList<JMenuItem> editMenuItemList = initEditItems();
		JTIMenuItem spaceBar = GuiUtils.createMenuItem(mActionManager.getAction("action.publishView.spaceBar"));	
		editFlyout.add(spaceBar);
		editFlyout.addSeparator();
		
		Iterator<JMenuItem> iter = editMenuItemList.iterator();
		while(iter.hasNext()) {
			editFlyout.add(iter.next());
		}	
		editFlyout.addSeparator();
		JTIMenuItem deleteCard = GuiUtils.createMenuItem(mActionManager.getAction("action.deleteCard"));
		editFlyout.add(deleteCard);
	}	
	
	private ArrayList<JMenuItem> initInsertNspireItems() {
	
		ArrayList<JMenuItem> menuItemList = new ArrayList<JMenuItem>();
		menuItemList.add(GuiUtils.createMenuItem(mActionManager.getAction("action.insertScratchPad")));
		menuItemList.add(GuiUtils.createMenuItem(mActionManager.getAction("action.insertGrapher")));						
		menuItemList.add(GuiUtils.createMenuItem(mActionManager.getAction("action.insertGeometry")));		
		menuItemList.add(GuiUtils.createMenuItem(mActionManager.getAction("action.insertTabulator")));		
		menuItemList.add(GuiUtils.createMenuItem(mActionManager.getAction("action.insertDataStatistics")));		
		menuItemList.add(GuiUtils.createMenuItem(mActionManager.getAction("action.insertNotepad")));
		menuItemList.add(GuiUtils.createMenuItem(mActionManager.getAction("action.insertVernierDataQuest")));
		menuItemList.add(GuiUtils.createMenuItem(mActionManager.getAction("action.insertMyWidgets")));
		
		// The question picker item is added only in the classroom edition.
		if(ProductConfig.isClassroomEdition()) {
			menuItemList.add(GuiUtils.createMenuItem(mActionManager.getAction("action.showQuestionPickerDialog")));	
		}
		
		return menuItemList;
	}	
	
	private ArrayList<JMenuItem> initInsertMultimediaItems() {
		
		ArrayList<JMenuItem> menuItemList = new ArrayList<JMenuItem>();
		// Cast to InsertImageAction because the listener below needs its isInsertImageEnabled
		// check.
		final InsertImageAction insertImageAction = (InsertImageAction) mActionManager.getAction("action.insertImage");
		JTIMenuItem insertImageMI = GuiUtils.createMenuItem(insertImageAction);
		menuItemList.add(insertImageMI);
		// Each time the Insert flyout opens, the image action's enabled state is worked out again,
		// so it reflects current conditions and not those at construction.
		insertFlyout.addMenuListener(new MenuListener(){
			public void menuSelected(MenuEvent arg0) {
				insertImageAction.setEnabled(insertImageAction.isInsertImageEnabled());
			}		
			public void menuDeselected(MenuEvent arg0) {}		
			public void menuCanceled(MenuEvent arg0) {}
		});
		menuItemList.add(GuiUtils.createMenuItem(mActionManager.getAction("action.publishView.insertVideo")));
		menuItemList.add(GuiUtils.createMenuItem(mActionManager.getAction("action.publishView.insertText")));
		
		return menuItemList;
	}	
	
	/**
	 * Gives the Paste item that createEditMenu places between the space bar item and delete card,
	 * each side marked by a separator.
	 */
	private ArrayList<JMenuItem> initEditItems() {
		
		ArrayList<JMenuItem> menuItemList = new ArrayList<JMenuItem>();
		menuItemList.add(GuiUtils.createMenuItem(mActionManager.getAction("action.Paste")));
	
		return menuItemList;
	}		
	
	/**
	 * Nothing in this class sets or reads lastLocation; it only holds the point for callers.
	 */
	public Point getLastLocation() {
		return lastLocation;
	}
	public void setLastLocation(Point lastLocation) {
		this.lastLocation = lastLocation;
	}

	public boolean isInsertOriginator() {
		return insertOriginator;
	}

	public void setInsertOriginator(boolean insertOriginator) {
		this.insertOriginator = insertOriginator;
	}	
}
