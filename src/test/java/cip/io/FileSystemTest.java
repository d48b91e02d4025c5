package cip.io;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** P13: logical paths are mapped below the mount points that the device reports. */
public class FileSystemTest {
    @Test
    public void logicalPathsMapBelowTheDeviceMountPoints() {
        assertEquals("target/device/ram/a.txt", FileSystem.getActualPath("ram/a.txt"));
        assertEquals("target/device/scratchpad/b", FileSystem.getActualPath("scratchpad/b"));
        assertEquals("target/device/flash/c/d", FileSystem.getActualPath("c/d"));
        assertEquals("target/device/flash/ram", FileSystem.getActualPath("ram"));
        assertEquals("/abs/file", FileSystem.getActualPath("/abs/file"));
    }
}
