/*
 * Reads update descriptors with an Android pull parser. parseXml fills one CVersionInfo from named
 * child tags, and both parseFileXml forms collect one CUpdatePackInfo per file element through
 * readFileList. Each method closes the given stream when it finishes, even on error, so callers
 * must not reuse the stream.
 */
package org.lanlavel.lib;

import android.util.Xml;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析更新服务器上的 version.xml 与 versionlist.xml.
 */
public class ParseXmlService {

	//version.xml: <update><version/><apkurl/><apkpath/><wifimsg/><nowifimsg/></update>
	public static CVersionInfo parseXml(InputStream inStream) throws Exception
	{
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inStream, "UTF-8");
		try {
			CVersionInfo info = new CVersionInfo();
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String name = parser.getName();
					// Tags are matched by name at any depth and unknown tags are ignored; a
					// repeated tag overwrites the earlier value. nextText reads the element's text
					// and moves to its end tag.
					if ("version".equals(name))
						info.m_curVersion = parser.nextText();
					else if ("apkurl".equals(name))
						info.m_httpAPKURL = parser.nextText();
					else if ("apkpath".equals(name))
						info.m_lastAPKPath = parser.nextText();
					else if ("wifimsg".equals(name))
						info.m_wifiDlgMsg = parser.nextText();
					else if ("nowifimsg".equals(name))
						info.m_noWifiDlgMsg = parser.nextText();
				}
				eventType = parser.next();
			}
			return info;
		} finally {
			inStream.close();
		}
	}

	//versionlist.xml: <files><file path="/script/a.lua" version="3" size="1234"/>...</files>
	public static List<CUpdatePackInfo> parseFileXml(InputStream inStream) throws Exception
	{
		List<CUpdatePackInfo> list = new LinkedList<CUpdatePackInfo>();
		// Makes a new list on each call, unlike the overload below, which appends to a list the
		// caller owns.
		readFileList(inStream, list, false);
		return list;
	}

	//小包客户端的 versionlist.xml, 追加到 list 中并标记为 tiny 资源
	public static void parseFileXml(InputStream inStream, List<CUpdatePackInfo> list) throws Exception
	{
		readFileList(inStream, list, true);
	}

	private static void readFileList(InputStream inStream, List<CUpdatePackInfo> list, boolean isTinyRes) throws Exception
	{
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inStream, "UTF-8");
		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && "file".equals(parser.getName())) {
					CUpdatePackInfo upi = new CUpdatePackInfo();
					upi.m_updateFilePath = parser.getAttributeValue(null, "path");
					upi.m_version = parser.getAttributeValue(null, "version");
					// A missing or non-numeric size throws NumberFormatException and ends the
					// parse; with the appending form, entries added before that stay in the
					// caller's list.
					upi.m_size = Long.parseLong(parser.getAttributeValue(null, "size"));
					upi.m_IsTinyRes = isTinyRes;
					list.add(upi);
				}
				eventType = parser.next();
			}
		} finally {
			inStream.close();
		}
	}
}
