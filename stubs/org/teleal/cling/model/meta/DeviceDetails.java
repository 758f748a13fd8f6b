// Stand-in for Cling's DeviceDetails: a small replacement written from this app's callers.
package org.teleal.cling.model.meta;

/**
 * Unlike Cling's, this stub keeps three details and has no manufacturer getter.
 */
public class DeviceDetails {
    private final String friendlyName;
    private final ManufacturerDetails manufacturerDetails;
    private final ModelDetails modelDetails;

    public DeviceDetails(String friendlyName, ManufacturerDetails manufacturerDetails, ModelDetails modelDetails) {
        this.friendlyName = friendlyName;
        this.manufacturerDetails = manufacturerDetails;
        this.modelDetails = modelDetails;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public ModelDetails getModelDetails() {
        return modelDetails;
    }
}
