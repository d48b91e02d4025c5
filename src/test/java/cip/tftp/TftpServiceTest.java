/*
 * Sends file requests to the ITftp service and reads back what its listener reports. Each callback
 * becomes a (file, local path, error) array in a queue, and the test polls that queue. One test
 * compares a fetched file with its stub copy byte for byte. The other stubs the device's read so a
 * first transfer hangs, cancels a request that is waiting behind it, and then checks the order of
 * the results that arrive. The stub is restored in a finally block.
 */
package cip.tftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cip.app.Phone;
import cip.io.FileSystem;
import cip.sys.SystemManager;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import device.Device;

/** ITftp fetches a file through the device's TFTP client and tells the listener the result. */
public class TftpServiceTest {

    /**
     * Holds up to four results; add throws IllegalStateException on a full queue. JUnit builds a
     * new instance for each test, so results never carry over between tests.
     */
    private final BlockingQueue<Object[]> results = new ArrayBlockingQueue<Object[]>(4);

    /**
     * The proxy takes the service's calls, and the dispatcher hands them to the anonymous
     * listener, which queues each result for fetch or the test to poll.
     */
    private final ITftpListener.Proxy listener = new ITftpListener.Proxy(new ITftpListener.Dispatcher(
        new ITftpListener() {
            public void tftpRequest(String file, String local, int err) {
                results.add(new Object[] {file, local, Integer.valueOf(err)});
            }
        }));

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    private int fetch(String file, String local) throws Exception {
        ITftp tftp = (ITftp) SystemManager.getService(ITftp.class).getInterface(ITftp.class);
        tftp.tftpRequest(file, local, listener, false, ITftp.TFTP_SECURE_NONE);
        // If no result comes within 20 seconds, poll returns null and r[0] throws
        // NullPointerException, which fails the test.
        Object[] r = results.poll(20, TimeUnit.SECONDS);
        assertEquals(file, r[0]);
        assertEquals(local, r[1]);
        return ((Integer) r[2]).intValue();
    }

    @Test
    public void aServedFileArrivesInTheLocalFileSystem() throws Exception {
        assertEquals(ITftpListener.TFTPERR_NOERR, fetch("standin.cnf.xml", FileSystem.RAM_FILESYSTEM + "fetched.xml"));
        // getActualPath turns the program's RAM file system path into a host path, so the fetched
        // bytes can be compared with the stub file the device served.
        assertArrayEquals(Files.readAllBytes(new File("stubs/device/tftp/standin.cnf.xml").toPath()),
            Files.readAllBytes(new File(FileSystem.getActualPath(FileSystem.RAM_FILESYSTEM + "fetched.xml")).toPath()));
    }

    @Test
    public void aRequestCancelledBeforeItsTurnIsNotFetched() throws Exception {
        // the device's client is busy with a first file while the next one is cancelled
        final CountDownLatch busy = new CountDownLatch(1);
        // Keeps the current answer so the wrapper can delegate to it and the finally block can
        // restore it.
        final Device.Answer read = Device.answer("NativeTftpClient.read");
        Device.answer("NativeTftpClient.read", (self, a) -> {
            // Only the read of first.xml blocks, and a[1] carries the remote file name. Every
            // other read goes straight to the saved answer.
            if ("first.xml".equals(a[1])) {
                try {
                    // Waits until the test releases it after queuing the other requests, or for at
                    // most 20 seconds.
                    busy.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // go on
                }
            }
            return read.answer(self, a);
        });
        try {
            // the service itself, so the cancel is in before the second request's turn
            ITftp tftp = (ITftp) SystemManager.getService(ITftp.class);
            String local = FileSystem.RAM_FILESYSTEM + "cancelled.xml";
            tftp.tftpRequest("first.xml", FileSystem.RAM_FILESYSTEM + "first.xml", listener, false, ITftp.TFTP_SECURE_NONE);
            tftp.tftpRequest("standin.cnf.xml", local, listener, false, ITftp.TFTP_SECURE_NONE);
            // The cancel arrives while first.xml still holds the client, so the second request has
            // not started yet.
            tftp.tftpCancel("standin.cnf.xml", local, listener);
            tftp.tftpRequest("last.xml", FileSystem.RAM_FILESYSTEM + "last.xml", listener, false, ITftp.TFTP_SECURE_NONE);
            // Releasing the first read lets the queue run on, and only first.xml and last.xml are
            // left to report.
            busy.countDown();
            assertEquals("first.xml", results.poll(20, TimeUnit.SECONDS)[0]);
            // last.xml arriving straight after first.xml shows that the cancelled request produced
            // no callback.
            assertEquals("last.xml", results.poll(20, TimeUnit.SECONDS)[0]);
            assertFalse(new File(FileSystem.getActualPath(local)).exists());
        } finally {
            // Restoring the saved answer keeps later tests from blocking on first.xml.
            Device.answer("NativeTftpClient.read", read);
        }
    }
}
