package com.ti.et.phoenix.publisher.model;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A part of the publish view that is saved in, and read back from, the publish view's XML.
 */
public interface PublisherViewSerializable {

    Element createDOMElement(Document doc);

    void domDeserializerHandler(Node node);
}
