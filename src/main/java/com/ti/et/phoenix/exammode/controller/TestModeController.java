package com.ti.et.phoenix.exammode.controller;

import com.ti.et.education.commproxy.IPressToTestSettings;
import com.ti.et.phoenix.app.ADocumentApplication;
import com.ti.et.phoenix.app.AppDelegateManager;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.jni.ApplWrapper;
import com.ti.et.phoenix.screenCapture.ScreenShotWindow;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Holds the test-mode flag and sends "TestModeEnabled" change events to registered listeners.
 * getInstance() provides the shared instance.
 */
public class TestModeController {
	
	private static TestModeController instance = null;

	private final PropertyChangeSupport support;
	
	private boolean testModeEnabled = false;
	
	private static IPressToTestSettings ptt = null;

	private static final Logger LOG = Logger.getLogger(TestModeController.class.getName());
	
	public static TestModeController getInstance(){
		// The class lock ensures that concurrent first calls create only one instance.
		synchronized (TestModeController.class) {
			if(instance == null){
				instance = new TestModeController();
			}
		}
		return instance;
	}

	public TestModeController() {
		support = new PropertyChangeSupport(this);
	}
	
	public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }
	
	public boolean isTestModeEnabled() {
		return testModeEnabled;
	}

	public void setTestModeEnabled(boolean testModeEnabled) {
		// PropertyChangeSupport sends nothing when the old and new values are equal. Listeners
		// that call isTestModeEnabled() during the event still see the previous value, because the
		// field is assigned on the next line.
		support.firePropertyChange("TestModeEnabled", this.testModeEnabled, testModeEnabled);
		this.testModeEnabled = testModeEnabled;
		// Both entering and leaving test mode replace the clipboard with a transferable that
		// offers no flavors. Nothing copied on one side of the switch can then be pasted on the
		// other.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new EmptyClipBoard(), null);
		// Selecting everything and then deleting it clears the screenshot window's contents.
		ScreenShotWindow.getInstance().selectAll();
		ScreenShotWindow.getInstance().delete();
		if(testModeEnabled){
			// The settings from setPTTSettings must be present before test mode is enabled,
			// because the exam code is read from them here.
			ApplWrapper.enterExamMode(ptt.getExamCode());
			LOG.log(Level.INFO, "Test mode started: " + ptt.getExamCode());
		}else{
			ApplWrapper.dismissDialogs();
			
			// Leaving exam mode and sending WILL_FORCE_CLOSE run later on the event thread.
			// Dialogs are dismissed right away, on the calling thread.
			SwingUtilities.invokeLater(() ->{
					ApplWrapper.quitExamMode();
					Application.getINSTANCE().getAppDelegateManager().notifyDelegates(AppDelegateManager.NotifyDelegates.WILL_FORCE_CLOSE);
				
				LOG.log(Level.INFO, "Test mode finished");
			});
		}
		
		
		// Reinitialize the document view with a fresh document.
		SwingUtilities.invokeLater(() -> {
			// invokeLater runs tasks in the order they were queued. When disabling, the fresh
			// document therefore opens after the quit task has run.
			ADocumentApplication app = (ADocumentApplication)Application.getINSTANCE().getApp();
			app.updateIntendedPageSize();
			app.openDocument(null);
		});
	}
	
	/**
	 * A utility method to centralize the "test mode transition checks", which are:
	 * "any unsaved work?", next.  After the unsaved work (if any) is saved/discarded,
	 * "is it OK to safely close the TI-Nspire?"
	 * 
	 * @return True if we can safely change to or from test mode.  False otherwise (if the
	 * 		delegates refused to close or the "OK to Close" check failed).
	 * 		This should be tested prior to trying to change test mode states.
	 */
	public boolean canChangeTestMode(){
		boolean changeable = false;
		
		Application application = Application.getINSTANCE();
        // The close check runs only after every delegate has accepted WILL_CLOSE. Both checks must
        // pass.
        if( application.getAppDelegateManager().notifyDelegates( AppDelegateManager.NotifyDelegates.WILL_CLOSE ) ){
	        if(application.canCloseParentApp()){
	        	changeable = true;
	        }
	    }
        
        return changeable;
	}
	
	/**
	 * This is static, so every TestModeController reads the same settings. Set it before calling
	 * setTestModeEnabled(true).
	 */
	public static void setPTTSettings(IPressToTestSettings ptt){
		TestModeController.ptt = ptt;
	}
	
	public static IPressToTestSettings getPTTSettings(){
		return ptt;
	}
	
	/**
	 * Offers no data flavors, so a paste finds nothing. getTransferData always throws.
	 */
	class EmptyClipBoard implements Transferable{
		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[0];
		}
		
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			  return false;
			}
		  
		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
			throw new UnsupportedFlavorException(flavor);
			}
	}
}
