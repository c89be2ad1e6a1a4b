package com.ti.et.phoenix.publisher.view;

import com.ti.et.phoenix.publisher.model.PublisherViewSerializable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xerces.dom.CDATASectionImpl;
import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class serializes the publisher perspective in the XML format.
 */
public class PublisherViewSerializer {

    //-----------------------------------------------
    //   Private Attributes
    //-----------------------------------------------
    private static final Logger LOG = Logger.getLogger(PublisherViewSerializer.class.getName());

    //-----------------------------------------------
    //   Constructors
    //-----------------------------------------------
    public PublisherViewSerializer() {
    }
    //-----------------------------------------------
    //   Publics
    //-----------------------------------------------
    public static Document createDOMDocument() {

        Document doc = null;

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            doc = builder.newDocument();
        } catch (ParserConfigurationException e) {
            LOG.log(Level.SEVERE, "Error while trying to instantiate DocumentBuilder " + e);
            // A parser configuration failure ends the whole application, so this method never
            // returns null through that path.
            System.exit(1);
        }

        return doc;
    }

    /**
     * Create an element with an optional text or CDATA child
     * @param doc
     * @param nodeName
     * @param nodeValue
     * @param blnCDATA
     * @return
     */
    public Element createNodeElement(Document doc, String nodeName, String nodeValue, boolean blnCDATA) {
        Element docElement = null;
        Node data = null;
        docElement = doc.createElement(nodeName);
        if (nodeValue != null) {
            // An empty value becomes one space, so the element still gets a child node. Readers
            // see " " rather than "".
            if (nodeValue.equals("")) {
                nodeValue = " ";
            }
            if (blnCDATA) {
                // This cast requires doc to be a Xerces DocumentImpl, otherwise it throws
                // ClassCastException.
                data = new CDATASectionImpl((DocumentImpl) doc, nodeValue);
            } else {
                data = doc.createTextNode(nodeValue);
            }
            docElement.appendChild(data);
        }
        return docElement;
    }

    /**
     * Serializes the given container into an XML string.
     * @param publisherSerializableContainer
     * @param isXulDocOrderedComponentMoved
     * @return
     */
    public String serialize(PublisherViewSerializable publisherSerializableContainer, boolean isXulDocOrderedComponentMoved) {
        Document doc = createDOMDocument();

        // The container supplies the single root element of the document.
        doc.appendChild(publisherSerializableContainer.createDOMElement(doc));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            // Asks the registry for an implementation supporting DOM Level 3 Load and Save.
            DOMImplementationLS impl = (DOMImplementationLS) DOMImplementationRegistry.newInstance().getDOMImplementation("XML 3.0 LS 3.0");
            if (impl == null) {
                LOG.log(Level.SEVERE, "DOM implementaition Failed");
            }

            LSSerializer writer = impl.createLSSerializer();

            LSOutput output = impl.createLSOutput();
            output.setEncoding("UTF-8");
            output.setByteStream(baos);

            writer.write(doc, output);

        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | ClassCastException ex) {
            LOG.log(Level.SEVERE, ex.getMessage(), ex);
        }
        // If writing failed, whatever reached the stream is returned, possibly an empty string.
        return baos.toString(StandardCharsets.UTF_8);
    }

    /**
     * This function intends to get an XML file and decode the information that
     * was stored at the point where is called the function deserialize.
     */
    public Document deserialize(PublisherViewSerializable publisherSerializableContainer, String xml) {
        // First, create a DOM document out of the XML string
        Document doc = createDomFromXml(xml);
        if (doc == null) {
            throw new IllegalArgumentException("The publish view XML cannot be read");
        }
        // Load the higher container with the DOM
        publisherSerializableContainer.domDeserializerHandler(doc);
        return doc;
    }

    /**
     * 
     * @param xmlContent
     * @return
     */
    public Document createDomFromXml(String xmlContent) {
        DOMParser parser = new DOMParser();
        Document doc = null;

        try {
            // External entities and DTDs are not loaded
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            parser.parse(new InputSource(new StringReader(xmlContent)));
            doc = parser.getDocument();         // It will return the populated document
        } catch (IOException ex) {
            LOG.log(Level.SEVERE, ex.getMessage(), ex);
        } catch (SAXException e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
        }

        // Returns null when parsing fails, and deserialize then throws.
        return doc;
    }

    /**
     * Returns the first child of the node, skipping leading text and comment nodes.
     * @param parentNode
     * @return
     */
    public static Node getFirstChildXmlNode(Node parentNode) {
        // A null parent gives null, and so does a parent with only text and comments.
        Node firstChildNode = parentNode;
        boolean nodeTypeCheck = true;

        if (parentNode != null) {
            firstChildNode = parentNode.getFirstChild();
            while (firstChildNode != null && nodeTypeCheck) {
                switch (firstChildNode.getNodeType()) {
                    case Node.COMMENT_NODE:
                    case Node.TEXT_NODE:
                        firstChildNode = firstChildNode.getNextSibling();
                        break;
                    default:
                        nodeTypeCheck = false;
                        break;
                }
            }
        }
        return firstChildNode;
    }

    /**
     * Returns the text of the first child of the node, or an empty string.
     * @param parentNode
     * @return
     */
    public static String getNodeValue(Node parentNode) {
        String nodeValue = "";
        Node firstChildNode = parentNode;
        if (parentNode != null) {
            firstChildNode = parentNode.getFirstChild();
            // A value written with blnCDATA set is a CDATA_SECTION_NODE child.
            if ((firstChildNode != null) && (firstChildNode.getNodeType() == Node.TEXT_NODE
                    || firstChildNode.getNodeType() == Node.CDATA_SECTION_NODE)) {
                nodeValue = firstChildNode.getNodeValue();
            }
        }
        return nodeValue;
    }
}
