package com.rentarix.whapp.pluge.xml;

/**
 * XML pull parser used by the XML response parsers: the platform's own kXML parser.
 */
public class KXmlParser extends com.android.org.kxml2.io.KXmlParser {
}
