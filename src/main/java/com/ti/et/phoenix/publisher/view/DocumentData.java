/*
 * A white panel of fixed one-inch height that shows a read-only PublishViewTextPane, made by the
 * overridable getPVTextPane, in its centre. One listener takes focus and mouse events from both
 * the panel and its text pane. Press, release, drag and move events go to the current document's
 * page panel, but only while that panel's space bar is alive or a zombie. When focus moves to a
 * component other than a DocumentData or a text pane inside one, the page listener is told to
 * update its components.
 */
package com.ti.et.phoenix.publisher.view;

import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.view.IDocFocusManager;
import com.ti.et.phoenix.publisher.model.ScreenManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.event.MouseInputListener;

public class DocumentData extends JPanel {
	private static final long serialVersionUID = 8292013829747112336L;

	/**
	 * These pixel sizes are converted from inches once, when the class loads; TEXTFIELD_HEIGHT
	 * sets the panel's height for every width.
	 */
	public static final int TEXTFIELD_HEIGHT = ScreenManager.getInstance().inchesToPixels(1.0);

	public static final int SPACE_HEIGHT = ScreenManager.getInstance().inchesToPixels(0.25);
	public static final int SPACE_WIDTH = ScreenManager.getInstance().inchesToPixels(0.75);
	
	public static final int FOOTER_HEIGHT = ScreenManager.getInstance().inchesToPixels(0.4);
	
    public PublishViewTextPane textField;

	public DocumentData(int w, int h, PublisherViewDirHandler pvDirHandler) {
		super(new BorderLayout());
		
		// Create sub-components
		textField = getPVTextPane(h, pvDirHandler);
		textField.setEditable(false);
		textField.setBackground(Color.WHITE);
		add(textField, BorderLayout.CENTER);

		// Data	
		setDocumentDataWidth(w);
		setBackground(Color.WHITE);	
		
		// Add ourselves as a focus and mouse listener.
		setFocusable(true);
		// The field is declared at the end of the class; it is assigned before it is registered so
		// that one instance serves the panel and the pane.
		documentDataListener = new DocumentDataListener();
		addFocusListener(documentDataListener);
		addMouseListener(documentDataListener);
		addMouseMotionListener(documentDataListener);		
		// The text pane covers the panel, so its mouse events are routed the same way.
		textField.addMouseListener(documentDataListener);
		textField.addMouseMotionListener(documentDataListener);
	}
	
	/**
	 * Get the PublishViewTextPane jtextpane for the datafield.
	 * This method exists so it can be overidden in other environments
	 * such as Publish Preview.
	 * 
	 * @param fontSize the chosen font size.
	 * @param pvDirHandler the directory handler passed to the text pane.
	 * @return a valid PublishViewTextPane instance.
	 */
	public PublishViewTextPane getPVTextPane(int fontSize, PublisherViewDirHandler pvDirHandler){
		return new PublishViewTextPane("", fontSize, pvDirHandler);
	}	
	
	public PublishViewTextPane getTextField() {
		return textField;
	}

	/**
	 * Preferred, maximum and minimum sizes are set to the same value, so layouts that honour them
	 * keep the panel exactly w by TEXTFIELD_HEIGHT.
	 */
	public void setDocumentDataWidth(int w) {
		setPreferredSize(new Dimension(w, TEXTFIELD_HEIGHT));
		setMaximumSize(new Dimension(w, TEXTFIELD_HEIGHT));
		setMinimumSize(new Dimension(w, TEXTFIELD_HEIGHT));
	}

	/**
	 * Returns false when there is no publish view panel or the space bar is neither alive nor a
	 * zombie. A null event returns true without forwarding, which lets callers ask whether the
	 * event would be handled.
	 */
	public boolean processDocumentDataMouseEvent(MouseEvent e) {
		
		IDocFocusManager vPageFocusManager =  (IDocFocusManager) Application.getINSTANCE().getDocumentApp().getFocusManager();
		PublishViewPanel reportPanel = vPageFocusManager.getCurrentDocController().getPublishViewPanel();

		if (reportPanel == null) return false;
		
		PagePanel viewPagePanel = reportPanel.getPagePanel();
		
		// Check if there is anything to handle.
		if(!(viewPagePanel.isSpaceBarAlive() || viewPagePanel.isSpaceBarZombie())) {
			return false;
		}
		
		if (e == null) {
			return true;
		}
		
		viewPagePanel.processMouseInputEvent(e.getX(), e.getY(), this, e);
		
		return true;
	}		
	
	private class DocumentDataListener implements FocusListener, MouseInputListener {
		public void focusGained(FocusEvent arg0) {
		}

		public void focusLost(FocusEvent arg0) {
			// The opposite component may be null, and then neither instanceof test matches, so the
			// update branch runs.
			boolean isPVTextPane = false;
			if (arg0.getOppositeComponent() instanceof PublishViewTextPane
					&& arg0.getOppositeComponent().getParent() instanceof DocumentData) {
				isPVTextPane = true;
			}	
			
			if (isPVTextPane || arg0.getOppositeComponent() instanceof DocumentData) {
				// Don't do anything
			} else {
				PublishViewPanel reportPanel = Application.getINSTANCE().getDocumentApp().focusManager()
						.getCurrentDocController().getPublishViewPanel();
				reportPanel.getPagePanel().getReportPage().getPublishViewPageListener().updateComponents(false, false);
			}
		}

		public void mouseClicked(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent arg0) {
		}

		public void mouseExited(MouseEvent arg0) {
		}

		/**
		 * Clicked, entered and exited are ignored; only press, release, drag and move reach
		 * processDocumentDataMouseEvent.
		 */
		public void mousePressed(MouseEvent e) {
			processDocumentDataMouseEvent(e);
		}

		public void mouseReleased(MouseEvent e) {
			processDocumentDataMouseEvent(e);
		}

		public void mouseDragged(MouseEvent e) {
			processDocumentDataMouseEvent(e);
		}

		public void mouseMoved(MouseEvent e) {
			processDocumentDataMouseEvent(e);
		}		
		
	}
	
    public DocumentDataListener documentDataListener;
}
