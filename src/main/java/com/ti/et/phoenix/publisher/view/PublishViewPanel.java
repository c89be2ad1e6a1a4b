/*
 * Shows a document's publish view as a page panel inside a vertically scrolling pane, and saves
 * and restores that view as a DOM tree. createDOMElement writes a PublishView element with one
 * PublishViewPage per page, holding its number, its problem breaks and its components;
 * packedResource makes sure each image or video is a file in the resource folder.
 * domDeserializerHandler empties every page, then rebuilds pages by number and adds breaks and
 * components through addComponent, with childValue reading each field by element name. The folder
 * handler links the two directions: saved resource names are relative to its resource folder, and
 * restored paths are built from that folder.
 */
package com.ti.et.phoenix.publisher.view;

import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.publisher.model.NspireObject;
import com.ti.et.phoenix.publisher.model.PublisherViewSerializable;
import com.ti.et.phoenix.publisher.view.ProblemBreak.ComponentType;
import com.ti.et.phoenix.publisher.view.PublisherViewDirHandler.TypeOfResource;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The publish view of a document window: its pages (PagePanel) in a scroll pane, and the
 * temporary folder of its package.
 */
public class PublishViewPanel extends JPanel implements PublisherViewSerializable {

    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getLogger(PublishViewPanel.class.getName());

    /**
     * Passed to every NspireObject rebuilt from a saved document.
     */
    private final DocController mWnd;
    private final PublisherViewDirHandler publisherViewTempDir;
    /**
     * Only held and handed out by this class; other code fills and reads it.
     */
    private final Map<Integer, Component> publishViewTracker = new HashMap<Integer, Component>();
    private final PagePanel pagePanel;
    /**
     * False until a caller sets it through setUpgradeVersion.
     */
    private boolean upgradeVersion;

    public PublishViewPanel(DocController wnd) {
        super(new BorderLayout());
        this.mWnd = wnd;
        publisherViewTempDir = new PublisherViewDirHandler(this);
        pagePanel = new PagePanel(this);
        JScrollPane scrollPane = new JScrollPane(pagePanel);
        // Scrolls 16 pixels per arrow or wheel step.
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        add(scrollPane, BorderLayout.CENTER);
        // Runs last, so the pages are built once the folder handler and scroll pane are in place.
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

    /**
     * The pages and what is on them. A page's components are written bottom first, so reading
     * them back in order keeps their stacking.
     */
    @Override
    public Element createDOMElement(Document doc) {
        PublisherViewSerializer pvs = new PublisherViewSerializer();
        Element pvEl = doc.createElement("PublishView");
        for (PublishViewPage page : pagePanel.getReportPages()) {
            Element pageEl = doc.createElement("PublishViewPage");
            // Stored as a named child, so it is found by name on reading, whatever its position.
            pageEl.appendChild(pvs.createNodeElement(doc, "PublishViewPage_Number", Integer.toString(page.getPageNumber()), false));
            Component[] comps = page.getDrawPanel().getLayeredPane().getComponents();
            // In a Swing container, index 0 is drawn on top, so walking from the last index writes
            // the bottom first. For example, [A top, B, C bottom] is written as C, B, A. A
            // component that is neither a ProblemBreak nor a PublishViewComponent is not saved.
            for (int i = comps.length - 1; i >= 0; i--) {
                if (comps[i] instanceof ProblemBreak) {
                    pageEl.appendChild(((ProblemBreak) comps[i]).createDOMElement(doc));
                } else if (comps[i] instanceof PublishViewComponent) {
                    pageEl.appendChild(createComponentElement(doc, pvs, (PublishViewComponent) comps[i]));
                }
            }
            pvEl.appendChild(pageEl);
        }
        return pvEl;
    }

    /** A component's kind, place, size, problem, card and its resource name or text. */
    private Element createComponentElement(Document doc, PublisherViewSerializer pvs, PublishViewComponent pvc) {
        Element el = doc.createElement("PublishViewComponent");
        // The kind is taken from the wrapped content, not the wrapper. Content that is not an
        // Nspire object, image or video is cast to PublishViewTextPane, and a ClassCastException
        // ends the save if it is anything else.
        Component content = pvc.getCompToResize();
        ComponentType type;
        String resource = null;
        String text = null;
        if (content instanceof NspireObject) {
            // An Nspire object keeps no resource or text; its problem and card numbers are enough
            // to rebuild it.
            type = ComponentType.NSPIRE_OBJECT;
        } else if (content instanceof PublishViewImage) {
            type = ComponentType.IMAGE;
            resource = packedResource(((PublishViewImage) content).getImageUndoPath(), TypeOfResource.IMAGE);
        } else if (content instanceof PublishViewVideo) {
            type = ComponentType.VIDEO;
            resource = packedResource(((PublishViewVideo) content).getFile().getAbsolutePath(), TypeOfResource.VIDEO);
        } else {
            type = ComponentType.TEXTBOX;
            text = ((PublishViewTextPane) content).getText();
        }
        el.appendChild(pvs.createNodeElement(doc, "PublishViewComponent_Type", type.name(), false));
        el.appendChild(pvs.createNodeElement(doc, "PublishViewComponent_CoordX", Integer.toString(pvc.getX()), false));
        el.appendChild(pvs.createNodeElement(doc, "PublishViewComponent_CoordY", Integer.toString(pvc.getY()), false));
        el.appendChild(pvs.createNodeElement(doc, "PublishViewComponent_Width", Integer.toString(pvc.getWidth()), false));
        el.appendChild(pvs.createNodeElement(doc, "PublishViewComponent_Height", Integer.toString(pvc.getHeight()), false));
        el.appendChild(pvs.createNodeElement(doc, "PublishViewComponent_ProblemNumber", Integer.toString(pvc.getProblemNumber()), false));
        el.appendChild(pvs.createNodeElement(doc, "PublishViewComponent_CardNumber", Integer.toString(pvc.getCardNumber()), false));
        // Only images and videos get a resource element. On reading, a missing element comes back
        // as an empty string from childValue.
        if (resource != null) {
            el.appendChild(pvs.createNodeElement(doc, "PublishViewComponent_Resource", resource, false));
        }
        // Only text boxes get text and hyperlink elements.
        if (text != null) {
            el.appendChild(pvs.createNodeElement(doc, "PublishViewComponent_Text", text, false));
            el.appendChild(pvs.createNodeElement(doc, "PublishViewComponent_Hyperlink",
                    Boolean.toString(((PublishViewTextPane) content).isHyperlink()), false));
        }
        return el;
    }

    /**
     * The name of the file in the resource folder, copied there first when it is outside, and
     * registered to be packed.
     */
    private String packedResource(String path, TypeOfResource type) {
        File file = new File(path);
        String name;
        // File.equals compares abstract paths, so both sides are made absolute first; no canonical
        // form is taken. For example, folder/pic.png gives "pic.png" directly, while
        // /elsewhere/pic.png is copied through addImg.
        if (new File(publisherViewTempDir.getResourceDirAbsolutePath()).equals(file.getAbsoluteFile().getParentFile())) {
            name = file.getName();
        } else {
            name = type == TypeOfResource.IMAGE ? publisherViewTempDir.addImg(path) : publisherViewTempDir.addVid(path);
            if (name.isEmpty()) {
                // No generated name: the copy went into the folder under the file's own name.
                name = file.getName();
            }
        }
        // Registered with a forward slash whatever the platform, for example RESOURCE_FOLDER +
        // "/pic.png".
        PublisherViewDirHandler.addVisibleResource(PublisherViewDirHandler.RESOURCE_FOLDER + "/" + name);
        return name;
    }

    /** Replaces what the pages show with the pages of a Publisher.xml document. */
    @Override
    public void domDeserializerHandler(Node node) {
        // Takes either the whole document or its root element. Any node not named PublishView
        // (case ignored) leaves the pages as they are.
        Node pvNode = node instanceof Document ? ((Document) node).getDocumentElement() : node;
        if (pvNode == null || !pvNode.getNodeName().equalsIgnoreCase("PublishView")) {
            return;
        }
        // Pages are kept and only emptied; getComponents returns an array, so removing while
        // looping does not skip entries.
        for (PublishViewPage page : pagePanel.getReportPages()) {
            for (Component c : page.getDrawPanel().getLayeredPane().getComponents()) {
                // A card's viewer is taken off its mediator, so the removed card no longer takes
                // part in it.
                if (c instanceof PublishViewComponent && ((PublishViewComponent) c).getCardViewer() != null) {
                    ((PublishViewComponent) c).getCardViewer().getMediator().removeColleague(((PublishViewComponent) c).getCardViewer());
                }
                page.getDrawPanel().remove(c);
            }
        }
        NodeList pages = pvNode.getChildNodes();
        for (int i = 0; i < pages.getLength(); i++) {
            Node pageNode = pages.item(i);
            if (!pageNode.getNodeName().equalsIgnoreCase("PublishViewPage")) {
                continue;
            }
            // A missing page number reads as "", and parseInt then throws NumberFormatException,
            // which stops the load part way. A saved number that matches an existing page reuses
            // that page.
            PublishViewPage page = pagePanel.getOrAddPage(Integer.parseInt(childValue(pageNode, "PublishViewPage_Number")));
            NodeList childs = pageNode.getChildNodes();
            for (int j = 0; j < childs.getLength(); j++) {
                Node cur = childs.item(j);
                if (cur.getNodeName().equalsIgnoreCase("PublishViewProblemBreak")) {
                    ProblemBreak pb = new ProblemBreak(page);
                    pb.domDeserializerHandler(cur);
                    pb.addAt();
                    // A restored break follows the panel's current show setting, not its state
                    // when saved.
                    pb.setVisible(pagePanel.isShowProblemBreaks());
                } else if (cur.getNodeName().equalsIgnoreCase("PublishViewComponent")) {
                    addComponent(page.getDrawPanel(), cur);
                }
            }
        }
        // Done once, after every page is filled, rather than per component.
        pagePanel.revalidate();
        pagePanel.repaint();
    }

    private void addComponent(DrawPanel dp, Node node) {
        // Each numeric field is required: a missing one reads as "" and parseInt throws.
        Point location = new Point(Integer.parseInt(childValue(node, "PublishViewComponent_CoordX")),
                Integer.parseInt(childValue(node, "PublishViewComponent_CoordY")));
        int problem = Integer.parseInt(childValue(node, "PublishViewComponent_ProblemNumber"));
        // Built for every kind, but read only for images and videos; with no resource element it
        // is just the folder path plus a separator.
        String resource = publisherViewTempDir.getResourceDirAbsolutePath() + File.separator + childValue(node, "PublishViewComponent_Resource");
        PublishViewComponent pvc = null;
        // An unknown type name makes valueOf throw IllegalArgumentException.
        switch (ComponentType.valueOf(childValue(node, "PublishViewComponent_Type"))) {
            case NSPIRE_OBJECT:
                // addToSheet may already put the component on the sheet, which is why the parent
                // is checked below.
                pvc = new NspireObject(problem, Integer.parseInt(childValue(node, "PublishViewComponent_CardNumber")), mWnd).addToSheet(location, dp);
                break;
            case IMAGE:
                try {
                    BufferedImage img = ImageIO.read(new File(resource));
                    if (img == null) {
                        throw new IOException("Not an image: " + resource);
                    }
                    pvc = new PublishViewComponent(new PublishViewImage(img, resource), dp, location);
                } catch (IOException ex) {
                    LOG.log(Level.SEVERE, ex.getMessage(), ex);
                }
                break;
            case VIDEO:
                PublishViewVideo pvv = new PublishViewVideo(new File(resource), publisherViewTempDir);
                pvv.setLayout(new BorderLayout());
                pvv.add(pvv.getVisualComponent(), BorderLayout.CENTER);
                pvc = new PublishViewComponent(pvv, dp, location);
                break;
            case TEXTBOX:
                String text = childValue(node, "PublishViewComponent_Text");
                // "true" in any case makes a hyperlink; a missing element parses as false and
                // gives a plain text box.
                pvc = new PublishViewComponent(Boolean.parseBoolean(childValue(node, "PublishViewComponent_Hyperlink"))
                        ? PublishViewTextPane.createHyperlink(text, publisherViewTempDir)
                        : new PublishViewTextPane(text, PublishViewTextPane.TEXT_BOX, publisherViewTempDir), dp, location);
                break;
        }
        if (pvc != null) {
            pvc.setProblemNumber(problem);
            // Added only when construction did not already attach it, so it is never added twice.
            if (pvc.getParent() == null) {
                dp.add(pvc);
            }
            // The size is set last, so the saved size replaces whatever size construction gave,
            // such as a text box's preferred 240 by 60.
            pvc.setSize(Integer.parseInt(childValue(node, "PublishViewComponent_Width")),
                    Integer.parseInt(childValue(node, "PublishViewComponent_Height")));
        }
    }

    /** The text of the node's child of that name, empty if there is none. */
    private static String childValue(Node node, String name) {
        // Returns the first child whose name matches with case ignored.
        NodeList childs = node.getChildNodes();
        for (int i = 0; i < childs.getLength(); i++) {
            if (childs.item(i).getNodeName().equalsIgnoreCase(name)) {
                return PublisherViewSerializer.getNodeValue(childs.item(i));
            }
        }
        return "";
    }
}
