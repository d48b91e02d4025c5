package cip.userio;

/**
 * An input event handed to the user interface. It holds no data of its own; the key data travels
 * in NativeEvent.
 */
public class InputEvent {
}
