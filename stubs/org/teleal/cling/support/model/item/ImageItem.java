// Stand-in for Cling's ImageItem: a small replacement written from this app's callers.
package org.teleal.cling.support.model.item;

import org.teleal.cling.support.model.Res;

public class ImageItem extends Item {
    public ImageItem(String id, String parentID, String title, String creator, Res... resources) {
        super(id, parentID, title, creator, new Class("object.item.imageItem"), resources);
    }
}
