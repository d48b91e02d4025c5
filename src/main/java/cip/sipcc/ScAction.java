/*
 * Holds int codes 0 through 4 for service-control actions; only SERVICE_CONTROL_RESTART is public,
 * the others package-private.
 */
package cip.sipcc;

/**
 * Service Control action types.
 */
public final class ScAction {
	private ScAction() {
	}

	static final int SERVICE_CONTROL_UNDEFINED   = 0;
	static final int SERVICE_CONTROL_RESET       = 1;
	public static final int SERVICE_CONTROL_RESTART     = 2;
	static final int SERVICE_CONTROL_CHECK_VER   = 3;
	static final int SERVICE_CONTROL_SOCK_CLOSED = 4;
}
