// Stand-in for Cling's Person: a small replacement written from this app's callers.
package org.teleal.cling.support.model;

public class Person {
    private final String name;

    public Person(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
