package cip.snf;

import cip.app.State;

/**
* List of BLF States. This class can be used to get static define of well known
* BLF states.
*
*/
public class BLFStates
{
	/**
	 * Each state is a separate instance, so states are compared by identity.
	 */
	public static final State UNKNOWN      = State.createState();
	public static final State IDLE         = State.createState();
	public static final State IN_USE       = State.createState();
	public static final State DND          = State.createState();
	public static final State ALERTING     = State.createState();

	private BLFStates(){};
}
