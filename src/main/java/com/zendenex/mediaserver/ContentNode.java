package com.zendenex.mediaserver;

import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.Item;

/**
* A node of the content tree: a container, or an item with the path of its file.
**/
public class ContentNode {

	private String id;
	private Container container;
	private Item item;
	private String fullPath;
	/**
	 * Fixed by the constructor: true only for an item node, which has an item and fullPath while
	 * container stays null.
	 */
	private boolean isItem;

	/**
	 * A container node; item and fullPath stay null.
	 */
	public ContentNode(String id, Container container) {
		this.id = id;
		this.container = container;
		this.isItem = false;
	}

	public ContentNode(String id, Item item, String fullPath) {
		this.id = id;
		this.item = item;
		this.fullPath = fullPath;
		this.isItem = true;
	}

	public Container getContainer() {
		return container;
	}

	public Item getItem() {
		return item;
	}

	public String getFullPath() {
		return fullPath;
	}

	public boolean isItem() {
		return isItem;
	}
}
