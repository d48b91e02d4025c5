/*
 * Checks how FileSystem.getActualPath maps logical paths. Paths under the ram and scratchpad
 * prefixes go below their own mount directories, other relative paths go below flash, and an
 * absolute path is returned unchanged.
 */
package cip.io;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/** Logical paths are mapped below the mount points that the device reports. */
public class FileSystemTest {
    @Test
    public void logicalPathsMapBelowTheDeviceMountPoints() {
        assertEquals(new File("target/device/ram/a.txt").getAbsolutePath(), FileSystem.getActualPath("ram/a.txt"));
        assertEquals(new File("target/device/scratchpad/b").getAbsolutePath(), FileSystem.getActualPath("scratchpad/b"));
        assertEquals(new File("target/device/flash/c/d").getAbsolutePath(), FileSystem.getActualPath("c/d"));
        // A bare "ram" with no slash does not count as the ram prefix, so it lands under flash.
        assertEquals(new File("target/device/flash/ram").getAbsolutePath(), FileSystem.getActualPath("ram"));
        assertEquals("/abs/file", FileSystem.getActualPath("/abs/file"));
    }
}
