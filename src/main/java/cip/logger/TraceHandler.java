/*
 * Sends formatted log records to the native trace manager and keeps exception records in a
 * circular buffer so they can be dumped later. write picks the formatter method and priority,
 * logMessage chunks the text, and getExceptionBuffer re-formats the buffered records.
 */
package cip.logger;

import cip.util.CircularBuffer;

public class TraceHandler{

    protected Formatter formatter;
    protected int bufferSize = 32; //Default value
    protected CircularBuffer cb = new CircularBuffer(bufferSize);


    public TraceHandler() {
    }


    public TraceHandler(Formatter formatter) {
        this.formatter = formatter;
    }


    public void write(LogRecord record) {

        // Exception records go out at ERROR priority whatever their own level, and only they are
        // buffered.
        if (record.isException()){
            logMessage(Level.ERROR.getSyslogEquivalent(), formatter.formatEx(record));
            cb.add(record);
        }else{
            logMessage(record.getLevel().getSyslogEquivalent(), formatter.format(record));
        }

    }

    // Messages longer than 1024 characters are sent in chunks
    private void logMessage(int priority, String message)
    {
        if (message== null)
        {
            return;
        }
        // Long text is split recursively into 1024-character pieces sent in order at the same
        // priority; a 2500-character message goes out as 1024, 1024 and 452 characters.
        if (message.length() >1024)
        {
            NativeTraceManager.traceMessage(priority,message.substring(0,1024), true);
            logMessage(priority, message.substring(1024, message.length()));
        }else {
            NativeTraceManager.traceMessage(priority,message.substring(0,message.length()), true);
        }
    }

    public void fireRegisterCmdEvent()
    {
        NativeTraceManager.fireRegisterCmdEvent();
    }

    public String getExceptionBuffer(){
        StringBuffer temp = new StringBuffer();
        for(int i=0; i<cb.length(); i++){
            temp.append(formatter.formatEx((LogRecord)cb.getElement(i)));
            temp.append(Formatter.LINE_SEP);
        }
        return temp.toString();
    }

    public void setBufferSize(int size){
        cb.resize(size);
    }

}
