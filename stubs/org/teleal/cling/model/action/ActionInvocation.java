// Stand-in for Cling's ActionInvocation: a small replacement written from this app's callers (an action with
// named input values and the output values its service sets).
package org.teleal.cling.model.action;

import java.util.LinkedHashMap;
import java.util.Map;

import org.teleal.cling.model.meta.Action;

public class ActionInvocation {
    protected final Action action;
    private final Map<String, Object> input = new LinkedHashMap<String, Object>();
    private final Map<String, Object> output = new LinkedHashMap<String, Object>();

    public ActionInvocation(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }

    public void setInput(String argument, Object value) {
        if (!action.hasInput(argument))
            throw new IllegalArgumentException("Action " + action.getName() + " has no input argument " + argument);
        input.put(argument, value);
    }

    /** The input's value as a string, or null when it was not set. */
    public String getInput(String argument) {
        Object v = input.get(argument);
        return v == null ? null : v.toString();
    }

    public void setOutput(String argument, Object value) {
        output.put(argument, value);
    }

    public Object getOutput(String argument) {
        return output.get(argument);
    }

    @Override
    public String toString() {
        return action.getName() + input;
    }
}
