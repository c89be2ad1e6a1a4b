package com.ti.et.phoenix.publisher.view;

import com.ti.et.nspirews.controller.NspireActionManager;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.IDocumentApplication;
import com.ti.et.phoenix.app.controller.EditableInterface;
import com.ti.et.phoenix.utils.MessageUtils;
import com.ti.et.phoenix.utils.PlatformManagement;
import com.ti.et.phoenix.utils.TIFileChooser;
import com.ti.et.userPropertyManagement.implementation.IUserPropertyManagement;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Path field with Browse and Refresh buttons. What a load does depends on the parent. An
 * ImageAndVideoPanel loads on a new thread. A PublishViewPreviewPanel loads on the calling thread.
 */
public class BrowsePanel implements ActionListener {
	// Components in the Browse Panel.
	private JPanel parent;
	private JButton pathBrowse, browseRefresh;
	private PathTextField pathTextField;

	private TIFileChooser chooser;

	
	private boolean isFilesOnly;

	/**
	 * isFilesOnly sets both the chooser's selection mode here and which dialog opens on Browse.
	 * Files-only uses showDialog; otherwise it uses showDirDialog.
	 */
	public BrowsePanel(JPanel parent, boolean isFilesOnly) {
		this.parent = parent;
		this.isFilesOnly = isFilesOnly;
		// Create the TI filechooser with the documents folder as parent dir.
		chooser = new TIFileChooser(PlatformManagement.getDocumentsFolder(), JFileChooser.OPEN_DIALOG,
								PlatformManagement.isMac());
		
		if (isFilesOnly){
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		} else {
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		}

		// The preview panel picks documents, so it gets the document title. Every other parent
		// gets the objects title.
		String key = "browsePanel.dialog.pvobjects.title";
		if (parent instanceof PublishViewPreviewPanel){
			key = "browsePanel.dialog.tinspiredoc.title";
		}
		chooser.setDialogTitle(MessageUtils.lookupMessage(key));
		chooser.setApproveButtonText(MessageUtils.lookupMessage("browsePanel.dialog.approveText"));
		chooser.setApproveButtonToolTip(MessageUtils.lookupMessage("browsePanel.dialog.approveTooltip"));
	}

	/**
	 * Must run before updateParentPanel, getFolderPath or setActiveComponent, because the field and
	 * buttons they use are created here.
	 */
	public JPanel createBrowsePanel() {
		// The system path for the panel.
		final JLabel tnsDocLabel = new JLabel();
		pathTextField = new PathTextField();
		pathTextField.setPreferredSize(new Dimension(40, 32));

		pathTextField.addActionListener(this);		

		pathBrowse = new JButton();
		pathBrowse.setText(MessageUtils.lookupMessage("browsePanel.path.button"));
		pathBrowse.setPreferredSize(new Dimension(25, 20));
		pathBrowse.setToolTipText(MessageUtils.lookupMessage("browsePanel.path.button.desc"));
		pathBrowse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Get the last stored folder from User Preferences, if any.
				String file = getStoredFolder();
				// Each browse reopens the chooser at the remembered folder rather than at the last
				// dialog position.
				chooser.setParentDir(file);

				int retval;
				if (isFilesOnly){
					retval = chooser.showDialog(Application.getINSTANCE().getMainFrame());
				} else {
					retval = chooser.showDirDialog(Application.getINSTANCE().getMainFrame());
				}
				
				// Did the User hit open button?
				if (retval == JFileChooser.APPROVE_OPTION) {
					File openedFile = chooser.getSelectedFile();
					
					// Only an existing file or folder is taken. Anything else shows an error
					// naming the file and leaves the field unchanged.
					if((openedFile.isDirectory() || openedFile.isFile()) && openedFile.exists()) {
						pathTextField.setText(openedFile.getAbsolutePath());
						// Selectors stay disabled until the reload ends, so a second browse or
						// refresh cannot start another load meanwhile.
						setSelectorsEnabled(false);
                		
                		// Load the new images
                		if (BrowsePanel.this.parent instanceof ImageAndVideoPanel) {
                	        // Image loading runs off the event thread. Re-enabling the Swing
                	        // components is posted back to it with invokeLater.
                	        Runnable runnable = new Runnable() {
                	            public void run() {
                	                updateParentPanel();
                	        		SwingUtilities.invokeLater(new Runnable(){
                						public void run(){
                	             	          setSelectorsEnabled(true);
                	                  	}
                	        		});
                	            } 
                	        }; 
                	        new Thread(runnable).start();
	                	} else if (BrowsePanel.this.parent instanceof PublishViewPreviewPanel) {
                        	// The preview reloads synchronously, so the selectors can be
                        	// re-enabled right after.
                        	updateParentPanel();
                        	 setSelectorsEnabled(true);
	                	}
					} else {
						JOptionPane.showMessageDialog(Application.getINSTANCE().getMainFrame(),
								MessageUtils.wordWrap(MessageUtils.formatMessage(
										"documentOpenDialog.documentNonExistent.text", openedFile.getName())),
								MessageUtils.lookupMessage("documentOpenDialog.documentNonExistent.title.text"),
								JOptionPane.ERROR_MESSAGE);
					}
				}
			}

			/**
			 * Gets the last stored folder for the parent panel, or a default location.
			 *
			 */
			private String getStoredFolder() {	
				// ImageAndVideoPanel uses its stored folder, or the preloaded images folder on
				// first use. Other parents use the stored preview path, or the documents folder
				// plus a localized subfolder. Any path that no longer exists falls back to the
				// application documents folder.
				String path = "";

				if (BrowsePanel.this.parent instanceof ImageAndVideoPanel) {
					// Get the last stored folder from User Preferences, if any.
					path = Application.getINSTANCE().getApp().getUserPropertyManager()
							.getUserProperty("publishView.imageAndVideoPanel.lastFolder");
					if(path == null) {
						// First time it's been opened so use default location
						path = PlatformManagement.getPreLoadedImagesFolder(); 
					}
				} else {
					path = PlatformManagement.getApplicationDocumentsFolder() 
								+ File.separator 
								+ MessageUtils.lookupMessage("app.gettingStarted.relocate.folder");
					
					// Get the last stored folder from User Preferences, if any.
					String userStoredPath = Application.getINSTANCE().getApp().getUserPropertyManager()
							.getUserProperty("publishView.previewPanel.lastFolder");
					if(userStoredPath != null) {
						// Use the stored location instead of the default one
						path = userStoredPath; 
					}					
				}
				
				// Does the folder exist.  If not, re-point to the application documents folder.
				File storedLocationFile = new File(path);
				if (!storedLocationFile.exists()){
					path = PlatformManagement.getApplicationDocumentsFolder();
				}
				
				return path;
			}
		});

		String fileName = MessageUtils.lookupMessage("action.browsePanel.refresh.smallIcon");
		ImageIcon imageIcon = Application.getINSTANCE().getResourceManager().createImageIcon(fileName);
		browseRefresh = new JButton(imageIcon);
		browseRefresh.setName(MessageUtils.lookupMessage("action.browsePanel.refresh.name"));
		browseRefresh.setToolTipText(MessageUtils.lookupMessage("action.browsePanel.refresh.text"));
		browseRefresh.setPreferredSize(new Dimension(25, 20));
		browseRefresh.addActionListener(this);

		JPanel browsePanel = new JPanel();
		
		browsePanel.setLayout(new BoxLayout(browsePanel, BoxLayout.LINE_AXIS));
		
		String key = "browsePanel.path.border.pvobjects.text";
		if (parent instanceof PublishViewPreviewPanel){
			key = "browsePanel.path.border.tinspiredocs.text";
		}
		browsePanel.setBorder(BorderFactory.createTitledBorder(MessageUtils.lookupMessage(key)));

		browsePanel.add(tnsDocLabel);
		browsePanel.add(pathTextField);
		browsePanel.add(pathBrowse);
		browsePanel.add(browseRefresh);

		return browsePanel;
	}

	// Reloads the parent panel from the current path.
	public void updateParentPanel() {
		final IUserPropertyManagement propertyManager = Application.getINSTANCE().getApp()
				.getUserPropertyManager();

		// The typed path is passed on and saved even when it does not exist or is empty. Only a
		// non-empty missing path triggers the warning.
		if (parent instanceof ImageAndVideoPanel) {
			((ImageAndVideoPanel) parent).updateImagesAndVideoList(getFolderPath());
			// Save the new folder location for loading next time.
			propertyManager.setUserProperty("publishView.imageAndVideoPanel.lastFolder", getFolderPath());

			// If a non-empty path doesn't exist, warn the user. This reload runs on a plain thread,
			// so the warning is shown on the event thread.
			if(!(new File(getFolderPath()).exists()) && !"".equals(getFolderPath())) {
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						JOptionPane.showMessageDialog(Application.getINSTANCE().getMainFrame(),
																					MessageUtils.lookupMessage("browsePanel.tinspiredocs.message.folderexists"),
																					null, JOptionPane.WARNING_MESSAGE);
					}
				});
			}
		}
		else if (parent instanceof PublishViewPreviewPanel) {
			PublishViewPreviewPanel viewPreviewPanel = (PublishViewPreviewPanel) parent;
			// The open document is closed before the new path is checked, so an invalid path
			// leaves the preview empty.
			viewPreviewPanel.closeCurrentDocument();
			
			File previewFile = new File(getFolderPath());
			// Only an existing regular file is previewed and remembered. An empty path quietly
			// clears the document path, and any other path warns.
			if (previewFile.exists() && previewFile.isFile()){
				viewPreviewPanel.updateCardsPreview(getFolderPath());
				// Save the new folder location for loading next time.		
				propertyManager.setUserProperty("publishView.previewPanel.lastFolder", getFolderPath());
				
			} else {
				if("".equals(getFolderPath())) {
					viewPreviewPanel.setTnsPath("");
				} else if(!"".equals(getFolderPath())) {
					JOptionPane.showMessageDialog(Application.getINSTANCE().getMainFrame(),
																					MessageUtils.lookupMessage("browsePanel.pvobjects.message.fileexists"),
																					null, JOptionPane.WARNING_MESSAGE);
				
				}
			}
		}

		// The field is narrow, so the tooltip shows the full path. It is set on the event thread.
		final String folderPath = getFolderPath();
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				pathTextField.setToolTipText(folderPath);
			}
		});
	}

	public String getFolderPath() {
		return pathTextField.getText();
	}
	
	public TIFileChooser getChooser() {
		return chooser;
	}

	public void setChooser(TIFileChooser chooser) {
		this.chooser = chooser;
	}	
	
	private void setSelectorsEnabled(boolean bEnabled) {
		pathTextField.setEnabled(bEnabled);
		pathBrowse.setEnabled(bEnabled);
		browseRefresh.setEnabled(bEnabled);
	}
	
	public void setActiveComponent(boolean enabled) {
		setSelectorsEnabled(enabled);
	}

	/**
	 * Reloads the parent panel when Enter is pressed in the path field or
	 * the refresh button is clicked.
	 */
	public void actionPerformed(ActionEvent arg0) {
		// JTextField fires on Enter, so this handles Enter in the path field or a Refresh click.
		// Other sources are ignored.
		if(arg0.getSource().equals(pathTextField) || arg0.getSource().equals(browseRefresh)) {
			setSelectorsEnabled(false);
			
    		// Load the new images
    		if (parent instanceof ImageAndVideoPanel) {
    	        Runnable runnable = new Runnable() {
    	            public void run() {
    	                updateParentPanel();
    	                parent.revalidate();
    	        		SwingUtilities.invokeLater(new Runnable(){
    						public void run(){
    	             	          setSelectorsEnabled(true);
    	                  	}
    	        		});
    	            } 
    	        }; 
    	        new Thread(runnable).start();
        	} else if (parent instanceof PublishViewPreviewPanel) {
            	updateParentPanel();
        		parent.revalidate();
            	 setSelectorsEnabled(true);
        	}
		}
	}
	
	/**
	 * Path field that plugs into the application's edit actions. Cut, copy and paste work on its
	 * text; rename and delete never apply.
	 */
	private class PathTextField extends JTextField implements
			EditableInterface, FocusListener, CaretListener {

		private static final long serialVersionUID = -7090115826620688921L;

		public PathTextField() {
			addFocusListener(this);			
			addCaretListener(this);			
		}		
		
		// Do nothing for rename or delete.
		public void doCut() {
			cut();
		}

		public void doCopy() {
			copy();
		}

		public void doPaste() {
			paste();
		}
		
		public void doRename() {
			// Do nothing.
		}

		public void doDelete() {
			// Do nothing.
		}

		public boolean isCutEnabled() {
			// Cut and copy are offered only while some text is selected.
			return getSelectedText() != null;
		}

		public boolean isCopyEnabled() {
			return getSelectedText() != null;
		}

		public boolean isPasteEnabled() {
			// Paste is offered whenever the clipboard holds plain text.
			return Application.getINSTANCE().getClipboardManager()
					.isDataTypeAvailable("text/plain");
		}

		public boolean isRenameEnabled() {
			return false;
		}

		public boolean isDeleteEnabled() {
			return false;
		}

		public void focusGained(FocusEvent arg0) {
			// Registering as the focused component makes the shared edit actions target this
			// field.
			Application.getINSTANCE().getDocumentApp().getFocusManager().setCurrentFocusedComponent(this);
		}

		public void focusLost(FocusEvent arg0) {
			// Don't care.
		}

		/**
		 * Update the Editable interface methods.
		 */
		public void caretUpdate(CaretEvent e) {
			// Check to see if the Cut/Copy/Paste menu-items need to be enabled
			// now.
	        IDocumentApplication mApp = Application.getINSTANCE().getDocumentApp();
	        // Moving the caret can change the selection, so cut/copy/paste enablement is
	        // refreshed. This happens only under an NspireActionManager.
	        if (mApp.getActionManager() instanceof NspireActionManager) {
				mApp.getActionManager().updateEditableActions();
	        }		
		}
	}
}
