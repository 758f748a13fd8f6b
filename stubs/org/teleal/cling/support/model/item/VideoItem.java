// Stand-in for Cling's VideoItem: a small replacement written from this app's callers.
package org.teleal.cling.support.model.item;

import org.teleal.cling.support.model.PersonWithRole;
import org.teleal.cling.support.model.Res;

public class VideoItem extends Item {
    public VideoItem(String id, String parentID, String title, String creator, Res... resources) {
        super(id, parentID, title, creator, new Class("object.item.videoItem"), resources);
    }

    public PersonWithRole[] getActors() {
        return getPropertyValues("upnp:actor", new PersonWithRole[0]);
    }
}
