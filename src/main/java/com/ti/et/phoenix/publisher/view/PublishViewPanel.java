package com.ti.et.phoenix.publisher.view;

import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.publisher.model.PublisherViewSerializable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The publish view of a document window: its pages (PagePanel) in a scroll pane, and the
 * temporary folder of its package.
 */
public class PublishViewPanel extends JPanel implements PublisherViewSerializable {

    private static final long serialVersionUID = 1L;

    private final DocController mWnd;
    private final PublisherViewDirHandler publisherViewTempDir;
    private final Map<Integer, Component> publishViewTracker = new HashMap<Integer, Component>();
    private final PagePanel pagePanel;
    private boolean upgradeVersion;

    public PublishViewPanel(DocController wnd) {
        super(new BorderLayout());
        this.mWnd = wnd;
        publisherViewTempDir = new PublisherViewDirHandler(this);
        pagePanel = new PagePanel(this);
        JScrollPane scrollPane = new JScrollPane(pagePanel);
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        add(scrollPane, BorderLayout.CENTER);
        pagePanel.buildFromEngine();
    }

    public PagePanel getPagePanel() {
        return pagePanel;
    }

    public DocController getmWnd() {
        return mWnd;
    }

    /** The temporary folder the document's package is written to and read from. */
    public PublisherViewDirHandler getPublisherViewTempDir() {
        return publisherViewTempDir;
    }

    /** The images on the sheets, by their hash code. */
    public Map<Integer, Component> getPublishViewTracker() {
        return publishViewTracker;
    }

    /** Whether the document was read from an older version's package and is saved as a new one. */
    public boolean isUpgradeVersion() {
        return upgradeVersion;
    }

    public void setUpgradeVersion(boolean upgradeVersion) {
        this.upgradeVersion = upgradeVersion;
    }

    @Override
    public Element createDOMElement(Document doc) {
        // TODO pv-package
        return doc.createElement("PublishView");
    }

    @Override
    public void domDeserializerHandler(Node node) {
        // TODO pv-package
    }
}
