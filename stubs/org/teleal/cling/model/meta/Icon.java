// Stand-in for Cling's Icon: a small replacement written from this app's callers.
package org.teleal.cling.model.meta;

import java.net.URI;

public class Icon {
    private final URI uri;

    public Icon(URI uri) {
        this.uri = uri;
    }

    public URI getUri() {
        return uri;
    }
}
