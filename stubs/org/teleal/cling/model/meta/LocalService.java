// Stand-in for Cling's LocalService: a small replacement written from this app's callers. Its implementation is
// bound by the constructor, e.g. new LocalService(new UDAServiceType("ContentDirectory"), new MyContentDirectoryService()).
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.ServiceType;

public class LocalService extends Service {
    public LocalService(ServiceType serviceType, Handler implementation) {
        super(serviceType, implementation);
    }
}
