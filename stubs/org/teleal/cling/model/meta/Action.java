// Stand-in for Cling's Action: a small replacement written from this app's callers (a name and its input arguments).
package org.teleal.cling.model.meta;

import java.util.Arrays;
import java.util.List;

public class Action {
    private final String name;
    private final List<String> inputs;
    Service service;

    public Action(String name, String... inputArguments) {
        this.name = name;
        this.inputs = Arrays.asList(inputArguments);
    }

    public String getName() {
        return name;
    }

    public boolean hasInput(String argument) {
        return inputs.contains(argument);
    }

    public Service getService() {
        return service;
    }
}
