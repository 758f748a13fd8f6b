// Stand-in for Cling's StorageFolder: a small replacement written from this app's callers.
package org.teleal.cling.support.model.container;

public class StorageFolder extends Container {
    public StorageFolder(String id, String parentID, String title, String creator, Integer childCount, Long storageUsed) {
        super(id, parentID, title, creator, new Class("object.container.storageFolder"), childCount);
        if (storageUsed != null) addProperty(new Property.UPNP.STORAGE_USED(storageUsed));
    }
}
