// Stand-in for Cling's AudioItem: a small replacement written from this app's callers.
package org.teleal.cling.support.model.item;

import org.teleal.cling.support.model.Res;

public class AudioItem extends Item {
    public AudioItem(String id, String parentID, String title, String creator, Res... resources) {
        this(id, parentID, title, creator, new Class("object.item.audioItem"), resources);
    }

    protected AudioItem(String id, String parentID, String title, String creator, Class clazz, Res... resources) {
        super(id, parentID, title, creator, clazz, resources);
    }
}
