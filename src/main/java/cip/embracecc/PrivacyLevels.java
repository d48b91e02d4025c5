/*
 * Package-visible privacy level codes, from none (0) to full (2).
 */
package cip.embracecc;

public final class PrivacyLevels {
    static final int UI_PRIVACY_NONE = 0;
    static final int UI_PRIVACY_PARTIAL = 1;
    static final int UI_PRIVACY_FULL = 2;

    private PrivacyLevels() {
    }
}
