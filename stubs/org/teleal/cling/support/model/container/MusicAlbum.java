// Stand-in for Cling's MusicAlbum: a small replacement written from this app's callers.
package org.teleal.cling.support.model.container;

import org.teleal.cling.support.model.Person;

public class MusicAlbum extends Container {
    public MusicAlbum(String id, String parentID, String title, String creator, Integer childCount) {
        super(id, parentID, title, creator, new Class("object.container.album.musicAlbum"), childCount);
    }

    public Person[] getContributors() {
        return getPropertyValues("dc:contributor", new Person[0]);
    }
}
