/*
 * Reads an input stream line by line on its own thread and passes each line to the debug log,
 * prefixed with the type tag and '>'. Read and close failures are logged as warnings, and then the
 * thread ends.
 */
package cip.prt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class StreamGobbler extends Thread {
	private static final int BUFFER_SIZE = 1024;
	InputStream is;
	String type;

	StreamGobbler(final InputStream is, final String type) {
		this.is = is;
		this.type = type;
	}

	public void run() {
		// A null stream makes run return at once, with nothing logged.
		if (is != null) {
			BufferedReader reader = null;
			try {
				// Decodes with the platform default charset and buffers 1024 chars.
				reader = new BufferedReader(new InputStreamReader(is), BUFFER_SIZE);
				String line = null;
				while ((line = reader.readLine()) != null) {
					PrtUtil.debug(type + ">" + line);
				}
			} catch (IOException e) {
				PrtUtil.warn("read stream encountered IOException:" + e.getMessage());
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						PrtUtil.warn("close reader encountered IOException:" + e.getMessage());
						e.printStackTrace();
					}
					reader = null;
				}
			}
		}
	}
}
