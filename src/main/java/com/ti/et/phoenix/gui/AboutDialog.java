/*
 * Builds the modal About dialog: a background image label and a transparent, absolutely positioned
 * foreground panel share one grid cell, so text appears painted over the image. The constructor
 * runs init, which builds every component through the create and get helpers, packs the dialog and
 * places it relative to the main frame. Most text comes from message lookups, and in debug runs
 * the locale marker is stripped from them. The two link labels open a browser when clicked,
 * showing an error dialog if the launch throws. The OK button or any hide disposes the dialog, so
 * each instance is shown once.
 */
package com.ti.et.phoenix.gui;

import com.ti.education.utils.gui.EscapeDialog;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.ProductConfig;
import com.ti.et.phoenix.app.TISDAWrapper;
import com.ti.et.phoenix.jni.ApplWrapper;
import com.ti.et.phoenix.utils.GuiUtils;
import com.ti.et.phoenix.utils.MessageUtils;
import com.ti.et.utils.upgrade.util.LinksConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

public class AboutDialog extends EscapeDialog
{
	private static final long serialVersionUID = -7407821410914727980L;
	private static final Logger LOG = Logger.getLogger(
			AboutDialog.class.getName());

	/*** The application local instance */
	private Application mApp;

	// attributes
	private JLabel appNameLabel;
	private JLabel backgroundLabel;
	private JScrollPane copyrightScrollPane;
	private JPanel foregroundPanel;
	private JPanel linkPanel;
	private JPanel privacyPolicyLinkPanel;
	private JLabel versionLabel;
	private JPanel expirationPanel;
	private JPanel licensePanel;
	private JButton okBtn;

	/**
	 * Red, RGB 239,0,0; the build text's HTML uses the same value as hex #EF0000.
	 */
	private final Color LABEL_COLOR = new Color(239, 0,  0);
	private final Font LABEL_FONT = new Font("Helvetica Neue LT", Font.PLAIN, 13);

	private static final String DEBUG_STRING_PREFIX_REGEX = "@\\[en\\]@";

	public AboutDialog(Application mApp)
	{
		super(mApp.getMainFrame(), true);
		this.mApp = mApp;
		init();
	}

	protected void init()
	{
		// Components are built before pack, because pack sizes the dialog from their preferred
		// sizes; location is set last so it uses the packed size.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setName(MessageUtils.lookupMessage("about.name"));
		initComponents();
		setResizable(false);
		pack();
		setLocationOnScreen();
	}

	private void setLocationOnScreen() {
		// Centers over the main frame first; the listener below corrects the position only after
		// the dialog is on screen, when its real location can be read.
		setLocationRelativeTo(mApp.getMainFrame());
		addComponentListener(new ComponentAdapter() {
			@Override
			public final void componentShown(ComponentEvent event) {
				// Runs on each show: if the bottom or right edge passes the default screen size,
				// the dialog is re-centered on the screen instead.
				double bottomY = getLocationOnScreen().getY() + getHeight();
				double rightX = getLocationOnScreen().getX() + getWidth();
				Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
				if(bottomY > d.getHeight() || rightX > d.getWidth()) {
					setLocationRelativeTo(null);
				}
			}
		});
	}
	
	private String getAppNameText()
	{
		String appNameText;
		// Builds bold, centered HTML: the title alone for a paid build with license checks on,
		// title plus the trial message when unpaid, and title plus "DEV BUILD" when license checks
		// are off.
		appNameText = "<html><b><center>"+ProductConfig.getAppTitle(); 

		if (ApplWrapper.isLicenseCheckEnabled()) {
			// case check the app version
			if (!TISDAWrapper.getInstance().isPaidVersion()) {
				appNameText += "<br>"+MessageUtils.lookupMessage("app.versionType.trial");
			}
		}
		else {
			appNameText += "<br>DEV BUILD";
		}
		appNameText += "</b><center></html>";

		return appNameText;
	}

	private String getCopyright() {
		// Copyright.
		String copyrightUntilYear = MessageUtils.lookupMessage("about.copyright.untilYear");
		// by default use this.
		String copyrightText = MessageUtils.formatMessage( "about.copyright", new String[]{copyrightUntilYear} ); //$NON-NLS-1$

		// check if we are running SafeNet and append license check info.
		if( TISDAWrapper.getInstance().isSafenet() ) {
			int idx = copyrightText.lastIndexOf( "</div>" );
			copyrightText = copyrightText.substring( 0, idx ) +
					MessageUtils.lookupMessage("about.copyright.safenet") + copyrightText.substring( idx );
		}
		// added special guard to strip tokens such as @[en]@ if in debug environment.
		if( Application.isDebug() ) {
			// Strips the locale marker only in debug runs, where messages carry it.
			copyrightText = copyrightText.replaceAll(DEBUG_STRING_PREFIX_REGEX, "");
		}

		return copyrightText;
	}

	protected String getBuildInfo() {
		String buildPrefix = MessageUtils.lookupMessage("about.build");
		String buildStr;
		String buildText;

		buildStr = Application.getApplicationVersion();
		buildText =	buildPrefix + buildStr;
		// Wraps the prefix and version in centered red HTML, e.g. a prefix "Build " and version
		// "4.5" give the visible text "Build 4.5".
		buildText = "<html><center><font face=Helvetica Neue LT size=4> "+"<font color=#EF0000>" + buildText;
		buildText += "</font></center></html>";

		// added special guard to strip tokens such as @[en]@ if in debug environment.
		if( Application.isDebug() ) {
			buildText = buildText.replaceAll(DEBUG_STRING_PREFIX_REGEX, "");
		}
		return buildText;
	}

	private String getExpiryInfo() {
		return TISDAWrapper.getInstance().getLicenseInfo();
	}

	private String getLicenseNumber() {
		return TISDAWrapper.getInstance().getLicenseNumber();
	}

	private void initComponents()
	{
		JPanel buttonSetPanel = createButtonSetPanel();
		foregroundPanel = new JPanel();
		appNameLabel = createAppNameLabel();
		copyrightScrollPane = createCopyrightEditorPane();
		backgroundLabel = createBackgroundComponent();
		versionLabel = createVersionBuildLabel();
		linkPanel  = createLinkLabelPanel();
		privacyPolicyLinkPanel = createLinkLabelPanelPrivatePolicy();
		expirationPanel = new JPanel();
		licensePanel = new JPanel();

		getContentPane().setLayout(new GridBagLayout());

		// The foreground must be transparent so the background image under it in the same grid
		// cell stays visible.
		mySetOpaque(foregroundPanel,false);
		foregroundPanel.setRequestFocusEnabled(false);
		// Null layout: every child added to this panel needs setBounds, given in pixels from the
		// panel's top-left corner.
		foregroundPanel.setLayout(null);

		versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
		foregroundPanel.add(versionLabel);
		versionLabel.setBounds(10, 140, 480, 16);

		foregroundPanel.add(appNameLabel);
		appNameLabel.setBounds(10, 67, 477, 70);

		foregroundPanel.add(copyrightScrollPane);
		int copyrightTop = Application.isDebug() ? 240 : 230;
		copyrightScrollPane.setBounds(20, copyrightTop, 470, 209);

		licensePanel.setBounds(10, 165, 480, 20);
		expirationPanel.setBounds(10, 190, 480, 20);

		licensePanel.setOpaque(false);
		licensePanel.setLayout(new BorderLayout());
		licensePanel.add(createLicenseEditorPane());
		foregroundPanel.add(licensePanel);

		expirationPanel.setOpaque(false);
		expirationPanel.setLayout(new BorderLayout());
		expirationPanel.add(createExpirationEditorPane());

		foregroundPanel.add(linkPanel);
		foregroundPanel.add(expirationPanel);

		// The link row sits at the top, above the app name at y 67.
		linkPanel.setBounds(13, 10, 480, 25);

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		// Added before the background label at the same cell; Swing paints lower-index children on
		// top, so this order keeps the text above the image.
		add(foregroundPanel, gridBagConstraints);

		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 0;
		getContentPane().add(backgroundLabel, gridBagConstraints2);

		// separator
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints3.weightx = 1.0;
		add(new JSeparator(SwingConstants.HORIZONTAL),gridBagConstraints3);


		// Shares row 2 with the button panel; the southwest anchor keeps this link at the
		// bottom-left while the buttons stay centered.
		GridBagConstraints gridBagConstraints_privacyPolicyLink = new GridBagConstraints();
		gridBagConstraints_privacyPolicyLink.gridx = 0;
		gridBagConstraints_privacyPolicyLink.gridy = 2;
		gridBagConstraints_privacyPolicyLink.anchor = GridBagConstraints.SOUTHWEST;
		((GridBagLayout)getContentPane().getLayout()).setConstraints(privacyPolicyLinkPanel, gridBagConstraints_privacyPolicyLink);
		add(privacyPolicyLinkPanel,gridBagConstraints_privacyPolicyLink);


		// button panel
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 0;
		gridBagConstraints4.gridy = 2;
		gridBagConstraints4.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints4.fill = GridBagConstraints.BOTH;
		add(buttonSetPanel,gridBagConstraints4);
	}

	private JLabel createAppNameLabel(){
		String appname = getAppNameText();
		JLabel label = new JLabel("");
		label.setText(appname);
		label.setName("AppNameLabel");// NOI18N
		// Keeps the current style and only changes the size to 18 points.
		label.setFont(label.getFont().deriveFont(label.getFont().getStyle(), 18f));
		label.setForeground(SystemColor.black);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setHorizontalTextPosition(SwingConstants.CENTER);
		mySetOpaque(label, false);
		return label;
	}

	private JLabel createVersionBuildLabel()
	{
		JLabel jlabel = new JLabel();
		mySetOpaque(jlabel,false);
		jlabel.setForeground(this.LABEL_COLOR);
		jlabel.setFont(new Font("Helvetica Neue LT", Font.PLAIN, 16));


		String buildText =
			getBuildInfo();
		jlabel.setText(buildText);
		LOG.log(Level.FINEST, "Build Editor"+buildText);
		return jlabel;
	}

	private JEditorPane createLicenseEditorPane() {
		JEditorPane jeditorPane = new JEditorPane();

		jeditorPane.setContentType("text/html");
		// if we did not read in a valid license number, we don't print out anything.
		if( !getLicenseNumber().equals("") ) {
			String license = MessageUtils.lookupMessage("about.license.prefix") + getLicenseNumber();
			license = "<html><center>" + license + "</center></html>";

			if (license != null) {
				LOG.log(Level.FINEST, "License editor:"+license);
				jeditorPane.setText(license);
			}
		}
		jeditorPane.setEditable(false);
		mySetOpaque(jeditorPane,false);

		return jeditorPane;
	}

	private JEditorPane createExpirationEditorPane() {
		JEditorPane jeditorPane = new JEditorPane();

		jeditorPane.setContentType("text/html");
		String expirationText = getExpiryInfo();
		// A null expiry text leaves the pane empty instead of setting null content.
		if (expirationText != null) {
			LOG.log(Level.FINEST, "Expiration Editor: "+expirationText);
			jeditorPane.setText(expirationText);
		}
		jeditorPane.setEditable(false);
		mySetOpaque(jeditorPane,false);

		return jeditorPane;
	}
	private JPanel createLinkLabelPanel() {
		String linkPrefix = MessageUtils.lookupMessage("about.link.prefix.text");
		String linkSuffix = MessageUtils.lookupMessage("about.link.sufix.text");
		String linkText = MessageUtils.lookupMessage("about.link.text");
		// Final because the mouse listener below reads it after this method returns.
		final String linkUrl = MessageUtils.lookupMessage("about.link.url");
		
		// added special guard to strip tokens such as @[en]@ if in debug environment.
		if( Application.isDebug() ) {
			linkPrefix = linkPrefix.replaceAll(DEBUG_STRING_PREFIX_REGEX, "");
			linkSuffix = linkSuffix.replaceAll(DEBUG_STRING_PREFIX_REGEX, "");
			linkText = linkText.replaceAll(DEBUG_STRING_PREFIX_REGEX, "");
		}

		JLabel linkLabel = new JLabel("Link");
		linkLabel.setHorizontalAlignment(SwingConstants.CENTER);
		linkLabel.setVerticalAlignment(SwingConstants.CENTER);		
		linkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));		
		linkLabel.setForeground(this.LABEL_COLOR);
		linkLabel.setFont(this.LABEL_FONT);
		linkLabel.setText(linkText);
		// Acts on mouse release; a failed launch has already shown an error dialog, so here it is
		// only logged.
		linkLabel.addMouseListener(new MouseAdapter() {
			public final void mouseReleased( MouseEvent e ) {
				LOG.log(Level.INFO, "About Link Clicked");
				if( !doURLBrowserLaunch(linkUrl, true) ) {
					LOG.log(Level.FINEST, "doURLBrowserLaunch failed!");
				}	
			}
		});

		JPanel linkPanel = new JPanel();
		mySetOpaque(linkPanel,false);
		GridBagConstraints gridBagConstraints_p3_1 = new GridBagConstraints();
		gridBagConstraints_p3_1.gridx = 0;
		gridBagConstraints_p3_1.gridy = 0;
		gridBagConstraints_p3_1.anchor = GridBagConstraints.NORTH;
		gridBagConstraints_p3_1.gridy = 5;
		gridBagConstraints_p3_1.fill = GridBagConstraints.NONE;

		JLabel linkLabelPrefix = new JLabel(linkPrefix);
		linkLabelPrefix.setForeground(this.LABEL_COLOR);
		linkLabelPrefix.setFont(this.LABEL_FONT);

		JLabel linkLabelSuffix = new JLabel(linkSuffix);
		linkLabelSuffix.setForeground(this.LABEL_COLOR);
		linkLabelSuffix.setFont(this.LABEL_FONT);

		// Prefix, clickable link and suffix are added in reading order; the panel's own layout
		// places them in a row.
		linkPanel.add(linkLabelPrefix);
		linkPanel.add(linkLabel, gridBagConstraints_p3_1);
		linkPanel.add(linkLabelSuffix);

		return linkPanel;
	}

	private JPanel createLinkLabelPanelPrivatePolicy() {
		String linkText = MessageUtils.lookupMessage("privacy.link.text");
		final String linkUrl = MessageUtils.lookupMessage("privacy.link.url");
		
		// added special guard to strip tokens such as @[en]@ if in debug environment.
		if( Application.isDebug() ) {
			linkText = linkText.replaceAll(DEBUG_STRING_PREFIX_REGEX, "");
		}

		StringBuffer sb = new StringBuffer();
		// The HTML anchor gives underlined link styling; the actual navigation comes from the
		// mouse listener, not the href.
		sb.append("<html><center><font size=3><A href=");sb.append("\"");sb.append("\"");sb.append(">");
		sb.append(linkText);
		sb.append("</A></font></center></html>");

		JLabel privacyPolicyLabel = new JLabel("PivacyPolicyLink");
		privacyPolicyLabel.setHorizontalAlignment(SwingConstants.LEFT);
		privacyPolicyLabel.setVerticalAlignment(SwingConstants.CENTER);		
		privacyPolicyLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		privacyPolicyLabel.setText(sb.toString());
		privacyPolicyLabel.addMouseListener(new MouseAdapter() {
			public final void mouseReleased( MouseEvent e ) {
				LOG.log(Level.INFO, "Privacy policy link Clicked");

				// Opens the URL from the message bundle unchanged, with no localized lookup.
				if( !doURLBrowserLaunch(linkUrl, false) ){
					LOG.log(Level.FINEST, "doURLBrowserLaunch failed!");
				}	
			}
		});

		JPanel linkPanel = new JPanel();
		mySetOpaque(linkPanel,false);
		GridBagConstraints gridBagConstraints_p3_1 = new GridBagConstraints();
		gridBagConstraints_p3_1.gridx = 0;
		gridBagConstraints_p3_1.gridy = 0;
		gridBagConstraints_p3_1.anchor = GridBagConstraints.LAST_LINE_START;
		gridBagConstraints_p3_1.fill = GridBagConstraints.NONE;

		linkPanel.add(privacyPolicyLabel, gridBagConstraints_p3_1);

		return linkPanel;
	}


	private JPanel createButtonSetPanel() {
		okBtn = this.createOkButton();

		JPanel buttonPanel = new JPanel();
		mySetOpaque(buttonPanel,false);
		GridBagConstraints gridBagConstraints_p3_1 = new GridBagConstraints();
		gridBagConstraints_p3_1.gridx = 0;
		gridBagConstraints_p3_1.gridy = 0;
		gridBagConstraints_p3_1.anchor = GridBagConstraints.CENTER;
		gridBagConstraints_p3_1.fill = GridBagConstraints.NONE;
		// Fixed size of 97 by 22 pixels keeps the button the same width whatever the localized
		// label length.
		okBtn.setPreferredSize(new Dimension(97, 22));
		buttonPanel.add(okBtn,gridBagConstraints_p3_1);

		return buttonPanel;
	}

	private boolean doURLBrowserLaunch( String urlToLink, boolean isLocalizable ) {
		String urlToOpen = null;
		boolean started = false;
		try {
			// Localizable links go through getLocalizedLinkConstant, which can replace the given
			// URL; other links open as passed.
			if (isLocalizable) {
				urlToOpen = getLocalizedLinkConstant(urlToLink);
				GuiUtils.launchDefaultBrowser(urlToOpen);
			}else {
				GuiUtils.launchDefaultBrowser(urlToLink);
			}
			LOG.log(Level.FINEST, "Launched Browser!");
			// Only reached when the launch call returned without throwing; any exception skips
			// this and yields false.
			started = true;
		}
		catch (Exception e1) {
			doErrorMsg("guiUtils.launchDefaultBrowser");
			LOG.log(Level.FINEST, "actionPerformed Exception:",e1);
		}	
		
		return started;
	}

	private void doErrorMsg( String msg ) {
		// A null key is turned into an empty key before lookup, so the error dialog still opens.
		if (msg == null) msg = "";
		JOptionPane.showMessageDialog( this, 
				MessageUtils.wordWrap( MessageUtils.lookupMessage( msg ) ), 
				MessageUtils.lookupMessage( "app.error" ), 
				JOptionPane.ERROR_MESSAGE );
	}

	private String getLocalizedLinkConstant(final String linkUrl) {
		String linkText = linkUrl;

		if (linkText == null) {
			linkText = "";
		}
		String localizedLinkText = null;
		try {
			// Takes the shared home-page constant as the result; the passed URL is used only when
			// that constant is null, blank, or reading it throws.
			localizedLinkText = LinksConstants.TI_EDUCATION_HOME;

			if (localizedLinkText == null || localizedLinkText.equalsIgnoreCase("")) {
				LOG.log(Level.FINEST, "getLocalizedLinkConstant LinksConstants.TI_EDUCATION_HOME returned null or blank!");
				localizedLinkText = linkText;
				LOG.log(Level.FINEST, "getLocalizedLinkConstant assigning default value:"+linkText);
			}
		} catch (Exception ex) {
			LOG.log(Level.FINEST, "getLocalizedLinkConstant Exception:",ex);
			localizedLinkText = linkText;
			LOG.log(Level.FINEST, "getLocalizedLinkConstant assigning default value:"+linkText);
		}
		return localizedLinkText;
	}

	private JScrollPane createCopyrightEditorPane() {
		JEditorPane jeditorPane = new JEditorPane();
		jeditorPane.setContentType("text/html"); //$NON-NLS-1$
		jeditorPane.setEditable(false);
		LOG.log(Level.FINEST,  "copyright editor pane:" +jeditorPane);
		
		String copyright = this.getCopyright();
		jeditorPane.setText(copyright);
		// Moves the caret to the start so the scroll pane opens at the top of the text, not
		// scrolled to its end.
		jeditorPane.setCaretPosition(0);
		mySetOpaque(jeditorPane,false);
		JScrollPane scrollPane = new JScrollPane(jeditorPane);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		mySetOpaque(scrollPane,false);

		return scrollPane;
	}

	private JButton createOkButton() {
		JButton jbutton = new JButton();
		jbutton.addActionListener(new OKActionListener());
		jbutton.setText(MessageUtils.lookupMessage("about.ok"));
		// Makes OK the root pane's default button, so pressing Enter closes the dialog.
		this.getRootPane().setDefaultButton(jbutton);

		return jbutton;
	}

	private JLabel createBackgroundComponent() {
		JLabel jlabel = new JLabel();
		jlabel.setIcon(GuiUtils.createImageIcon(MessageUtils.lookupMessage(
		"about.background.image")));
		jlabel.setBorder(null);
		return jlabel;
	}

	/**
	 * Sets both the Swing opaque flag and the look-and-feel client property, since the
	 * look-and-feel reads the property when painting and could otherwise fill the background.
	 */
	private void mySetOpaque(JComponent cmp, boolean b) {
		cmp.setOpaque(b);
		cmp.putClientProperty("Synthetica.opaque", b);
	}

	public void setVisible(boolean b) {
		super.setVisible(b);

		// Hiding also disposes the native window, so this instance cannot be shown again; a new
		// AboutDialog must be built.
		if (!b)
			dispose();
	}

	private class OKActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			// Disposes directly rather than through setVisible(false).
			AboutDialog.this.dispose();
		}
	}
}
