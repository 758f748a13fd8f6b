/*
 * Keeps every node of the media server's content by id in one static concurrent map, so several
 * threads can read and add nodes. The root container "0", with parent "-1" and marked read-only,
 * is put into the map when the class loads; other nodes arrive through addNode.
 */
package com.zendenex.mediaserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.WriteStatus;
import org.teleal.cling.support.model.container.Container;

/**
* The media server's content: nodes by id, from the root container "0", filled as they are browsed.
**/
public class ContentTree {

	public final static String ROOT_ID = "0";

	private static Map<String, ContentNode> contentMap = new ConcurrentHashMap<String, ContentNode>();

	private static ContentNode rootNode = createRootNode();

	private static ContentNode createRootNode() {
		Container root = new Container(ROOT_ID, "-1", "root", "Media Server", new DIDLObject.Class("object.container"), 0);
		root.setRestricted(true);
		root.setWriteStatus(WriteStatus.NOT_WRITABLE);
		ContentNode node = new ContentNode(ROOT_ID, root);
		contentMap.put(ROOT_ID, node);
		return node;
	}

	public static ContentNode getRootNode() {
		return rootNode;
	}

	public static ContentNode getNode(String id) {
		// A null id returns null without touching the map, since ConcurrentHashMap rejects null
		// keys.
		return id == null ? null : contentMap.get(id);
	}

	public static boolean hasNode(String id) {
		return id != null && contentMap.containsKey(id);
	}

	public static void addNode(String id, ContentNode node) {
		contentMap.put(id, node);
	}
}
