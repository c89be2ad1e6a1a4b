/*
 * Builds the document window's side panel at a fixed preferred width. The constructor fetches the
 * resource management once and passes it to the objects and multimedia gadgets; the preview gadget
 * is built without it. Each gadget is passed through titled, which gives it a bordered title from
 * a message key. The gadgets are then stacked in one column inside a scroll pane.
 */
package com.ti.et.phoenix.publisher.view;

import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.utils.MessageUtils;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * The document window's side panel: the objects gadget, the multimedia gadget with its image and
 * video panel, and the document preview, stacked in a vertical scroll pane.
 */
public class PublishViewSidePanel extends JPanel {

	private static final long serialVersionUID = 6235417745906630713L;

	/**
	 * Preferred width in pixels; the 600 set beside it is only a preferred height.
	 */
	private static final int WIDTH = 300;

	public PublishViewSidePanel() {
		super(new BorderLayout());
		IResourceManagement resourceManagement = Application.getINSTANCE().getResourceManager();

		JPanel gadgets = new JPanel();
		// Y_AXIS stacks the gadgets top to bottom in the order they are added.
		gadgets.setLayout(new BoxLayout(gadgets, BoxLayout.Y_AXIS));
		gadgets.add(titled(new PublishViewNspireAppPanel(resourceManagement), "publishView.sidePanel.nspireObjects.title"));
		gadgets.add(titled(new PublishViewMultimediaAppPanel(resourceManagement), "publishView.sidePanel.multimedia.title"));
		gadgets.add(titled(new PublishViewPreviewPanel(), "publishView.sidePanel.preview.title"));

		// The scroll pane never shows a horizontal bar, so only vertical scrolling is possible.
		JScrollPane scrollPane = new JScrollPane(gadgets, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		add(scrollPane, BorderLayout.CENTER);
		setPreferredSize(new Dimension(WIDTH, 600));
	}

	/**
	 * Replaces any border the gadget had and returns the same component, so the call can sit
	 * inside add.
	 */
	private static JComponent titled(JComponent gadget, String titleKey) {
		gadget.setBorder(BorderFactory.createTitledBorder(MessageUtils.lookupMessage(titleKey)));
		return gadget;
	}
}
