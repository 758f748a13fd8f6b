/*
 * Wraps a UPnP container or item together with the service it came from, and records which kind it
 * holds so that only the matching getter returns the object while the other returns null. Equality
 * and hashing use only the DIDL object id, so two wrappers with the same id are equal even if
 * their services differ. The title doubles as the display string.
 */
package com.zendenex;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.Item;

/**
 * Holds a UPnP container or item together with the service it belongs to.
 */
public class ContentItem
{
	private DIDLObject content;
	private Service service;
	/**
	 * Fixed by whichever constructor runs; getContainer and getItem rely on it to make their casts
	 * valid.
	 */
	private Boolean isContainer;
	
	private String id;
	/**
	 * Never assigned by either constructor, so it stays null.
	 */
	private Device device;

	public ContentItem(Container container, Service service)
	{
		this.service = service;
		this.content = container;
		this.id = container.getId();
		this.isContainer = true;
	}

	public ContentItem(Item item, Service service)
	{
		this.service = service;
		this.content = item;
		this.id = item.getId();
		this.isContainer = false;
	}

	public Container getContainer()
	{
		return (isContainer ? (Container) content : null);
	}
	
	public Item getItem()
	{
		return (isContainer ? null : (Item) content);
	}
	
	public Service getService()
	{
		return service;
	}
	
	public Boolean isContainer()
	{
		return isContainer;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ContentItem that = (ContentItem) o;
		return id.equals(that.id);
	}

	@Override
	public int hashCode()
	{
		return id.hashCode();
	}

	@Override
	public String toString()
	{
		return content.getTitle();
	}

}
