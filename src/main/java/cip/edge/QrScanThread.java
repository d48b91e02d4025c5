package cip.edge;

import cip.sessionmgr.JniNativeMsApi;
import cip.video.IVideoListener;

import java.io.File;

/**
 * Runs one QR scan: opens a capture session, captures a frame to a temp file about once a second,
 * decodes it, and hands the first non-empty result to the handler. It stops on success or after
 * invokeShutdown; capture failures retry indefinitely.
 */
public class QrScanThread 
    extends Thread
{
    /**
     * Constructor
     * 
     * @param videoProxy
     * @param handler
     */
    public QrScanThread(IVideoListener.Proxy videoProxy, IQrCodeHandler handler)
    {
        _videoProxy = videoProxy;
        _handler = handler;
    }


    /**
     * Shutdown this thread
     */
    public void invokeShutdown()
    {
        // Set before joining so the run loop sees it on its next check; the flag is volatile so
        // the change is visible across threads.
        shutdown = true;
        
        try
        {
            // A thread joining itself would block forever, so the join is skipped when shutdown is
            // requested from inside run().
            if (Thread.currentThread() != this)
            {
                // This must be called by other thread (not the thread itself)
                // wait until this thread shutdown
                join();
            }
        }
        catch (InterruptedException ex)
        {
            // An interrupted join returns without waiting, so the scan thread may still be
            // stopping the capture session when this returns.
            ex.printStackTrace();
        }
    }
    
    
    /**
     * Start the capture session
     */
    private void startCaptureSession()
    {
        // The view must be enabled before the session starts; stopCaptureSession undoes these
        // steps in reverse order.
        EdgeUtilities.debug(getClass().getName() + "::" + "startCaptureSession()");
        
        // Open a video capture session
        _videoProxy.createCaptureSession();
        
        // Enable local view
        _videoProxy.modifyVideoSink(0,
                                       1,
                                       SCAN_RECT_X,
                                       SCAN_RECT_Y,
                                       SCAN_RECT_HEIGHT,
                                       SCAN_RECT_WIDTH,
                                       1);
        
        // Start the capture session
        _videoProxy.startCaptureSession();
    }
    
    
    /**
     * Stop the capture session
     */
    private void stopCaptureSession()
    {
        // Pauses before disabling the view and closing, mirroring startCaptureSession in reverse.
        EdgeUtilities.debug(getClass().getName() + "::" + "stopCaptureSession");

        // Stop the capture session
        _videoProxy.pauseCaptureSession();
        
        // Disable local view
        _videoProxy.modifyVideoSink(0,
                                       1,
                                       SCAN_RECT_X,
                                       SCAN_RECT_Y,
                                       SCAN_RECT_HEIGHT,
                                       SCAN_RECT_WIDTH,
                                       0);

        // Close the video capture session
        _videoProxy.closeCaptureSession();
    }
    

    /**
     * QR scan thread main loop
     * 
     */
    public void run()
    {
        // Counts trials for the log only; it never limits the number of attempts.
        int iQrScanTrialCount = 1;
        
        // Start the capture session first
        startCaptureSession();
        
        // Predefine a temp file name
        final File tempFile = new File("/tmp/qr.yuv");
        
        // Delete the old temp file
        if (tempFile.exists())
        {
            // A leftover file would pass the existence check below as if this run had captured it.
            tempFile.delete();
        }
        
        // Wait before the first capture
        try
        {
            // Gives the capture session time to start; an interrupt only shortens the wait.
            Thread.sleep(1000);
        }
        catch (InterruptedException ex)
        {
            ex.printStackTrace();
        }

        EdgeUtilities.debug("begin scan process....");
        
        // Loop until it is ask to shutdown
        while (!shutdown)
        {
            // Send capture command
            EdgeUtilities.debug(getClass().getName() + "... sendout the camera capture command");
            // The path must match tempFile and the decode call below; width and height match the
            // self-view rectangle.
            JniNativeMsApi.cameraCaptureData("/tmp/qr.yuv",
                    0,
                    1,
                    SCAN_RECT_WIDTH,
                    SCAN_RECT_HEIGHT);

            // Give some time to capture
            try
            {
                // Skipped once shutdown is set so the loop exits without another one-second delay.
                if (!shutdown) 
                    Thread.sleep(1000);
            }
            catch (InterruptedException ex)
            {
                ex.printStackTrace();
            }
            
            // Check the result
            if (!tempFile.exists())
            {
                EdgeUtilities.debug(getClass().getName() + ": failed to capture self-view at trial #" + iQrScanTrialCount);
                
                // Continue to the next trial
                iQrScanTrialCount++;
                // No frame arrived: retry without decoding; the loop ends only on success or
                // shutdown.
                continue;
            }
            
            // Get QR string from the file
            EdgeUtilities.debug(getClass().getName() + ": succeed to capture self-view at trial #" + iQrScanTrialCount);
            EdgeUtilities.debug(getClass().getName() + "... sendout the qr decode command");
            // Decodes the same 320x240 frame size that was captured.
            String strQrString = NativeEdge.readQRCodeFromImage("/tmp/qr.yuv", 
                    0,
                    SCAN_RECT_WIDTH,
                    SCAN_RECT_HEIGHT);

            // Clean up the temporary file
            tempFile.delete();
            
            // Check the scan result
            if (strQrString != null && !strQrString.equals(""))
            {
                // Both null and empty mean no code was found and go to the next trial.
                EdgeUtilities.debug(getClass().getName() + ": succeed to read QR code at trial #" + iQrScanTrialCount);
                
                // Call to the handler
                _handler.qrCodeDecoded(strQrString);
                
                // Exit the loop succeed
                break;
            }
            
            EdgeUtilities.debug(getClass().getName() + ": failed to decode qrcode at trial #" + iQrScanTrialCount);
                
            // Continue to the next trial
            iQrScanTrialCount++;
        }
        
        // Stop the capture session
        stopCaptureSession();
    }
    
    
    private IVideoListener.Proxy _videoProxy;
    private IQrCodeHandler _handler;
    
    // Defines the self-view rectangle
    private final int SCAN_RECT_X = 240;
    private final int SCAN_RECT_Y = 120;
    private final int SCAN_RECT_WIDTH = 320;
    private final int SCAN_RECT_HEIGHT = 240;
    
    /**
     * Written by invokeShutdown from another thread and read by run().
     */
    private volatile boolean shutdown = false;      // Shutdown flag
}
