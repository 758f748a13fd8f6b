// Stand-in for Cling's PersonWithRole: a small replacement written from this app's callers.
package org.teleal.cling.support.model;

public class PersonWithRole extends Person {
    private final String role;

    public PersonWithRole(String name, String role) {
        super(name);
        this.role = role;
    }

    public String getRole() {
        return role;
    }
}
