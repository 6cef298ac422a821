// Stand-in for the outside library's plist reader: parses Apple plist XML with the dd-plist package
// and hands back plain Java objects (HashMap, ArrayList, String, Integer/Long, Double, Boolean, Date,
// byte[]).
package com.olive.commonframework.xml;

import com.dd.plist.NSArray;
import com.dd.plist.NSData;
import com.dd.plist.NSDate;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.dd.plist.PropertyListParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Plist {

	@SuppressWarnings("unchecked")
	public static Map<String, Object> fromXml(String xml) throws XmlParseException {
		if (xml == null || xml.trim().length() == 0)
			throw new XmlParseException("empty plist");
		NSObject root;
		try {
			root = PropertyListParser.parse(xml.trim().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new XmlParseException("bad plist: " + e.getMessage(), e);
		}
		Object value = convert(root);
		if (!(value instanceof Map))
			throw new XmlParseException("plist root is not a dict");
		return (Map<String, Object>) value;
	}

	private static Object convert(NSObject o) {
		if (o == null)
			return null;
		if (o instanceof NSDictionary) {
			Map<String, Object> map = new HashMap<String, Object>();
			for (Map.Entry<String, NSObject> e : ((NSDictionary) o).entrySet())
				map.put(e.getKey(), convert(e.getValue()));
			return map;
		}
		if (o instanceof NSArray) {
			List<Object> list = new ArrayList<Object>();
			for (NSObject item : ((NSArray) o).getArray())
				list.add(convert(item));
			return list;
		}
		if (o instanceof NSString)
			return ((NSString) o).getContent();
		if (o instanceof NSNumber) {
			NSNumber n = (NSNumber) o;
			switch (n.type()) {
			case NSNumber.BOOLEAN:
				return n.boolValue();
			case NSNumber.INTEGER:
				long l = n.longValue();
				if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE)
					return (int) l;
				return l;
			default:
				return n.doubleValue();
			}
		}
		if (o instanceof NSDate)
			return ((NSDate) o).getDate();
		if (o instanceof NSData)
			return ((NSData) o).bytes();
		return o.toString();
	}
}
