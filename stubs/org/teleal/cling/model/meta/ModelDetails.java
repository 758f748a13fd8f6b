// Stand-in for Cling's ModelDetails: a small replacement written from this app's callers.
package org.teleal.cling.model.meta;

public class ModelDetails {
    private final String modelName, modelDescription, modelNumber;

    public ModelDetails(String modelName, String modelDescription, String modelNumber) {
        this.modelName = modelName;
        this.modelDescription = modelDescription;
        this.modelNumber = modelNumber;
    }

    public String getModelName() {
        return modelName;
    }

    public String getModelDescription() {
        return modelDescription;
    }
}
