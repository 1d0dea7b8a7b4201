/*
 * Extracts values from small XML replies held in strings. The three instance methods build a DOM
 * tree and search only the "ret" elements that are direct children of the root. The two static
 * overloads stream through the text with Android's pull parser and match tags at any depth. Every
 * method except the list overload of parseResponseXML first rewrites each "&" as "&amp;" before
 * parsing. Failures are caught inside each method and returned as an empty string or null, never
 * thrown, and no state is kept between calls.
 */
package com.valrotec.utils;

import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;

public class AnalysisXML {
    private static final String TAG = "AnalysisXML";

    /**
     * Returns the text of the first child element named strTag inside a "ret" child of the root.
     * The "ret" elements are searched in document order. It returns "" when nothing matches or
     * anything fails; for example "<r><ret><code>0</code></ret></r>" with strTag "code" gives "0".
     */
    public String paramXml(String strTagXml, String strTag) {
        // Escaping every ampersand lets a bare "&" inside a value parse; an input that already
        // holds "&amp;" is read back as "&amp;".
        strTagXml = strTagXml.replace("&", "&amp;");

        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // Reject DTDs so no external entities are resolved; ignored where unsupported
        try {
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
        }
        DocumentBuilder db = null;
        Document doc = null;
        try {
            db = dbFactory.newDocumentBuilder();
            doc = db.parse(new ByteArrayInputStream(strTagXml.getBytes("UTF-8")));
            Element rootElement = doc.getDocumentElement();
            NodeList nl = rootElement.getChildNodes();
            // getChildNodes also returns the whitespace text nodes between tags, which is why each
            // loop skips anything that is not an element.
            for (int i = 0; i < nl.getLength(); i++) {
                Node node = nl.item(i);
                if (node.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                Element curNode = (Element) node;
                String tagName = curNode.getNodeName();
                if ("ret".equals(tagName)) {
                    NodeList tagNode = curNode.getChildNodes();
                    for (int j = 0; j < tagNode.getLength(); j++) {
                        if (tagNode.item(j).getNodeType() != Node.ELEMENT_NODE) {
                            continue;
                        }
                        Element tNode = (Element) tagNode.item(j);
                        String tagNameT = tNode.getNodeName();
                        if (strTag.equals(tagNameT)) {
                            // For a plain value the first child is its text node. An empty element
                            // such as <code/> has no child, so the call throws, the exception is
                            // caught below and "" is returned.
                            String tvalue = (tNode.getFirstChild()).getNodeValue();
                            if (tvalue == null) {
                                tvalue = "";
                            }
                            return tvalue;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";

    }

    /**
     * Collects the non-empty text of every child element whose name contains "url", so "url1" and
     * "picurl" both match, from the first "ret" child of the root. The list is returned as soon as
     * that "ret" has been scanned, even if it is empty; null means there was no "ret" or parsing
     * failed.
     */
    public List<String> paramXml2(String strTagXml) {
        strTagXml = strTagXml.replace("&", "&amp;");

        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // Reject DTDs so no external entities are resolved; ignored where unsupported
        try {
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
        }
        DocumentBuilder db = null;
        Document doc = null;
        try {
            db = dbFactory.newDocumentBuilder();
            doc = db.parse(new ByteArrayInputStream(strTagXml.getBytes("UTF-8")));
            Element rootElement = doc.getDocumentElement();
            NodeList nl = rootElement.getChildNodes();
            for (int i = 0; i < nl.getLength(); i++) {
                Node node = nl.item(i);
                if (node.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                Element curNode = (Element) node;
                String tagName = curNode.getNodeName();
                if ("ret".equals(tagName)) {
                    NodeList tagNode = curNode.getChildNodes();

                    List<String> listurl = new ArrayList<String>();
                    for (int j = 0; j < tagNode.getLength(); j++) {
                        if (tagNode.item(j).getNodeType() != Node.ELEMENT_NODE) {
                            continue;
                        }
                        Element tNode = (Element) tagNode.item(j);

                        String tagNameT = tNode.getNodeName();

                        if (tagNameT.contains("url")) {
                            String surl = (tNode.getFirstChild()).getNodeValue();
                            if (surl != null && surl.length() > 0) {
                                Log.i(TAG, "paramXml2 = " + surl);
                                listurl.add(surl);
                            }
                        }
                    }

                    return listurl;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Walks the XML the same way as paramXml2, but splits each url value on "@" and keeps the
     * field at index position. For example "a@b@c@d" with position 1 gives "b@d", and "a@b" with
     * position 3 gives "".
     */
    public List<String> paramDialBoardXml(String strTagXml, int position) {
        strTagXml = strTagXml.replace("&", "&amp;");

        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // Reject DTDs so no external entities are resolved; ignored where unsupported
        try {
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
        }
        DocumentBuilder db = null;
        Document doc = null;
        try {
            db = dbFactory.newDocumentBuilder();
            doc = db.parse(new ByteArrayInputStream(strTagXml.getBytes("UTF-8")));
            Element rootElement = doc.getDocumentElement();
            NodeList nl = rootElement.getChildNodes();
            for (int i = 0; i < nl.getLength(); i++) {
                Node node = nl.item(i);
                if (node.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                Element curNode = (Element) node;
                String tagName = curNode.getNodeName();
                if ("ret".equals(tagName)) {
                    NodeList tagNode = curNode.getChildNodes();

                    List<String> listurl = new ArrayList<String>();
                    for (int j = 0; j < tagNode.getLength(); j++) {
                        if (tagNode.item(j).getNodeType() != Node.ELEMENT_NODE) {
                            continue;
                        }
                        Element tNode = (Element) tagNode.item(j);

                        String tagNameT = tNode.getNodeName();

                        if (tagNameT.contains("url")) {
                            String surl = (tNode.getFirstChild()).getNodeValue();
                            if (surl != null && surl.length() > 0) {
                                Log.i(TAG, "dial = " + surl);
                                String[] sp = surl.split("@");
                                String operate = "";
                                if (sp.length > position) {
                                    operate = sp[position];
                                }
                                // The fourth field is appended whenever there are exactly four
                                // fields, even when position is out of range; "a@b@c@d" with
                                // position 5 gives "@d".
                                if (sp.length == 4) {
                                    operate = operate + "@" + sp[3];
                                }
                                listurl.add(operate);
                            }
                        }
                    }

                    return listurl;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Returns the text of the first start tag anywhere in the document whose name equals tagName.
     * It returns null when no tag matches or parsing fails. nextText reads up to the matching end
     * tag and gives "" for an empty element.
     */
    public static String parseResponseXML(String destStr, String tagName) {
        try {
            destStr = destStr.replace("&", "&amp;");
            ByteArrayInputStream is = new ByteArrayInputStream(
                    destStr.getBytes("UTF-8"));
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    if (tagName.equals(parser.getName())) {
                        return parser.nextText();
                    }
                }
                type = parser.next();
            }

        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Matches every element, at any depth, whose name contains tagName, and leaves "&" unescaped.
     * With islist true each value is split on "@" as in paramDialBoardXml. The fourth field is
     * appended only when position is in range, so "a@b@c@d" with position 5 adds "". With islist
     * false the raw value is kept. Empty values are skipped, and null means a failure.
     */
    public static List<String> parseResponseXML(String destStr, String tagName,
                                                int position, boolean islist) {
        try {
            ByteArrayInputStream is = new ByteArrayInputStream(
                    destStr.getBytes("UTF-8"));
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            int type = parser.getEventType();
            List<String> listurl = new ArrayList<String>();
            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    if (parser.getName().contains(tagName)) {
                        String surl = parser.nextText();
                        if (surl != null && surl.length() > 0) {
                            if (islist) {
                                Log.e("test", "dial = " + surl);
                                String[] sp = surl.split("@");
                                String operate = "";
                                if (sp.length > position) {
                                    operate = sp[position];
                                    if (sp.length == 4) {
                                        operate = operate + "@" + sp[3];
                                    }
                                }
                                listurl.add(operate);
                            } else {
                                Log.e("test", "call = " + surl);
                                listurl.add(surl);
                            }
                        }
                    }
                }
                type = parser.next();
            }
            return listurl;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
