/*
 * Named state values built on IntEnum; a state made without a name is called "state-" followed by
 * its id, which toString also returns.
 */
package cip.app;

import cip.util.IntEnum;

public class State extends IntEnum {
    private String name;

    protected State() {
        name = "state-" + getId();
    }

    protected State(String name) {
        this.name = name;
    }

    public static State createState() {
        return new State();
    }

    public static State createState(String name) {
        return new State(name);
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return getName();
    }
}
