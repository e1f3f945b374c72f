/*
 * Parses an XML string once, at construction, into a DOM document, then returns the attributes of
 * elements found by tag name. A parse failure is logged and leaves the document null. Every later
 * query then returns an empty list instead of failing.
 */
package com.selmelia.sessionroommodule.Utilities;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DomBasedXmlParser {
  private static final String TAG = DomBasedXmlParser.class.getSimpleName();

  private Document mDocument = null;

  public DomBasedXmlParser(String xml) {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    // Refuse external entities where the parser supports these features
    try {
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    } catch (ParserConfigurationException ignored) {
      // feature not supported by this parser
    }
    try {
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    } catch (ParserConfigurationException ignored) {
      // feature not supported by this parser
    }
    try {
      DocumentBuilder db = dbf.newDocumentBuilder();
      InputSource is = new InputSource();
      is.setCharacterStream(new StringReader(xml));
      mDocument = db.parse(is);
    } catch (ParserConfigurationException | IOException | SAXException e) {
      Log.e(TAG, "[init] error: " + e.getMessage());
    }
  }

  /**
   * Returns one map per matching element, in document order, mapping each attribute name to its
   * value. Only attributes are read, never text content, and an element with no attributes still
   * yields an empty map. For <a><b x="1"/></a> and tag "b", the result is [{x=1}].
   */
  public List<HashMap<String, String>> getDataByTagName(String s) {
    List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

    if (mDocument == null) {
      return data;
    }
    Element root = mDocument.getDocumentElement();
    // The search covers the root's descendants only, so the root element never matches its own
    // tag.
    NodeList nl = root.getElementsByTagName(s);
    for (int i = 0; i < nl.getLength(); i++) {
      HashMap<String, String> map = new HashMap<>();
      NamedNodeMap nnp = nl.item(i).getAttributes();
      for (int j = 0; j < nnp.getLength(); j++) {
        String name = nnp.item(j).getNodeName();
        String value = nnp.item(j).getNodeValue();
        map.put(name, value);
      }
      data.add(map);
    }

    return data;
  }
}
