// Stand-in for Cling's MusicTrack: a small replacement written from this app's callers.
package org.teleal.cling.support.model.item;

import org.teleal.cling.support.model.PersonWithRole;
import org.teleal.cling.support.model.Res;

public class MusicTrack extends AudioItem {
    public MusicTrack(String id, String parentID, String title, String creator, String album, PersonWithRole artist, Res... resources) {
        super(id, parentID, title, creator, new Class("object.item.audioItem.musicTrack"), resources);
        if (artist != null) addProperty(new Property.UPNP.ARTIST(artist));
        if (album != null) addProperty(new Property.UPNP.ALBUM(album));
    }

    public PersonWithRole[] getArtists() {
        return getPropertyValues("upnp:artist", new PersonWithRole[0]);
    }

    public String getAlbum() {
        return (String) getFirstPropertyValue(Property.UPNP.ALBUM.class);
    }

    public Integer getOriginalTrackNumber() {
        Integer[] n = getPropertyValues("upnp:originalTrackNumber", new Integer[0]);
        return n.length > 0 ? n[0] : null;
    }
}
