/*
 * Parses a SendDigits URI string into the digits, an audible-feedback flag and an external
 * application id. The constructor only stores the string and sets the defaults: feedback 1 and an
 * empty id. Nothing is parsed until parseUri is called, and isValid stays false before that call
 * and after any failed parse. The getters report whatever parseUri managed to set, so a failed
 * parse can leave the digits filled in.
 */
package cip.srvc;

import cip.logger.Level;
import cip.util.StringUtil;

/**
 * SendDigitsUri parses the following syntax:
 * 
 * SendDigits:digits:audibleFeedback[:externalAppID] Where digits is required,
 * audibleFeedback is optional & has a default value of 1 externalAppID is
 * optional & has a default value of "" Digits can be a sequence of any allowed
 * DTMF digit. Audible feedback = 1-> enable feedback, 0 -> disable feedback
 * 
 * Eg: SendDigits:99999:1:RC SendDigits:*099999:1 SendDigits:*099999
 */

public class SendDigitsUri extends Uri {
	private static final String SEND_DIGITS_URI_TOKEN = "SendDigits";

	/**
	 * Counts of ':'-separated pieces: at least the directive plus the digits, at most those two
	 * plus the feedback flag and the app id.
	 */
	private static final int MIN_TOKENS = 2;

	private static final int MAX_TOKENS = 4;

	private String sendDigitsSequence;

	private int audibleFeedback;

	private String externalAppId;

	private boolean valid = false;

	public SendDigitsUri(String uri) {
		super(uri);
		audibleFeedback = 1;
		externalAppId = "";
	}

	/**
	 * Splits on ':', checks each token by its position and returns the valid flag. For example,
	 * SendDigits:*099999 gives two tokens: the digits are *099999, feedback stays 1 and the app id
	 * stays empty.
	 */
	public final boolean parseUri() {

		String uri = getUri();

		String[] tokens = StringUtil.split(uri, ':');

		int numberOfTokens = tokens.length;

		if ((numberOfTokens >= MIN_TOKENS) && (numberOfTokens <= MAX_TOKENS)) {
			for (int i = 0; i < numberOfTokens; ++i) {
				String token = tokens[i];
				switch (i) {
				case 0:
					// URI token
					if (!token.equals(SEND_DIGITS_URI_TOKEN)) {
						if (TraceDefaults.checkLevel(Level.WARN)) {
							TraceDefaults.traceInterface.warn(this.getClass()
									.getName(),
									"?",
									"SendDigitsUri::parseUri--(Invalid URI--(Invalid Directive)"
											+ uri + ")\n");
						}
						// valid is still false at this point, so the method returns false.
						return valid;
					}
					break;

				case 1:
					// Digits to be sent
					sendDigitsSequence = token;
					break;

				case 2:
					// Audible Feedback enabled / disabled
					int temp;
					try {
						temp = Integer.parseInt(token);
						// Only 0 and 1 are accepted. A value such as 2, or a non-number, fails the
						// parse and leaves the default of 1 in place.
						if ((temp > 1) || (temp < 0)) {
							if (TraceDefaults.checkLevel(Level.WARN)) {
								TraceDefaults.traceInterface
										.warn(
												this.getClass().getName(),
												"?",
												"SendDigitsUri::parseUri--(Invalid URI--(Invalid audibleFeedback directive)"
														+ uri + ")\n");
							}
							return valid;
						} // if
					} catch (NumberFormatException nfe) {
						if (TraceDefaults.checkLevel(Level.WARN)) {
							TraceDefaults.traceInterface
									.error(
											this.getClass().getName(),
											"?",
											"SendDigitsUri::parseUri--(Invalid URI--(Invalid audibleFeedback)"
													+ uri + ")\n");
						}
						return valid;
					}
					audibleFeedback = temp;
					break;

				case 3:
					// External App Id
					externalAppId = token;
					break;

				default:
					if (TraceDefaults.checkLevel(Level.WARN)) {
						TraceDefaults.traceInterface.warn(this.getClass()
								.getName(), "?",
								"SendDigitsUri::parseUri--(Invalid URI--(Too many tokens)"
										+ uri + ")\n");
					}
					return valid;
				}
			}

			// Reached only when every token has passed its check.
			valid = true;
			return valid;
		}
		if (TraceDefaults.checkLevel(Level.WARN)) {
			TraceDefaults.traceInterface
					.warn(this.getClass().getName(), "?",
							"SendDigitsUri::parseUri--(Invalid URI--(Too few or too many tokens)"
									+ uri + ")\n");
		}
		return valid;
	}

	public final String getSendDigitsSequence() {
		return sendDigitsSequence;
	}

	public final int getAudibleFeedback() {
		return audibleFeedback;
	}

	public final String getExternalAppId() {
		return externalAppId;
	}

	public final boolean isValid() {
		return valid;
	}
}
