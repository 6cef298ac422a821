// Stand-in for the outside library's XML parse error: thrown by Plist.fromXml on empty or bad text.
package com.olive.commonframework.xml;

public class XmlParseException extends Exception {
	public XmlParseException(String message) {
		super(message);
	}

	public XmlParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
