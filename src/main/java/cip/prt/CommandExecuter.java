package cip.prt;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class CommandExecuter extends Thread {
	protected Process mdebugshProc = null;

	private String logFilename = null;
	private BufferedWriter writer = null;
	private boolean displaySeparator = true;
	private boolean runResult = false;
	
    /**
     * Slots 3 and 4 stay empty unless a debug shell wait is given, so the array always holds five
     * elements and run() can print them all.
     */
    private String[] EXEC_CMD = new String[] { "/bin/sh", "-c", "cipcfg", "", "" };
	private static final int BUFFER_SIZE = 1024;
	
	StringBuffer resultBuilder = new StringBuffer();
	
	public boolean getRunResult() {
		return runResult;
	}
	
	/** 
	 * Runs the command with separators shown, saving the log in logFilename if one is given
	 * @param command
	 * @param login
	 * @param wait
	 * @param logFilename
	 */
	public CommandExecuter(String command, boolean login, int wait, String logFilename) {
		this(command, login, wait, logFilename, true);
	}

    /**
	 * 
	 * @param command stored in "EXEC_CMD[4]" if useDebugsh = true and wait > 0, otherwise in "EXEC_CMD[2]"
	 * @param useDebugsh
	 * @param wait
	 * @param logFilename
     * @param displaySeparator
	 */
	public CommandExecuter(String command, boolean useDebugsh, int wait, String logFilename, boolean displaySeparator) {
        // The log file is opened here, so a writer exists before run() starts and is closed by
        // run() or terminate().
        this.displaySeparator = displaySeparator;
		this.logFilename = logFilename;
		openLogFileToSave();
        if (useDebugsh) {
    		EXEC_CMD[0] = Constants.DEBUGSH_CMD;
            if(wait > 0){
                String waitingTime = Integer.toString(wait);
                EXEC_CMD[1] = new String("-w");
        		EXEC_CMD[2] = new String(waitingTime);
        		EXEC_CMD[3] = new String("-c");
        		EXEC_CMD[4] = new String(command);
            }else{
        		EXEC_CMD[2] = new String(command);
            }
        }else{
    		EXEC_CMD[2] = new String(command);
        }
		
	}

	/**
	 * With a log file the output is written there and only the file name comes back; without one
	 * the collected text is returned.
	 */
	public String getResult() {
		if(logFilename == null)
			return resultBuilder.toString();
		else
			return logFilename;
	}
	
	public String  getResultStoredinFile(){
		return resultBuilder.toString();
	}

	/**
	 * Closes the log first so buffered lines reach the file before the child process is killed.
	 */
	public void terminate(){
		closeLogFileToSave();
		if(mdebugshProc != null){
				mdebugshProc.destroy();
				mdebugshProc = null;
		}
		
	}
	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		PrtUtil.debug("CommandExecuter.run, command:" + EXEC_CMD[0] + " " + EXEC_CMD[1] + " " + EXEC_CMD[2]+ " " + EXEC_CMD[3]+ " " + EXEC_CMD[4]);
		PrtUtil.debug("CommandExecuter.run, logFilename:" + logFilename);
		
        String cmdName;
        // EXEC_CMD[1] is "-c" only when the array was not rebuilt for a debug shell wait, so the
        // command sits in slot 2; after the "-w" form it sits in slot 4.
        if(EXEC_CMD[1].equals("-c")){
            cmdName = EXEC_CMD[2];
        }else{
            cmdName = EXEC_CMD[4];
        }
		
        // A blank or whitespace-only file name counts as no file, and output goes to resultBuilder
        // instead.
        if(logFilename!=null && logFilename.trim().length()!=0){
            if(displaySeparator){
                saveCurrentLog(Constants.DEBUGSH_CMD_SEPERATOR_BEGIN);
                saveCurrentLog(cmdName);
                saveCurrentLog(Constants.DEBUGSH_CMD_SEPERATOR_END);
            }
        }else{
            if(displaySeparator){
                resultBuilder.append(Constants.DEBUGSH_CMD_SEPERATOR_BEGIN + "\n");
                resultBuilder.append(cmdName);
                resultBuilder.append(Constants.DEBUGSH_CMD_SEPERATOR_END + "\n");
            }
        }
		
		try {
			// On a start failure the log file opened in the constructor stays open, because the
			// finally block below is not reached.
			mdebugshProc = Runtime.getRuntime().exec(EXEC_CMD);	
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}
		try {	
			// read the error stream on its own thread, so a full pipe on either stream cannot stall the child
			StreamGobbler errDrainer = new StreamGobbler(mdebugshProc.getErrorStream(), "CommandExecuter.run, error stream");
			errDrainer.start();

			//read the input stream
			String line;
			BufferedReader reader =  new BufferedReader(new InputStreamReader(mdebugshProc.getInputStream()), BUFFER_SIZE);
			while((line = reader.readLine()) != null){
				PrtUtil.debug("CommandExecuter.run, read line from input stream: " + line);
				if(logFilename!=null && logFilename.trim().length()!=0)
					saveCurrentLog(line);
				else
					resultBuilder.append(line + "\n");
				
			}
			reader.close();

			// wait until the error stream has been fully read
			errDrainer.join();
           
			int exitValue = 0;
			// Both streams are drained before waiting, so the child cannot block on a full pipe
			// while this thread waits for it to exit.
			int waitfor = mdebugshProc.waitFor();
			exitValue = mdebugshProc.exitValue();
			PrtUtil.debug("CommandExecuter.run, waitFor: " + waitfor + ", exitValue:" + exitValue);
			
			// A zero exit status counts as success
			if(waitfor == 0){
				runResult = true;	
			}
			
			
		} catch (IOException e) {
			PrtUtil.warn("CommandExecuter.run, IOException " + e.getMessage());
			e.printStackTrace();

		} catch (InterruptedException e) {
			PrtUtil.warn("CommandExecuter.run, InterruptedException " + e.getMessage());
			e.printStackTrace();
		} finally {
			closeLogFileToSave();
		}
	}
	
	/**
	 * Open the file to save the debug log
	 */
	private void openLogFileToSave(){
		
        if(logFilename!=null && logFilename.trim().length()!=0){
    		try{
                // open for writting and appending (set false for overwrite), for better perf we pass a 2Kbuffer
    			writer = new BufferedWriter(new FileWriter(logFilename, true), 2048);
    		}
    		catch(IOException ioe){
    			ioe.printStackTrace();
    		}
        }
	}
	
	/**
     * Save a line of the debug command's standard output to the log file
     * @param logText
     */
    private void saveCurrentLog(String logText){
			
        if(logFilename!=null && logFilename.trim().length()!=0){
        	try{
        		if(writer != null){
        			writer.write(logText, 0, logText.length());
            		writer.newLine();
        		}
        	}
        	catch(IOException ioe){
        		ioe.printStackTrace();
        	}
        }
    }
    
    private void closeLogFileToSave(){
    	
        if(logFilename!=null && logFilename.trim().length()!=0){
        	if(writer != null){
				try {
					writer.close();
				    writer = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
    }
}
