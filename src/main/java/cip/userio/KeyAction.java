package cip.userio;

import cip.util.IntEnum;

/**
 * Represents the different actions a keypad key can take.
 *
 */
public final class KeyAction extends IntEnum {
    /**
     * Down action
     */
    public static final KeyAction DOWN = new KeyAction();

    /**
     * Up action
     */
    public static final KeyAction UP = new KeyAction();

    /**
     * Repeat action
     */
    public static final KeyAction REPEAT = new KeyAction();

    /**
     * Release action
     */
    public static final KeyAction RELEASE = new KeyAction();

    /**
     * Private to prevent others from instantiating
     */
    private KeyAction() {}
}
