/*
 * Builds and manages the Swing panel that marks the start of one problem on a publish-view sheet.
 * The panel has a dashed line on top, an editable name field, and a delete icon on the right that
 * shows only while the break has focus. addAt places the break on its page's draw panel. While the
 * page panel's space bar tool is active, mouse input is forwarded to the page panel; otherwise the
 * break handles navigation, renaming and deletion through the native wrappers. Deleting records
 * every component of the problem before the native delete command runs, and the nested undo class
 * replays that record to rebuild the components and their z-order. Static fields hold the last
 * insert position and the context-insertion flag, shared by all breaks, and the break writes and
 * reads its position, number and name as a DOM element.
 */
package com.ti.et.phoenix.publisher.view;

import com.ti.et.nspirews.controller.NspireActionManager;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.IDocumentApplication;
import com.ti.et.phoenix.app.controller.ADocumentActionManager;
import com.ti.et.phoenix.app.controller.EditableInterface;
import com.ti.et.phoenix.app.view.IDocFocusManager;
import com.ti.et.phoenix.app.view.IFocusManager;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.jni.ApplWrapper;
import com.ti.et.phoenix.jni.ClipboardManager;
import com.ti.et.phoenix.jni.DocProperty;
import com.ti.et.phoenix.jni.HostApplication;
import com.ti.et.phoenix.jni.PublishViewWrapper;
import com.ti.et.phoenix.publisher.controller.RemoveProblemBreakAction;
import com.ti.et.phoenix.publisher.model.NspireObject;
import com.ti.et.phoenix.publisher.model.PublishViewUndoableEdit;
import com.ti.et.phoenix.publisher.model.PublisherViewSerializable;
import com.ti.et.phoenix.publisher.utils.PublishViewUtilities;
import com.ti.et.phoenix.utils.GuiUtils;
import com.ti.et.phoenix.utils.MessageUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.MouseInputListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A ProblemBreak class used to create a ProblemBreak border component.
 * The ProblemBreak consists of a DashedArea, the ProblemName and the XBox and as a one JComponent is
 * a part of PagePanel in Phoenix.
 * 
 */
public class ProblemBreak extends JPanel implements PublisherViewSerializable,
EditableInterface {

	private static final long serialVersionUID = 1L;
	/**
	 * Shared by every break; initProblemBreak sets it, and Undo sets it to true before reinserting
	 * a deleted break.
	 */
	private static boolean contextInsertion = false;
	private static final Logger LOG = Logger.getLogger(ProblemBreak.class.getName());
	/**
	 * xPos and yPos hold the last insert position for all instances. removeProblem overwrites yPos
	 * first with this break's real y, then with the location of the last remaining break.
	 */
	private static int xPos = 0;
	private static int yPos = 0;
	
	/**
	 * Vertical distance from this break to the next break (or to the bottom of the last sheet).
	 * removeProblem computes it and passes it negated to moveUpWithRelativePosition.
	 */
	private int spaceRemoved = 0;

	private IFocusManager mFocusManager;
    /**
     * Cached controller that getMyDocController and both focus listeners reassign, so its value
     * depends on whichever of them ran last.
     */
    private DocController mWnd = null;
    private IDocumentApplication mApp;

    /** Template action manager containing keys to be used to get all the actions */
    private ADocumentActionManager mActionManager;
    /**
     * A ProblemBreak's TitlePane for a renamed problem
     */
    private ProblemName problemName;

    /**
     * A ProblemBreak's x-box used to delete the problem
     */
    private XBox xBox;

    /**
     *  The previous name of the problem
     */
    private String prevName;

    /**
     * A ProblemBreak's Dashed Area 
     */
    private DashedArea dashedArea;

    /**
     * The parent page of this ProblemBreak
     */
    private PublishViewPage parentPage;

    /**
     * Resolved in the constructor two parent levels above the page. Once it is set,
     * getMyDocController always returns this panel's controller.
     */
    private PublishViewPanel publishViewPanel; 

    /** The problem number of the problem this break is part of. */
    private int problemNumber;
    /**
     * prevX, prevY, prevSheet, index and used are plain holders that callers set; within this
     * class they are read only by their getters.
     */
    private int prevX;
    private int prevY;
    private int prevSheet;
    private int index;
    private boolean used;
    private boolean componentMoved;
	/**
	 * Both listeners are created once so that addListeners and removeListeners add and remove the
	 * same instances.
	 */
	ProblemBreakListener problemBreakListener;
	ProblemBreakFocusListener problemBreakFocusListener;
	/**
	 * Filled by domDeserializerHandler. addAt() uses coordY as stored but replaces coordX with 8.
	 */
	private int coordX = 0;
	private int coordY = 0;
    
    /**
     * Whether the problemBreak has focus
     */
    public boolean hasFocus;

    /**
     * A Maximum number of character of the problemName String
     */
    public static final int MAXIMUM_NAME_LENGTH = 256;

    /**
     * A Bottom Border height ...
     */
    public static final int BOTTOM_BORDER_HEIGHT = 10;

    /**
     * A Top Border height ...
     */
    public static final int TOP_BORDER_HEIGHT = 10;

    /**
     * DashedAreaHeight height ...
     */
    public static final int DASHED_AREA_HEIGHT = 2;

    /**
     * DashedArea space unselected ...
     */
    public static final int DASHED_AREA_UNSELECTED_SPACE = 3;

    /**
     * DashedArea space selected ...
     */
    public static final int DASHED_AREA_SELECTED_SPACE = 5;
    
    /**
     * DashedArea width unselected ...
     */
    public static final int DASHED_AREA_UNSELECTED_WIDTH = 2;
    
    /**
     * DashedArea width selected ...
     */
    public static final int DASHED_AREA_SELECTED_WIDTH = 3;

    /**
     * TitlePane height ...
     */
    public static final int PROBLEM_NAME_AREA_HEIGHT = 18;

    /**
     * TitlePane width ...
     */
    public static final int PROBLEM_NAME_AREA_WIDTH = 180;
    /**
     * The same indent serves as the flow-layout gap before the name field, as the x where the
     * dashed line starts, and as the x offset added to name-field mouse events.
     */
    public static final int PROBLEM_NAME_AREA_INDENT = 20;

    /**
     *  ProblemBreak's height ...
     */
    public static final int PROBLEMBREAK_DEFAULT_HEIGHT = 20;

    /**
     * problemNumber is assigned only after the delegated constructor returns, so that
     * constructor's size and location step runs with problemNumber still at its default of 0.
     */
    public ProblemBreak(PublishViewPage parentReportPagePanel, int problemNumber) {
    	this(parentReportPagePanel);
    	this.problemNumber = problemNumber;
    }
    
    /**
     * Default constructor: Consists of title component and horizontal line. 
     * @param parentReportPagePanel
     */
    public ProblemBreak(PublishViewPage parentReportPagePanel) {
    	// getFocusManager needs to be initialized befor the getMyDocController()
    	mFocusManager = Application.getINSTANCE().getDocumentApp().getFocusManager(); 
    	// The application and the action manager come from the same document application as the
    	// focus manager set just above.
    	mApp = Application.getINSTANCE().getDocumentApp();
        mActionManager = Application.getINSTANCE().getDocumentApp().actionManager();

        this.parentPage = parentReportPagePanel;

        // Goes page, then page panel, then publish view panel. It must be set before
        // getMyDocController runs so that the panel's controller can take precedence over the
        // focused one.
        publishViewPanel = parentReportPagePanel.getmParent().getmParent();        
        
        mWnd = getMyDocController();
        
        // All three parts must exist before setEnabled or addListeners run, because both touch
        // every part. XBox and DashedArea read parentPage and mApp, so those fields must be
        // assigned first.
        problemName = getNewProblemName();
        xBox = new XBox();
        dashedArea = new DashedArea();
        
        final JPanel panel = new JPanel();
        // Left-aligned with a 20 px horizontal gap and no vertical gap, so the name starts 20 px
        // from the left, where the solid part of the dashed line begins.
        panel.setLayout(new FlowLayout(FlowLayout.LEFT, PROBLEM_NAME_AREA_INDENT, 0));
        panel.add(problemName);
        panel.setBackground(parentReportPagePanel.getDrawPanel().getBackground());

        this.setBorder(null);

        //Request Focus to forward keyPressed event to problem break.
        setFocusable(true);

        // The dashed area goes NORTH, the name panel CENTER and the x-box EAST.
        this.setLayout(new BorderLayout());
        // The width is copied from the draw panel's current size and the height is fixed at 20.
        calculateProblemBreakSize();

        problemBreakListener = new ProblemBreakListener();
        problemBreakFocusListener = new ProblemBreakFocusListener();
        addListeners();

        add(panel, BorderLayout.CENTER);
        add(dashedArea, BorderLayout.NORTH);
        add(xBox, BorderLayout.EAST);
    }
    
    /**
     * Enables the break and its parts, then registers the key, mouse, motion and focus listeners
     * and the name field's listeners. AWT keeps duplicates, so calling this twice adds each
     * listener twice.
     */
    public void addListeners(){
    	setEnabled(true);
    	addKeyListener(problemBreakListener);
    	addMouseListener(problemBreakListener);
    	addMouseMotionListener(problemBreakListener);
    	addFocusListener(problemBreakFocusListener);
    	problemName.addListeners();
    }
    
    /**
     * Disables the parts, removes the key and focus listeners from the break and the name field,
     * and makes the name read-only. The mouse and motion listeners stay registered.
     */
    public void removeListeners(){
    	setEnabled(false);
    	removeKeyListener(problemBreakListener);
    	removeFocusListener(problemBreakFocusListener);
    	problemName.removeListeners();
    }
    
    /**
     * Each call builds a new field, and the ProblemName constructor resets the outer prevName to
     * the default name.
     */
    public ProblemName getNewProblemName(){
    	return new ProblemName();
    }
    
    /**
     * Cascades the enabled state to the dashed area, the x-box and the name field, so all three
     * must already be assigned.
     */
    @Override
    public void setEnabled(boolean isEnabled){
    	super.setEnabled(isEnabled);
    	dashedArea.setEnabled(isEnabled);
    	xBox.setEnabled(isEnabled);
    	problemName.setEnabled(isEnabled);
    }

    /**
     * Set last x,y position of added problem.
     * 
     * @param x
     * @param y
     */
    static public void initProblemBreak(int x, int y, boolean isContextInsertion) {
    	// Updates the shared static insert position and flag. Undo calls this with the old
    	// location, y minus one, and true.
    	ProblemBreak.xPos = x ;
    	ProblemBreak.yPos = y ;
    	ProblemBreak.contextInsertion = isContextInsertion ;
    }
    
    static public boolean isContextInsertion() {
		return contextInsertion;
	}

	public static void setContextInsertion(boolean contextInsertion) {
		ProblemBreak.contextInsertion = contextInsertion;
	}
	
	/**
	 * Get last x position of added problem.
	 */
	static public int getLastX() {
		return ProblemBreak.xPos;
	}
	
	/**
	 * Get last y position of added problem.
	 */
	static public int getLastY() {
		return ProblemBreak.yPos;
	}
	
	static public void setLastX(int x) {
		ProblemBreak.xPos = x;
	}
	
	static public void setLastY(int y) {
		ProblemBreak.yPos = y;
	}
	
    public void setPrevX(int x) {
    	prevX = x;
   }
    
    public void setPrevY(int y) {
    	prevY = y;
    }
    
    public void setPrevSheet(int sheet) {
    	prevSheet = sheet;
    }
    
    public void setIndex(int i) {
    	index = i;
    }

    public void setUsed(boolean b) {
    	used = b;
    }
   
    public int getPrevX() {
    	return prevX;
    }
    
    public int getPrevY() {
    	return prevY;
    }
    
    public int getPrevSheet() {
    	return prevSheet;
    }
    
    public int getIndex() {
    	return index;
    }

    /**
     * Calculate properties of this problem break
     * Set size of problem break equal to sheet size 
     */
    private void calculateProblemBreakSize(){
    	// If the draw panel has not been laid out yet, its size is 0 by 0 and the break gets width
    	// 0.
    	Dimension drawPanelDimension = parentPage.getDrawPanel().getSize();
    	Dimension problemBreakDim = new Dimension(drawPanelDimension.width, PROBLEMBREAK_DEFAULT_HEIGHT);    	
    	this.setSize(problemBreakDim);
    	this.setPreferredSize(problemBreakDim);
    	int locationY = this.getLocation().y;
    	// For example, problem 1 is pinned to y=0, while any other problem keeps its current y. x
    	// is always 8.
    	if(problemNumber == 1)
    		locationY = 0;
    	this.setLocation(8, locationY);
    }
    
    public boolean isUsed() {
    	return used;
    }
    
    /**
     * Adds ProblemBreak on sheet
     * @param y
    */
    public void addAt(int y) {
    	// Problem 1 ignores the requested y and sits at the top of its sheet. For example,
    	// addAt(250) on problem 3 places it at (8,250). The page is revalidated so the layout
    	// picks up the new child.
    	if(problemNumber == 1)
    		y = 0;
    	this.setLocation(8, y);
    	parentPage.getDrawPanel().add(this);
    	parentPage.revalidate();
    }
    
    /**
     * Adds ProblemBreak on sheet at the deserialized position
     */
    public void addAt() {
    	// Places the break at the deserialized coordY, with x forced to 8 whatever the stored x
    	// was.
    	coordX = 8;
    	this.setLocation(coordX, coordY);
    	parentPage.getDrawPanel().add(this);
    	parentPage.revalidate();
    }
    
    /**
     * When the page panel's space bar tool is alive or zombie, converts the event into draw-panel
     * coordinates, passes it to the page panel, and returns true so callers skip their own
     * handling. Otherwise it returns false and does nothing.
     */
    public boolean processProblemBreakMouseEvent(MouseEvent e){
    	PagePanel pagePanel = parentPage.getmParent();
    	if(pagePanel.isSpaceBarAlive()||pagePanel.isSpaceBarZombie()){
    		int x = 0;
    		int y = 0;
    		if (e.getSource() instanceof ProblemName) {
    			// For example, with the break at (8,300), a name-field event at (5,4) becomes x =
    			// 8+5+20 = 33 and y = 300+4+2 = 306.
    			x = this.getLocation().x + e.getX() + PROBLEM_NAME_AREA_INDENT;
    			// The name field sits below the dashed area, indented, and its event coordinates
    			// are relative to itself. Adding the indent and the dashed area height converts them
    			// to this break's coordinates before offsetting by the break's location.
    			y = this.getLocation().y + e.getY() + DASHED_AREA_HEIGHT;
    		} else {
    			// An event on the break itself at (50,10) with the break at (8,300) becomes
    			// (58,310).
    			x = this.getLocation().x + e.getX();
    			y = this.getLocation().y + e.getY();
    		}
    		pagePanel.processMouseInputEvent(x, y, parentPage.getDrawPanel(), e);
    		return true;
    	}
    	return false;
    }
        
    /**
     * Moves to this problem's first card when the problem the native side reports as current
     * differs from this one. It then records one undoable navigation step, unless the last
     * recorded step was already this break or the page panel has no previous navigation component.
     */
    public void processProblemBreakNavigation(){
    	mWnd = getMyDocController();
		PagePanel pagePanel = publishViewPanel.getPagePanel();
		// The returned value is compared with this break's problem number below.
		int currentProblemNumber = ApplWrapper.GetIntegerProperty(mWnd.getExecContext().getId(), 0, 2);
		//If another problem is current, go to the first card of this problem
		if(getProblemNumber()!=currentProblemNumber){
			mWnd.getDocument().noVisibleGoToPVCard(getFirstCardOfThisProblem());
		}
		
		//If previous component is not in the same problem (UNDO/REDO) registerUndoableNavigation
		if((!(pagePanel.getPrevTypeForNavigation()==PublishViewUtilities.UndoableNavigationAvailableTypes.PROBLEM_BREAK))
				||(!(pagePanel.getPrevParameter1()==getProblemNumber()))){
			if(pagePanel.prevNavCompIsPresent()){
				// The page panel remembers the type and the problem number, so a repeated press on
				// the same break records nothing further.
				UndoableNavigation undoableNavigation = new UndoableNavigation(getProblemNumber(), 1, PublishViewUtilities.UndoableNavigationAvailableTypes.PROBLEM_BREAK);
				PublishViewWrapper.AddPVSimpleGenericAction(undoableNavigation);
				pagePanel.setPrevParameter1(getProblemNumber());
				pagePanel.setPrevTypeForNavigation(PublishViewUtilities.UndoableNavigationAvailableTypes.PROBLEM_BREAK);
				PublishViewWrapper.setRegisterUndoableFocus(false);
			}
		}
    }
      
    /**
     * Function returns the vertical space that has to be removed when remove problem.
     * @return
     */
    public int calculateSpaceToBeRemoved() {
    	// Measures the vertical distance in sheet-stacked coordinates from this break's top to the
    	// next break's top, using this sheet's height for every sheet. For example, a break on
    	// sheet 2 at y=100 with the next break on sheet 3 at y=50 and a height of 800 gives
    	// (3-2)*800+50-100 = 750.
    	PagePanel pagePanel = publishViewPanel.getPagePanel();

    	int startSheet = getParentPage().getPageNumber();
    	int y1 = getY();
    	// Page numbers are 1-based and the list is 0-based, hence the minus one.
    	int sheetHeight = pagePanel.getReportPages().get(startSheet-1).getDrawPanel().getHeight();
    	// Without a next break the span runs to the bottom of the last sheet. With 4 sheets that
    	// gives (4-2)*800+800-100 = 2300.
    	int endSheet = pagePanel.getReportPages().size();
    	int y2 = sheetHeight;

    	ProblemBreak pb = pagePanel.getProblem(problemNumber+1);
    	if (pb != null) {
    		endSheet = pb.getParentPage().getPageNumber();
    		y2 = pb.getY();
    	} 

    	return ((endSheet - startSheet) * sheetHeight + y2) - y1;
    }

        
    /**
     * Sets problem break name
     * @param String name
    */
    public void setProblemBreakName(String name){
		// Null or empty input becomes a single space. Unlike setProblemName(String), this leaves
		// prevName unchanged.
		String problemBreakName = " ";
    	if(name==null || name.equals("")){
			problemBreakName = " ";
		}else{
			problemBreakName = name;
		} 	
		getProblemName().setText(problemBreakName);

    }
    
    /**
     * Gets problem break name
     * @return String problemName
    */
    public String getProblemBreakName(){
    	return getProblemName().getText();
    }
    
    /**
     * Starts from the controller of the current focus and replaces it with the publish view
     * panel's controller whenever the two differ and the panel exists. The result is also stored
     * in mWnd.
     */
    private DocController getMyDocController() {
        //Find docController that matches current focus
        mWnd = ((IDocFocusManager)mFocusManager).getCurrentDocController();

        //If doc controller does not match the doc controller of the parent panel, use the panel's one
        if (publishViewPanel != null && mWnd != publishViewPanel.getmWnd()) {
            mWnd = publishViewPanel.getmWnd();
        }

        return mWnd;

    }
    
    /**
     * The undo record is built first, so it captures every component of the problem before the
     * native delete command removes them. The wait cursor covers the command and the state update,
     * and the undo entry is pushed before the default cursor returns.
     */
    public void deleteProblemBreakAction(){
    	int problemNumber = getProblemNumber();
    	ProblemBreakDeleteUndoRedo undoRedo = new ProblemBreakDeleteUndoRedo();
    	mWnd = getMyDocController();
    	mApp = mWnd.getApplication();
    	mApp.getParentApp().setWaitCursor();
    	
    	// The native command is issued with the number of this problem.
    	ApplWrapper.DoCommand(mWnd.getExecContext().getId(), 2023, problemNumber);
    	// The page panel receives the component list captured by the undo record's constructor
    	// before the command ran.
    	mWnd.getPublishViewPanel().getPagePanel().updateFinalStateOfComponents(undoRedo.getInitialStateOfComponentsBeforeDelete());
    	//Initialize undoRedoData
    	PublishViewWrapper.AddPVDoubleGenericAction(undoRedo);
    	
    	mApp.getParentApp().setDefaultCursor();
    	// Prev/next page actions are refreshed only when the manager is an NspireActionManager.
    	if (mActionManager instanceof NspireActionManager){
			((NspireActionManager)mActionManager).updatePrevNextPageActions();
		}
    }
    
    /**
     * This Class represents the x-box on the right of the ProblemBreak
     * Clicking it deletes the problem
     */
    private class XBox extends JLabel implements MouseListener{

		private static final long serialVersionUID = 1L;

		/**
         * Creates a new x-Box .
         */
        public XBox() {
        	// The icon comes from the resource manager, using a path looked up from the message
        	// bundle.
        	this.setIcon(mApp.getResourceManager().createImageIcon(MessageUtils.lookupMessage("problemBreak.xBoxIcon")));
        	// Fixed at 35 by 10 px.
        	this.setSize(new Dimension(35, BOTTOM_BORDER_HEIGHT));
        	this.setPreferredSize(new Dimension(35, BOTTOM_BORDER_HEIGHT));
            this.setBackground(parentPage.getDrawPanel().getBackground());
            this.setOpaque(true);
            // Starts hidden. DashedArea.paintComponent shows it whenever the break has focus.
            this.setVisible(false);
            this.setVerticalAlignment(SwingConstants.CENTER);
            this.setHorizontalAlignment(SwingConstants.LEFT);
            this.addMouseListener(this);
        }

		/**
		 * isEnabled and setEnabled here resolve to the label's own inherited methods, so after one
		 * delete the x-box ignores clicks until ProblemBreak.setEnabled(true) re-enables it.
		 */
		public void mouseClicked(MouseEvent e) {
			//Check if problem is enabled
			if(isEnabled()){
				deleteProblemBreakAction();
				setEnabled(false);
			}
		}

		public void mousePressed(MouseEvent e) {}

		public void mouseReleased(MouseEvent e) {}

		public void mouseEntered(MouseEvent e) {}

		public void mouseExited(MouseEvent e) {}

    }

    /**
     * Returns the name panel of the problem, i.e. this JTextField with the name.
     */
    public ProblemName getProblemName() {
        return problemName;
    }

    /**
     * Sets the problemName property
     */
    public void setProblemName(ProblemName problemName) {
        this.problemName = problemName;
    }

    /**
     * Set the text of the problemName field and prevName (previous name).
     * 
     * @param problemName	The problem name to display
     */
    public void setProblemName(String problemName) {
    	// prevName is the baseline that Enter and focus loss compare against, so text set here
    	// counts as already committed and is not sent to the native side.
    	this.prevName = problemName;
        this.problemName.setText(problemName);
        this.revalidate();
        this.repaint();
    }

    public XBox getxBox() {
        return xBox;
    }

    public void setxBox(XBox xBox) {
        this.xBox = xBox;
    }

    public DashedArea getDashedArea() {
        return dashedArea;
    }

    public void setDashedArea(DashedArea dashedArea) {
        this.dashedArea = dashedArea;
    }

    public void setProblemNumber(int problemNumber){
        this.problemNumber = problemNumber;
    }

    public int getProblemNumber(){
        return problemNumber;
    }

    public PublishViewPage getParentPage() {
        return parentPage;
    }

    public void setParentPage(PublishViewPage parentPage) {
        this.parentPage = parentPage;
    }

    private int getFirstCardOfThisProblem(){
    	return PublishViewUtilities.getFirstCardOfProblem(this.getProblemNumber());
    }
    
    /**
     * The current text becomes the new baseline before it is sent to the native side with this
     * problem's number. Undo and redo commands are enabled afterwards.
     */
    private void renameProblem(){
    	String problemName = getProblemName().getText();
    	prevName = problemName;
    	DocController docController = getMyDocController();
        ApplWrapper.SetProblemName(docController.getExecContext().getId(), this.problemNumber, problemName);

        PublishViewWrapper.enableUndoRedoCmds();    	
    }

    /**
     * Removes all the components from the given problem. 
     * The components are removed from their draw panels.
     */
    public void removeEverythingFromProblem(int problemNumber) {
    	// Walks the layered pane of every page and, for each component of the given problem, runs
    	// cleanup for its type before removing it from the draw panel.
    	List<PublishViewPage> pages = getMyDocController().getPublishViewPanel().getPagePanel().getReportPages();
    	for (int i=0,end=pages.size(); i <end; i++) {
    		DrawPanel dp = pages.get(i).getDrawPanel();
    		int nComp = dp.getLayeredPane().getComponentCount();
    		for (int j=0; j<nComp; j++) {
    			Component comp = dp.getLayeredPane().getComponent(j);
    			if (comp instanceof PublishViewComponent) {
    				PublishViewComponent pvc = (PublishViewComponent)comp;
    				if (pvc.getProblemNumber() == problemNumber) {
    					if (pvc.getCompToResize() instanceof NspireObject) {
    						// A card object's viewer is unregistered from its mediator.
    						pvc.getCardViewer().getMediator().removeColleague(pvc.getCardViewer());
    					} else if (pvc.getCompToResize() instanceof PublishViewVideo) {
    						PublishViewVideo videoProcess= ((PublishViewVideo)pvc.getCompToResize());
    						// A video's player is closed if one exists, and its document listener
    						// is always unregistered.
    						if (videoProcess.getPlayer() != null)
    							videoProcess.getPlayer().close();

    						// Remove player listener
    						videoProcess.unregisterDocumentListenerVideo();

    					} else if (pvc.getCompToResize() instanceof PublishViewImage) {
							//removes the image observer from the image tracker 
							PublishViewImage pic = ((PublishViewImage)pvc.getCompToResize());
							// The tracker entry is keyed by the image's hashCode.
							pvc.getDrawPanel().getRootComponent().getPublishViewTracker().remove(pic.hashCode());
						} 
    					dp.remove(pvc);
    					// Removing a child shifts the next one into index j, so both counters step
    					// back. For example, with children [A,B,C] and B matching at j=1, nComp
    					// becomes 2 and j becomes 0, and the loop's increment then visits C at 1.
    					// This assumes the removal shrinks the layered pane by one.
    					--nComp;
        				--j;
    				}
    			}
    		}
    	}
    }

    /**
     * Scans every page for a component of this problem whose content is a video. The inner break
     * leaves the component loop and the check below leaves the page loop, so the scan stops at the
     * first match.
     */
    public boolean isVideoInsideProblem(){
    	// Check if video is inside problem
    	boolean videoInsideProblem = false;
    	List<PublishViewPage> pages = getMyDocController().getPublishViewPanel().getPagePanel().getReportPages();
    	
    	for (int i=0,end=pages.size(); i <end; i++) {
    		DrawPanel dp = pages.get(i).getDrawPanel();
    		int nComp = dp.getLayeredPane().getComponentCount();
    		for (int j=0; j<nComp; j++) {
    			Component comp = dp.getLayeredPane().getComponent(j);
    			if (comp instanceof PublishViewComponent) {
    				PublishViewComponent pvc = (PublishViewComponent)comp;
    				if ((pvc.getProblemNumber() == this.getProblemNumber()) && (pvc.getCompToResize() instanceof PublishViewVideo)) {
    					videoInsideProblem = true;
						// First found video
						break;
    				}
    			}
    		}
    		if (videoInsideProblem) {
				break;
			}
    	}

    	return videoInsideProblem;
    }

    
    /**
     * Removes problem.
     */
    public void removeProblem() {
    	if  (mWnd == null) {
    		mWnd = getMyDocController();
    	}
    	// Computed before anything is removed, because it reads this break's page and the next
    	// break.
    	spaceRemoved  = calculateSpaceToBeRemoved();
    	PagePanel pagePanel = publishViewPanel.getPagePanel();
    	
    	// Converts this break's y into coordinates across all sheets (x is passed as 0) and stores
    	// it in the shared yPos, which moveUpWithRelativePosition then uses as the start of the
    	// shift.
    	Point realCoord = pagePanel.getRealCoordinates(getParentPage().getPageNumber(), 0, this.getY());
 
    	setLastY(realCoord.y);
    	
    	// The problem's components are removed first, then the break itself.
    	removeEverythingFromProblem(problemNumber);
    	getParentPage().getDrawPanel().remove(this);
    	// If the break owned focus, focus moves to the draw panel.
    	if (isFocusOwner()) {
    		getParentPage().getDrawPanel().requestFocus();
        }

    	// The problems after the deleted one are renumbered before the content below is moved up
    	// by the removed distance.
    	pagePanel.reindexProblemsAfterDelete(problemNumber);
    	pagePanel.moveUpWithRelativePosition(yPos, -spaceRemoved);
    	// Counts the remaining breaks by probing numbers from 2 upward until one is missing. For
    	// example, with breaks 1 to 3 left the loop stops at 3, and break 3's location becomes the
    	// shared last insert position.
    	int problemCount = 1;
    	while (pagePanel.getProblem(problemCount + 1) != null) {
    		problemCount += 1;
    	}
    	ProblemBreak pb = pagePanel.getProblem(problemCount);
    	if (pb != null) {
    		setLastX(pb.getX());
    		setLastY(pb.getY());
    	}       	
    }
    
    /**
     * Restores a deleted problem's content using the break already present under the recorded
     * number. It moves that break to the recorded sheet and location, recreates each recorded
     * component by type, and in a second pass applies the saved z-orders once every component
     * exists.
     */
    private void undoRemoveProblem(RemoveProblemUndoInfo info) {
      	ArrayList<PVComponentUndoInfo>  listOfRemovedComponents = info.getListOfRemovedComponents();
    	PublishViewPanel publishViewPanel = getMyDocController().getPublishViewPanel();
    	PagePanel pagePanel = publishViewPanel.getPagePanel();
    	ProblemBreak prevProblem = pagePanel.getProblem(info.getProblemNumber());
    	List<PublishViewPage> pages = pagePanel.getReportPages();
    	
    	//change parentSheet if necessary
    	if (prevProblem.getParentPage().getPageNumber() != info.getMySheet()) {
    		prevProblem.getParentPage().getDrawPanel().remove(prevProblem);
    		pages.get(info.getMySheet() - 1).getDrawPanel().add(prevProblem);
    	}
    	
    	//reset problemBreak position
	   	prevProblem.setLocation(info.getPreviousLocation());
    	
	   	int nChilds = listOfRemovedComponents.size();
	   	for (int i=0; i<nChilds; i++) {
	   		PVComponentUndoInfo c = listOfRemovedComponents.get(i);    		
	   		DrawPanel dp = c.getSheet().getDrawPanel();
	   		PublishViewComponent pvc = null;
	   		
	   		switch (c.getCompType()) {
	   		case NSPIRE_OBJECT:
	   			// A card object is rebuilt from its previous problem and card numbers and added
	   			// through addToSheet. Its wrapper component is then looked up from the page panel.
	   			NspireObject ngo = new NspireObject(c.getPreviousProblemNumber(), c.getPreviousCardNumber(),getMyDocController());
	   			publishViewPanel.getPagePanel().setCurrentCardViewer(ngo.getCardViewer());
	   			ngo.addToSheet(c.getPreviousLocation(), dp);
	   			pvc = pagePanel.getPVComponentOfCard(c.getPreviousProblemNumber(), c.getPreviousCardNumber());
	   			break;
	   		case IMAGE:
	   			try {
	   				// The image is read again from the stored undo path. An IOException is logged
	   				// and the component is skipped, since pvc stays null.
	   				String path = c.getImgPath();
	   				BufferedImage img = ImageIO.read(new File(path));
	   				PublishViewImage pvi = new PublishViewImage(img, path);
	   				pvi.setProblemNumber(c.getPreviousProblemNumber());
	    			// The wrapper is first created at the break's recorded location. The common
	    			// step after the switch then moves it to the component's own previous
	    			// location.
	    			pvc = new PublishViewComponent(pvi, dp, info.getPreviousLocation());
	    			dp.add(pvc);
	    			img = null;
	    			// Wake up garbage collector manually to clean references, then image may be freed
	    			System.gc();
	   			} catch (IOException ex) {
	   				LOG.log(Level.SEVERE, ex.getMessage(), ex);
	   			}
	   			break;
	   		case VIDEO:
	   			try {
	   				// The video is reopened from the stored URL using the panel's temp directory.
	   				// Any exception is logged and the component is skipped.
	   				URI uri = c.getVideoUrl().toURI();
	   				PublishViewVideo pvv = new PublishViewVideo(new File(uri), getMyDocController().getPublishViewPanel().getPublisherViewTempDir());
	   				pvv.setLayout(new BorderLayout());
	   				pvv.add(pvv.getVisualComponent(), BorderLayout.CENTER);
	   				pvv.setProblemNumber(c.getPreviousProblemNumber());
	   				pvc = new PublishViewComponent(pvv, dp, info.getPreviousLocation());
	   				dp.add(pvc);
	 	   		} catch (Exception ex) {
	 	   			LOG.log(Level.SEVERE, ex.getMessage(), ex);
	 	   		}
	   			break;
	   		case TEXTBOX:
	   			// The text box is rebuilt with the styled document recorded at delete time.
	   			PublishViewTextPane pvtp = new PublishViewTextPane(null, PublishViewTextPane.TEXT_BOX,dp.getRootComponent().getPublisherViewTempDir());
	   			pvtp.setProblemNumber(c.getPreviousProblemNumber());
	   			pvtp.setStyledDocument(c.getPvTextPaneDoc());
	   			pvc = new PublishViewComponent(pvtp, dp, info.getPreviousLocation());
	   			dp.add(pvc);
	   			break;
	   		}
		   	// Every recreated component gets back its location and size and is assigned the
		   	// restored problem's number. The index in the page is reapplied to every type except
		   	// card objects.
		   	if (pvc!=null) {
		   		pvc.setLocation(c.getPreviousLocation());
		   		pvc.setSize(c.getPreviousSize());
		   		pvc.setProblemNumber(info.getProblemNumber());
		   		if (!(pvc.getCompToResize() instanceof NspireObject)) {
		   			pvc.setIndexInPage(c.getPreviousIndexInPage());
		   		}
		   	}
	   	}
	   	
	   	// set ZOrders
		for (int i=0; i<nChilds; i++) {
	   		PVComponentUndoInfo c = listOfRemovedComponents.get(i);
	   		PublishViewComponent comp = null;
	   		switch (c.getCompType()) {
	   		case NSPIRE_OBJECT:
	   			comp = pagePanel.getPVComponentOfCard(c.getPreviousProblemNumber(), c.getPreviousCardNumber());
	   			break;
	   		case IMAGE:
	   		case VIDEO:
	   		case TEXTBOX:
	   			comp = pagePanel.getPVComponentOfMM(c.getPreviousSheet(), c.getPreviousIndexInPage());
	   			break;
	   		default:
	   			break;
	   		}
	   		if (comp!=null) {
	   			comp.setSavedZOrder(c.getPreviousZOrder());
	   		}
	   	}
    }

    /**
     * Passes the given component state list to the page panel, which applies it.
     */
    private void redoRemoveProblem(ArrayList<PagePanel.ComponentHash> finalStateOfComponentsAfterDelete){
    	PublishViewPanel publishViewPanel = getMyDocController().getPublishViewPanel();
    	PagePanel pagePanel = publishViewPanel.getPagePanel();
    	pagePanel.updateFinalStateOfComponents(finalStateOfComponentsAfterDelete);
    }

    @Override
	public Element createDOMElement(Document doc) {
		Element pvPBEl  = null;
		PublisherViewSerializer pvs = new PublisherViewSerializer();
		pvPBEl = doc.createElement("PublishViewProblemBreak");
		Point p = getLocation();
    	String problemName = null;
    	// The controller is reached through the parent chain rather than getMyDocController, so
    	// mWnd is left untouched.
    	DocController mDocController = getParentPage().getmParent().getmParent().getmWnd();
		long pPanelId = mDocController.getExecContext().getId();
		// A non-zero result marks the name as user-given.
		int namedState = ApplWrapper.IsUserGivenProblemName(pPanelId, problemNumber);
		if (namedState != 0) {
			problemName = ApplWrapper.GetProblemName(pPanelId, problemNumber);
		}else {
			problemName = MessageUtils.lookupMessage("problemBreak.defaultName");
		}
		pvPBEl.appendChild(pvs.createNodeElement(doc, "PublishViewComponent_CoordX", Integer.toString(p.x), false));
		pvPBEl.appendChild(pvs.createNodeElement(doc, "PublishViewComponent_CoordY", Integer.toString(p.y), false));
		pvPBEl.appendChild(pvs.createNodeElement(doc, "PublishViewComponent_ProblemNumber", Integer.toString(problemNumber) , false));
		pvPBEl.appendChild(pvs.createNodeElement(doc, "PublishViewComponent_ProblemName", problemName, false));
        return pvPBEl;
	}
    
    @Override
    public void domDeserializerHandler(Node node) {
        NodeList currNodeChilds = null;
        Node cur = null;       
        int problemNumber = 1;
        String problemName = "";
        
        if (node.getNodeName().equalsIgnoreCase("PublishViewProblemBreak")) {
            currNodeChilds = node.getChildNodes();
            if (currNodeChilds != null) {
                for (int i = 0; i < currNodeChilds.getLength(); i++) {
                    cur = currNodeChilds.item(i);
                    if (cur.getNodeName().equalsIgnoreCase("PublishViewComponent_CoordX") ) {
                        coordX = Integer.parseInt(PublisherViewSerializer.getNodeValue(cur));
                    } else if (cur.getNodeName().equalsIgnoreCase("PublishViewComponent_CoordY")) {
                    	coordY = Integer.parseInt(PublisherViewSerializer.getNodeValue(cur));
                    } else if (cur.getNodeName().equalsIgnoreCase("PublishViewComponent_ProblemNumber")) {
                    	problemNumber = Integer.parseInt(PublisherViewSerializer.getNodeValue(cur));
                    } else if (cur.getNodeName().equalsIgnoreCase("PublishViewComponent_ProblemName")) {
                    	problemName = PublisherViewSerializer.getNodeValue(cur);
                    } 
                }
                setProblemNumber(problemNumber);
                getProblemName().setText(problemName);
                
                // The loaded name becomes prevName, so it counts as committed and is not sent
                // again on focus loss.
                prevName = getProblemName().getText();
            }
        }
    }
    
	@Override
	public void doCopy() {
		//do nothing
	}

	@Override
	public void doCut() {
		//do nothing	
	}

	@Override
	public void doDelete() {
		// Takes the same path as clicking the x-box or pressing Delete.
		deleteProblemBreakAction();
	}

	@Override
	public void doPaste() {
		// Pasting on a break is handled by its draw panel.
		getParentPage().getDrawPanel().doPaste();
	}

	@Override
	public void doRename() {
		// The name field's focus listener then selects all of its text.
		getProblemName().requestFocus();
	}

	@Override
	public boolean isCopyEnabled() {
		//disable copy for problem break
		return false;
	}

	@Override
	public boolean isCutEnabled() {
		// disable cut for problem break
		return false;
	}

	@Override
	public boolean isDeleteEnabled() {
		return true;
	}

	@Override
	public boolean isPasteEnabled() {
		return PublishViewUtilities.isPasteEnabled();
	}

	@Override
	public boolean isRenameEnabled() {
		// Enable rename for problem break. This will give focus to problem name.
		return true;
	}
	
	/**
	 * Updates the look of the problem name depending on whether the problem break has focus
	 */
	public void updateProblemName(){
		// Focus colours are blue and the others grey. The focus listener sets hasFocus before
		// calling this.
		if(hasFocus){
			problemName.setBackground(new Color(131,197,224));
			problemName.setBorder(new LineBorder(new Color(47,151,189)));
		}else{
			problemName.setBackground(new Color(236,236,236));
			problemName.setBorder(new LineBorder(new Color(189,189,189)));
		}
	}

	public void setComponentMoved(boolean componentMoved) {
		this.componentMoved = componentMoved;
	}

	public boolean isComponentMoved() {
		return componentMoved;
	}
	
	/**
	 * Backspace and Delete delete the problem. Mouse events go to the space bar tool first, and
	 * are handled here only when it does not take them.
	 */
	private class ProblemBreakListener implements KeyListener,MouseListener,MouseInputListener{

		private ProblemBreakPopUpMenu problemBreakPopUpMenu = null;
		
	    public ProblemBreakListener(){
	    }
	    
		public void keyPressed(KeyEvent e) {
			switch (e.getKeyCode()) {
			case KeyEvent.VK_BACK_SPACE:
			case KeyEvent.VK_DELETE:
				deleteProblemBreakAction();
				break;
			default:	
			}
		}

		public void keyReleased(KeyEvent e) {
			// don't do anything
		}
		
		@Override
		public void keyTyped(KeyEvent e) {
		}

		public void mouseClicked(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		public void mousePressed(MouseEvent e) {
			if(processProblemBreakMouseEvent(e))return;
			// The modifiers must equal exactly the left-button mask, so only a plain left press,
			// with no modifier keys or other buttons, navigates.
			if(e.getModifiersEx() == InputEvent.BUTTON1_DOWN_MASK){
	 			processProblemBreakNavigation();
	 		}
			
			//Request Focus on ProblemBreak (if not already done)
			requestFocus();
			// The popup check runs on both press and release because platforms differ in which of
			// the two reports isPopupTrigger.
			showProblemBreakPopupMenu(e);
			
		}

		public void mouseReleased(MouseEvent e) {
			if(processProblemBreakMouseEvent(e))return;
			showProblemBreakPopupMenu(e);
		}

		public void mouseDragged(MouseEvent e) {
			processProblemBreakMouseEvent(e);
		}

		public void mouseMoved(MouseEvent e) {
			processProblemBreakMouseEvent(e);
		}
		
		/**
		 * Ends the space bar tool, registers this break with the remove action, and shows a new
		 * menu at the click point.
		 */
		public void showProblemBreakPopupMenu(MouseEvent e) {
			if (e.isPopupTrigger()) {
				parentPage.getmParent().killSpaceBar();
				RemoveProblemBreakAction.SetProblemBreak(ProblemBreak.this);
				problemBreakPopUpMenu = new ProblemBreakPopUpMenu();
				problemBreakPopUpMenu.setLocation(e.getPoint());
				problemBreakPopUpMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}
	
	private class ProblemBreakFocusListener implements FocusListener{

		@Override
		public void focusGained(FocusEvent e) {
			//Retrieve publish view panel document controller; ignore documents that are not in publish view
        	mWnd = getMyDocController();
        	// A document that is not in publish view leaves hasFocus and every other piece of
        	// state unchanged.
        	if(!mWnd.isPublishView()){
        		return;
        	}    		
    		hasFocus = true;
    		updateProblemName();
    		// The returned value is compared with this problem's number to decide whether to jump
    		// to its first card.
    		int currentProblemNumber = DocProperty.getProperty(mWnd.getExecContext().getId(), 2);
    		//If another problem is current, go to the first card of this problem
    		if(getProblemNumber()!=currentProblemNumber){
    			mWnd.getDocument().noVisibleGoToPVCard(getFirstCardOfThisProblem());
    		}
    		mWnd.getDocument().resetOldCardnumber();
    		
            // Only a ProblemBreak source is registered with the focus manager.
            if (e.getSource() instanceof ProblemBreak) {
            	ProblemBreak pb = (ProblemBreak)e.getSource();
                mFocusManager.setCurrentFocusedComponent(pb);
    		}
            PublishViewUtilities.safeRemoveToolPalette();
            PublishViewUtilities.publishViewFocusChanged();
            mWnd.getPublishViewPanel().getPagePanel().updateItemFocused(ProblemBreak.this);
            // Page numbers are 1-based and the report page index is 0-based.
            mWnd.getPublishViewPanel().getPagePanel().setCurrentReportPageIndex(getParentPage().getPageNumber()-1);
			repaint();
		}

		@Override
		public void focusLost(FocusEvent e) {
			// Always clears the focus look and repaints, so the x-box is hidden on the next paint.
			hasFocus = false;
			updateProblemName();
			repaint();
		}
		
	}

    /**
     * A private inner class that represents the dashed line on top of the problem break.
     */
    private class DashedArea extends JLabel{

		private static final long serialVersionUID = 1L;

		/**
         * Creates a new dashedArea.
         */
        public DashedArea(){
        	// One pixel narrower than the draw panel, and DASHED_AREA_HEIGHT (2 px) tall.
        	this.setSize(new Dimension(parentPage.getDrawPanel().getWidth() - 1, DASHED_AREA_HEIGHT));
        	this.setPreferredSize(new Dimension(parentPage.getDrawPanel().getWidth() - 1, DASHED_AREA_HEIGHT));
        	this.setBackground(parentPage.getDrawPanel().getBackground());
        	this.setOpaque(true);
        }

        /**
         * Paints the JLabel representing the dashed line.
         * @param g The graphics used to draw it.
         */
        @Override
        protected void paintComponent(Graphics g) {
        	super.paintComponent(g);
        	
        	int width = this.getWidth();
        	int dashWidth ;
        	int spaceBetweenDashes;         	
        	
    		// Draw a solid line above the problem name, then dashes up to the right edge.
        	
    		if(hasFocus){
    			dashWidth = DASHED_AREA_SELECTED_WIDTH;
    			spaceBetweenDashes = DASHED_AREA_SELECTED_SPACE;
    			g.setColor(new Color(57,151,189));
    		}else{
    			dashWidth = DASHED_AREA_UNSELECTED_WIDTH;
    			spaceBetweenDashes = DASHED_AREA_UNSELECTED_SPACE;
    			g.setColor(new Color(189,189,189));
    		}
    		
    		// For each of the 2 rows, a solid segment covers x=20 to 199, above the name field.
    		// Unfocused, dashes start at 20+180+3-1 = 202: drawLine covers both endpoints, so
    		// 202..204, then 207..209, and so on. Focused, they start at 204 with 3 px steps and 5
    		// px gaps.
    		for(int y = 0; y < DASHED_AREA_HEIGHT; y++){
    			int lastx = PROBLEM_NAME_AREA_INDENT;
    			// First line, before problemname
    			g.drawLine(lastx,		y, lastx + PROBLEM_NAME_AREA_WIDTH - 1,		y);
    		
    			// problemName is 180 px wide plus indenting, with added space for gap
    			int x0 = lastx + PROBLEM_NAME_AREA_WIDTH + spaceBetweenDashes - 1; 
    			// Dashes stop once the next one would reach within 20 px of the right edge.
    			while(x0 + dashWidth < width - 20){
    				// Appropriate dash is added here
    				lastx = x0 + dashWidth;
    				g.drawLine(x0, y, lastx, y);
    				x0 = lastx + spaceBetweenDashes;
    			}
    		}
     		//Sets x-box to be visible only when hasFocus is true
    		xBox.setVisible(hasFocus);
    	}
    }

    /**
     *  A public inner class that represents the title on top of the panel.
     *  Displays the problem name and enable user to change problem name.
     */
    public class ProblemName extends JTextField implements EditableInterface{

		private static final long serialVersionUID = 1L;
		
		/**
		 * A single listener instance, so addListeners and removeListeners act on the same object.
		 */
		ProblemNameListener problemNameListener;
		/**
		 * The scroll offset recorded while focused. focusLost scrolls back to it when focus moves
		 * to the root pane.
		 */
		private int lastValidOffset;
		
		/**
	     * Creates a new TitlePane.
	     */
	    public ProblemName() {
	    	// Every new name field resets the enclosing break's prevName to the default name.
	    	prevName = MessageUtils.lookupMessage("problemBreak.defaultName");
	    	this.setText(prevName);
	    	this.setBackground(new Color(236,236,236));
	    	this.setBorder(new LineBorder(new Color(189, 189, 189)));
	    	this.setForeground(Color.black.darker());
	    	this.setFont(new Font("TI-Nspire", Font.BOLD, 12));
	    	
	    	this.setSize(new Dimension(PROBLEM_NAME_AREA_WIDTH, PROBLEM_NAME_AREA_HEIGHT));
	    	this.setPreferredSize(new Dimension(PROBLEM_NAME_AREA_WIDTH, PROBLEM_NAME_AREA_HEIGHT));
	    	
	    	this.setHorizontalAlignment(JTextField.CENTER);
	    	
	    	// The listeners are added by the break's addListeners.
	    	problemNameListener = new ProblemNameListener();
	    	// Removes the field's drop target, so nothing can be dropped into the name.
	    	setDropTarget(null);
	    }
	    
	    @Override
	    public void scrollRectToVisible(Rectangle r) {
	    	// When scrolling away we must not return to start of text
	    	if (hasFocus()) {
	    		super.scrollRectToVisible(r);
	    		// Scroll requests are honoured only while focused, and each one records the
	    		// resulting offset.
	    		lastValidOffset = this.getScrollOffset();
	    	}
	    }
	    
	    /**
	     * Expects a selection, which isCopyEnabled reports. The selected text is converted with
	     * the platform default charset and committed to the application clipboard manager.
	     */
	    @Override
		public void doCopy() {
	    	Application.getINSTANCE().getClipboardManager().ClipboardInit();
	    	final String contentType = "text/plain";
	    	ClipboardManager manager = Application.getINSTANCE().getClipboardManager();
			manager.ClipboardInit();
			manager.setClipboardContents(getSelectedText().getBytes(), getSelectedText().getBytes().length, contentType);
			manager.performCommonCodeCommit();
			updateProblemNameMenuActions();
		}
	    
	    @Override
		public void doCut() {
	    	// Fills the application clipboard first; JTextField.cut then removes the text and also
	    	// places it on the system clipboard.
	    	doCopy();
			super.cut();
			updateProblemNameMenuActions();
		}
	    
	    @Override
		public void doPaste() {
	    	// Pastes from the system clipboard.
	    	super.paste();
	    	// A paste may push the text past the limit, so the result is cut back to
	    	// MAXIMUM_NAME_LENGTH characters afterwards.
	    	if(getText().length() > MAXIMUM_NAME_LENGTH){
	    		setText(getText().substring(0, MAXIMUM_NAME_LENGTH));
	    	}
	    	updateProblemNameMenuActions();
		}
	    
	    @Override
		public void doDelete() {
	    	//do nothing
	    }
	    
	    @Override
		public void doRename() {
	    	//do nothing	
		}
	    
	    /**
	     * Besides returning the result, pushes it as 1 or 0 to the host menu entry identified by
	     * ID. The cut and paste checks below do the same for their own entries.
	     */
	    @Override
		public boolean isCopyEnabled() {
	    	boolean isEnabled = getSelectedText()!=null;
	    	int[] menuState = {isEnabled ? 1 : 0};
	    	int ID = 2013;
	    	HostApplication.updateMenu(getMyDocController().getExecContext().getId(), new int[] {ID}, menuState);
	    	return isEnabled;
	    }
	    
	    @Override
		public boolean isCutEnabled() {
	    	boolean isEnabled = getSelectedText()!=null;
	    	int[] menuState = {isEnabled ? 1 : 0};
	    	int ID = 2012;
	    	HostApplication.updateMenu(getMyDocController().getExecContext().getId(), new int[] {ID}, menuState);
	    	return isEnabled;
	    }
	    
	    @Override
		public boolean isPasteEnabled() {
	    	Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	    	// Paste is enabled only when the system clipboard offers plain string data.
	    	boolean isEnabled = systemClipboard.isDataFlavorAvailable(DataFlavor.stringFlavor);
	    	int[] menuState = {isEnabled ? 1 : 0};
	    	int ID = 2014;
	    	HostApplication.updateMenu(getMyDocController().getExecContext().getId(), new int[] {ID}, menuState);
	    	return isEnabled;
	    }
	    
	    @Override
		public boolean isDeleteEnabled() {
	    	return false;
	    }

	    @Override
		public boolean isRenameEnabled() {
	    	return false;
	    }
	    
	    /**
	     * Besides registering the listeners, makes the field editable; removeListeners makes it
	     * read-only.
	     */
	    public void addListeners(){
	    	this.addKeyListener(problemNameListener);
		    this.addFocusListener(problemNameListener);
		    this.addMouseListener(problemNameListener);
		    this.addMouseMotionListener(problemNameListener);
		    this.setEditable(true);
	    }
	    
	    public void removeListeners(){
	    	this.removeKeyListener(problemNameListener);
	    	this.removeFocusListener(problemNameListener);
	    	this.setEditable(false);
	    }
	    
	    public void updateProblemNameMenuActions(){
	    	// Editable actions are refreshed only when the manager is an NspireActionManager.
	    	if (mActionManager instanceof NspireActionManager){
	    		mActionManager.updateEditableActions();
	    	}
	    }
	    
	    public int getProblemNumberOfProblemName(){
	    	return ProblemBreak.this.getProblemNumber();
	    }

	    public class ProblemNameListener implements KeyListener,FocusListener,MouseInputListener{
	    	
	    	/**
	    	 * The selection range captured on focus gain or mouse release, restored on focus loss.
	    	 */
	    	private int selStart = 0;
	    	private int selEnd = 0;
	    	// KeyListener implementation
	    	
	    	public void keyPressed(KeyEvent e) {
	        	// Enter commits a non-empty name that differs from prevName and otherwise reverts
	        	// to prevName. It then moves focus to the break, which fires focusLost here; after
	        	// a commit the text equals prevName, so that call takes the revert branch and
	        	// rewrites the same text.
	        	int keyCode = e.getKeyCode();
	            switch (keyCode) {
	            	case KeyEvent.VK_ENTER:
	            		if(!problemName.getText().equals("") && !problemName.getText().equals(prevName)){
	            			renameProblem();
	            		}else{
		            		problemName.setText(prevName);
		            		problemName.repaint();
		            		problemName.revalidate();
	            		}
	            		ProblemBreak.this.requestFocus();
	            		break;

	            }
	        }
	    	
	    	public void keyReleased(KeyEvent e) {
	    		updateProblemNameMenuActions();
			}
	    	
	    	/**
	    	 * At exactly 256 characters further typed characters are consumed. Text already
	    	 * longer, for example 300 characters set programmatically, is cut to 256.
	    	 */
	    	public void keyTyped(KeyEvent e) {
	    		//Prevent additional inputs after 256 characters has been entered
	    		if(getText().length()==MAXIMUM_NAME_LENGTH){
	    			e.consume();
	    		//Truncate text that is already too long
	    		}else if(getText().length()>MAXIMUM_NAME_LENGTH){
	    			setText(getText().substring(0, MAXIMUM_NAME_LENGTH));
	    		}
			}
	    	
	    	/** FocusListener implementation */
		    public void focusGained(FocusEvent arg0) {
		    	//Use the doc controller of the publish view panel
	            if (mWnd != publishViewPanel.getmWnd()) {
	                mWnd = publishViewPanel.getmWnd();
	            }
				selectAll();
				selStart = ProblemName.this.getSelectionStart();
				selEnd = ProblemName.this.getSelectionEnd();
				updateProblemNameMenuActions();
				mWnd.getPublishViewPanel().getPagePanel().updateItemFocused(ProblemName.this);
	            mFocusManager.setCurrentFocusedComponent(ProblemName.this);
			}

		    /**
		     * Commits only while the field is showing, so a field taken off screen reverts to
		     * prevName instead. The remembered selection is then reapplied.
		     */
		    public void focusLost(FocusEvent arg0) {
		    	if(isShowing() && !problemName.getText().equals("") && !problemName.getText().equals(prevName)){
		    		renameProblem();
		    	}else{
		    		problemName.setText(prevName);
		    		problemName.repaint();
		    		problemName.revalidate();
		    	}
		    	// Preserve the selection in the text field
		    	problemName.setSelectionStart(selStart);
		    	problemName.setSelectionEnd(selEnd);
		    	// Scroll back to the last valid offset when losing focus to the root pane
		    	if (arg0.getOppositeComponent() instanceof JRootPane) {
	    			// Calls the JTextField method directly, because the override ignores requests
	    			// once focus has gone.
	    			ProblemName.super.scrollRectToVisible(new Rectangle(lastValidOffset,0,getWidth(),0));
		    	}	
			}
		    
		    public void mouseClicked(MouseEvent e) {}

			public void mouseEntered(MouseEvent e) {}

			public void mouseExited(MouseEvent e) {}

			public void mousePressed(MouseEvent e) {
				processProblemBreakMouseEvent(e);
			}
			public void mouseReleased(MouseEvent e) {
				// When the space bar tool does not take the release, the menu actions are
				// refreshed and the selection range is remembered.
				if(processProblemBreakMouseEvent(e))return;
				updateProblemNameMenuActions();
				selStart = ProblemName.this.getSelectionStart();
				selEnd = ProblemName.this.getSelectionEnd();

			}
			public void mouseDragged(MouseEvent e) {
				processProblemBreakMouseEvent(e);
			}
			public void mouseMoved(MouseEvent e) {
				processProblemBreakMouseEvent(e);
			}
	    }
	}

    /**
     * Undo entry for deleting a problem. Its constructor snapshots the problem's components and
     * the page panel's component state, so it must be built before the native delete. The wrapper
     * hands prevUndoData in through setInfoToKeep, and it is passed back in Undo and Redo.
     */
    private class ProblemBreakDeleteUndoRedo implements PublishViewUndoableEdit{
    	
    	private RemoveProblemUndoInfo undoInfo;
	    private long prevUndoData;
	    private ArrayList<PagePanel.ComponentHash> initialStateOfComponentsBeforeDelete;
	    
		public ArrayList<PagePanel.ComponentHash> getInitialStateOfComponentsBeforeDelete() {
			return initialStateOfComponentsBeforeDelete;
		}

	    public ProblemBreakDeleteUndoRedo(){
	    	undoInfo = new RemoveProblemUndoInfo(getProblemNumber(),getParentPage().getPageNumber(), getLocation());
	    	initialStateOfComponentsBeforeDelete = getMyDocController().getPublishViewPanel().getPagePanel().createInitialStateListOfComponents();
	    }
	    
    	/**
    	 * Selects the recorded sheet, then searches the page panel for components against the
    	 * snapshot for the problem's number. It sets the shared insert position one pixel above
    	 * the old location with context insertion on, turns off card selection and the make-space
    	 * step, runs the native undo, and restores components, z-order, the active card and focus
    	 * in that order.
    	 */
    	@Override
		public void Undo() {
    		PagePanel pagePanel = getMyDocController().getPublishViewPanel().getPagePanel();
    		
    		pagePanel.setCurrentReportPageIndex(undoInfo.getMySheet()-1);
    		
    		pagePanel.searchComponentsBasedOnFinalState(initialStateOfComponentsBeforeDelete,undoInfo.getProblemNumber());
    		
    		// Insert the problem break again at its previous location
    		ProblemBreak.initProblemBreak(undoInfo.getPreviousLocation().x,undoInfo.getPreviousLocation().y-1,true);
    		
    		PublishViewUtilities.setAllowSelectCard(false);
    		// We have done space before the insert position, save one insert/delete
            PublishViewUtilities.setMakeSpaceBeforeAddingProblem(false);  		
    		
    		PublishViewWrapper.UndoCommonCodeFunction(prevUndoData);
    		pagePanel.recreateComponentsWithInitialState(initialStateOfComponentsBeforeDelete);
    		
    	    undoRemoveProblem(undoInfo);
    	    
    	    pagePanel.setOriginalZOrderForAllItems();
    	    // We have now restored the Z-order, now we can set last viewed card
    	    ApplWrapper.DoCommand(getMyDocController().getExecContext().getId(), 2036, undoInfo.getPrevActiveCardIdx());
    		// Expects the native undo to have recreated a break under the recorded number.
    		pagePanel.getProblem(undoInfo.getProblemNumber()).requestFocus();
    		
    		//Enable Redo's icon (UndoRedoManager)
        	PublishViewWrapper.enableUndoRedoCmds();
        	// Turned back on after the native undo, having been switched off above.
        	PublishViewUtilities.setMakeSpaceBeforeAddingProblem(true);
		}

		@Override
		public void Redo() {
			mWnd = getMyDocController();
			
			// A fresh snapshot replaces the stored one before the native redo, and is then passed
			// to redoRemoveProblem. Any later Undo uses this snapshot.
			initialStateOfComponentsBeforeDelete = mWnd.getPublishViewPanel().getPagePanel().createInitialStateListOfComponents(); 
			mWnd.getPublishViewPanel().getPagePanel().setCurrentReportPageIndex(undoInfo.getMySheet()-1);

			PublishViewWrapper.RedoCommonCodeFunction(prevUndoData);
			
			redoRemoveProblem(initialStateOfComponentsBeforeDelete);
	        	
			//Enable Undo's icon (UndoRedoManager)
			PublishViewWrapper.enableUndoRedoCmds();
		}

		@Override
		public void Do() {
	        // Nothing to do here
		}

		@Override
		public void setInfoToKeep(long prevUndoData) {
			this.prevUndoData = prevUndoData;
			
		}

		@Override
		public long getInfoToKeep() {
			return prevUndoData;
		}

    }
	
    private class ProblemBreakPopUpMenu extends PublishViewPopupMenu {
        
		private static final long serialVersionUID = 2868426376315653611L;

		public ProblemBreakPopUpMenu() {

        	// The only entry is the remove-problem-break action from the action manager.
        	add(GuiUtils.createMenuItem(mActionManager.getAction("action.publishView.removeProblemBreak")));
        }
    }   
	/**
	 * The component kinds recorded for undo, which select how undoRemoveProblem rebuilds each one.
	 */
	public enum ComponentType{NSPIRE_OBJECT,IMAGE,VIDEO,TEXTBOX}

	/**
	 * Collects, at construction, an undo record for every component of the given problem on every
	 * page, along with the break's sheet and location and the active card index.
	 */
	private class RemoveProblemUndoInfo{
		private ArrayList<PVComponentUndoInfo> listOfRemovedComponents = new ArrayList<PVComponentUndoInfo>();
		private int problemNumber, mySheet,prevActiveCardIdx;
		private Point previousLocation;

		public int getPrevActiveCardIdx() {
			return prevActiveCardIdx;
		}

		public ArrayList<PVComponentUndoInfo> getListOfRemovedComponents(){
			return listOfRemovedComponents;
		}
		
		public RemoveProblemUndoInfo(int problemNumber, int mySheet, Point previousLocation){
			this.mySheet = mySheet;
			this.previousLocation = previousLocation;
			this.problemNumber = problemNumber;
			// The returned index is kept so that Undo can reactivate that card.
			prevActiveCardIdx = PublishViewUtilities.setCurCardIdxForInsert(); //also save active card
			List<PublishViewPage> pages = getMyDocController().getPublishViewPanel().getPagePanel().getReportPages();
			int sheet;
			DrawPanel dp;
			int nSheets;
			for (sheet=0, nSheets = pages.size(); sheet<nSheets; sheet++) {
				dp = pages.get(sheet).getDrawPanel();
				int nChilds = dp.getLayeredPane().getComponentCount();
				for (int i=0; i<nChilds; i++) {
					if (dp.getLayeredPane().getComponent(i) instanceof PublishViewComponent) {
						PublishViewComponent curComp = (PublishViewComponent)dp.getLayeredPane().getComponent(i);
						if (curComp.getProblemNumber() == problemNumber) {		
							// The type defaults to NSPIRE_OBJECT and is overwritten for images,
							// videos and text boxes. Any other text pane is recorded as an
							// Nspire object. Sheets are stored 1-based.
							PVComponentUndoInfo undoInfo = new PVComponentUndoInfo(problemNumber,curComp.getCardNumber(),sheet + 1,curComp.getLocation(), curComp.getSize(), curComp.getSavedZOrder(),curComp.getIndexInPage(),ComponentType.NSPIRE_OBJECT,false);
							if(curComp.getCompToResize() instanceof PublishViewImage){
								PublishViewImage pvi = (PublishViewImage)curComp.getCompToResize();
								undoInfo.setCompType(ComponentType.IMAGE);
								// The image's undo path is stored so that undo can read the file
								// again.
								undoInfo.setImgPath(pvi.getImageUndoPath());
							}else if(curComp.getCompToResize() instanceof PublishViewVideo){
								PublishViewVideo pvv = (PublishViewVideo)curComp.getCompToResize();
								undoInfo.setCompType(ComponentType.VIDEO);
								// The player URL is stored so that undo can reopen the video.
								undoInfo.setVideoUrl(pvv.getUrlPlayer());
							} else if(curComp.getCompToResize() instanceof PublishViewTextPane){
								PublishViewTextPane pvtp = (PublishViewTextPane)curComp.getCompToResize();
								if(pvtp.getType()==PublishViewTextPane.TEXT_BOX){
									undoInfo.setCompType(ComponentType.TEXTBOX);
									// The text box's styled document is kept so that undo can
									// rebuild the box with its content.
									undoInfo.setPvTextPaneDoc(pvtp.getStyledDocument());
								}
							}
							listOfRemovedComponents.add(undoInfo);
						}
					}
				}
			}
		}
		
		public int getMySheet(){
			return mySheet;
		}
		
		public Point getPreviousLocation(){
			return previousLocation;
		}
		
		public int getProblemNumber(){
			return problemNumber;
		}
	}
}
