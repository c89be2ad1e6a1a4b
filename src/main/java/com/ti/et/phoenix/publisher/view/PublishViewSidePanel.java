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

	private static final int WIDTH = 300;

	private PublishViewNspireAppPanel nspireAppPanel;
	private PublishViewMultimediaAppPanel multimediaAppPanel;
	private PublishViewPreviewPanel previewPanel;

	public PublishViewSidePanel() {
		super(new BorderLayout());
		IResourceManagement resourceManagement = Application.getINSTANCE().getResourceManager();

		nspireAppPanel = new PublishViewNspireAppPanel(resourceManagement);
		multimediaAppPanel = new PublishViewMultimediaAppPanel(resourceManagement);
		previewPanel = new PublishViewPreviewPanel();

		JPanel gadgets = new JPanel();
		gadgets.setLayout(new BoxLayout(gadgets, BoxLayout.Y_AXIS));
		gadgets.add(titled(nspireAppPanel, "publishView.sidePanel.nspireObjects.title"));
		gadgets.add(titled(multimediaAppPanel, "publishView.sidePanel.multimedia.title"));
		gadgets.add(titled(previewPanel, "publishView.sidePanel.preview.title"));

		JScrollPane scrollPane = new JScrollPane(gadgets, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		add(scrollPane, BorderLayout.CENTER);
		setPreferredSize(new Dimension(WIDTH, 600));
	}

	private static JComponent titled(JComponent gadget, String titleKey) {
		gadget.setBorder(BorderFactory.createTitledBorder(MessageUtils.lookupMessage(titleKey)));
		return gadget;
	}

	public PublishViewNspireAppPanel getNspireAppPanel() {
		return nspireAppPanel;
	}

	public PublishViewMultimediaAppPanel getMultimediaAppPanel() {
		return multimediaAppPanel;
	}

	public PublishViewPreviewPanel getPreviewPanel() {
		return previewPanel;
	}
}
