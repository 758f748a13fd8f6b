/*
 * Builds a DIDL-Lite XML string by hand from a DIDLContent. The root element declares the
 * DIDL-Lite, dc, upnp and dlna namespaces. Each item becomes one item element with its title,
 * optional creator, class and one res element per resource, and every value passes through esc.
 */
package com.zendenex.parser;

import org.teleal.cling.support.model.DIDLContent;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.item.Item;

/**
* Writes DIDL-Lite metadata for renderers that are not an Xbox: one item element a DIDL item,
* with title, creator, class and its resources.
**/
public class DIDLWriter {

	public String generate(DIDLContent content) throws Exception {
		StringBuilder sb = new StringBuilder("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
				+ " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\""
				+ " xmlns:dlna=\"urn:schemas-dlna-org:metadata-1-0/\">");
		for (Item item : content.getItems()) {
			sb.append("<item id=\"").append(esc(item.getId())).append("\" parentID=\"").append(esc(item.getParentID()))
					.append("\" restricted=\"1\">");
			sb.append("<dc:title>").append(esc(item.getTitle())).append("</dc:title>");
			if (item.getCreator() != null)
				sb.append("<dc:creator>").append(esc(item.getCreator())).append("</dc:creator>");
			// getClazz() is read without a null check, so each item must carry a class.
			sb.append("<upnp:class>").append(esc(item.getClazz().getValue())).append("</upnp:class>");
			for (Res res : item.getResources()) {
				sb.append("<res");
				// protocolInfo is written only when present; the res text is the escaped resource
				// URI.
				if (res.getProtocolInfo() != null)
					sb.append(" protocolInfo=\"").append(esc(res.getProtocolInfo().toString())).append("\"");
				sb.append(">").append(esc(res.getValue())).append("</res>");
			}
			sb.append("</item>");
		}
		return sb.append("</DIDL-Lite>").toString();
	}

	private static String esc(String s) {
		if (s == null) return "";
		// Ampersands are replaced first so the entities added by later steps stay intact: a<b
		// becomes a&lt;b, not a&amp;lt;b. A null input yields an empty value.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
}
