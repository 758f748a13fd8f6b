// Stand-in for Cling's DIDLObject: a small replacement written from this app's callers (the common part of
// DIDL-Lite containers and items: ids, title, creator, class, resources and extra properties).
package org.teleal.cling.support.model;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class DIDLObject {

    /** The upnp:class value, e.g. "object.item.videoItem". */
    public static class Class {
        private final String value;

        public Class(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** An extra DIDL-Lite element, written as &lt;name&gt;value&lt;/name&gt; (with role for a PersonWithRole). */
    public abstract static class Property<V> {
        private final String name;
        private final V value;

        protected Property(String name, V value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public V getValue() {
            return value;
        }

        public static class UPNP {
            public static class ALBUM_ART_URI extends Property<URI> {
                public ALBUM_ART_URI(URI value) {
                    super("upnp:albumArtURI", value);
                }
            }

            public static class ARTIST extends Property<PersonWithRole> {
                public ARTIST(PersonWithRole value) {
                    super("upnp:artist", value);
                }
            }

            public static class ALBUM extends Property<String> {
                public ALBUM(String value) {
                    super("upnp:album", value);
                }
            }

            public static class STORAGE_USED extends Property<Long> {
                public STORAGE_USED(Long value) {
                    super("upnp:storageUsed", value);
                }
            }
        }
    }

    private final String id, parentID, title, creator;
    private final Class clazz;
    private boolean restricted = true;
    private WriteStatus writeStatus;
    private final List<Res> resources;
    private final List<Property<?>> properties = new ArrayList<Property<?>>();

    protected DIDLObject(String id, String parentID, String title, String creator, Class clazz, Res... resources) {
        this.id = id;
        this.parentID = parentID;
        this.title = title;
        this.creator = creator;
        this.clazz = clazz;
        this.resources = new ArrayList<Res>(Arrays.asList(resources));
    }

    public String getId() {
        return id;
    }

    public String getParentID() {
        return parentID;
    }

    public String getTitle() {
        return title;
    }

    public String getCreator() {
        return creator;
    }

    public Class getClazz() {
        return clazz;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    public WriteStatus getWriteStatus() {
        return writeStatus;
    }

    public void setWriteStatus(WriteStatus writeStatus) {
        this.writeStatus = writeStatus;
    }

    public List<Res> getResources() {
        return resources;
    }

    public Res getFirstResource() {
        return resources.isEmpty() ? null : resources.get(0);
    }

    public List<Property<?>> getProperties() {
        return properties;
    }

    public void addProperty(Property<?> property) {
        properties.add(property);
    }

    public Object getFirstPropertyValue(java.lang.Class<? extends Property<?>> type) {
        for (Property<?> p : properties)
            if (type.isInstance(p)) return p.getValue();
        return null;
    }

    /** Values of the properties with this element name, in the given array's type. */
    protected <T> T[] getPropertyValues(String name, T[] type) {
        List<Object> l = new ArrayList<Object>();
        for (Property<?> p : properties)
            if (p.getName().equals(name)) l.add(p.getValue());
        return l.toArray(type);
    }
}
