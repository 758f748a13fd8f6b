// Stand-in for Cling's Container: a small replacement written from this app's callers.
package org.teleal.cling.support.model.container;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.item.Item;

public class Container extends DIDLObject {
    private Integer childCount;
    private final List<Container> containers = new ArrayList<Container>();
    private final List<Item> items = new ArrayList<Item>();

    public Container(String id, String parentID, String title, String creator, DIDLObject.Class clazz, Integer childCount) {
        super(id, parentID, title, creator, clazz);
        this.childCount = childCount;
    }

    public Integer getChildCount() {
        return childCount;
    }

    public void setChildCount(Integer childCount) {
        this.childCount = childCount;
    }

    public void addContainer(Container container) {
        containers.add(container);
    }

    public void addItem(Item item) {
        items.add(item);
    }

    public List<Container> getContainers() {
        return containers;
    }

    public List<Item> getItems() {
        return items;
    }
}
