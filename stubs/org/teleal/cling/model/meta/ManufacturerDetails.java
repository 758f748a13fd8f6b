// Stand-in for Cling's ManufacturerDetails: a small replacement written from this app's callers.
package org.teleal.cling.model.meta;

public class ManufacturerDetails {
    private final String manufacturer;

    public ManufacturerDetails(String manufacturer) {
        this.manufacturer = manufacturer;
    }
}
