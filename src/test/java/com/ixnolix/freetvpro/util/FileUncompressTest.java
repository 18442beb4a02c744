/*
 * FileUncompress is checked on zip files and on gzip-compressed tar files, using archives built in
 * a temporary folder. Each entry's content is its own name, so reading a file back shows which
 * entry it came from. The tar path has two steps: uncompressGzip returns the tar file, and
 * uncompressTar unpacks it into the folder and deletes it. Entries whose names climb out of the
 * target folder make both unpack methods return false.
 */
package com.ixnolix.freetvpro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Unpacking zip, gzip and tar archives into a folder. */
public class FileUncompressTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Names ending in "/" are written as directory entries with their own name as content. The
     * test passes "lib/" ahead of "lib/a.so".
     */
    private File zip(String... names) throws Exception {
        File file = temp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
            }
        }
        return file;
    }

    private File tarGz(String... names) throws Exception {
        // The file name is fixed, so each test builds at most one such archive. The .gz name leads
        // uncompressGzip to return pack.tar.
        File file = new File(temp.getRoot(), "pack.gz");
        try (TarArchiveOutputStream out = new TarArchiveOutputStream(new GZIPOutputStream(new FileOutputStream(file)))) {
            for (String name : names) {
                TarArchiveEntry entry = new TarArchiveEntry(name);
                // A tar header carries the entry size, so it is set before putArchiveEntry. It
                // equals the bytes written because the names are ASCII.
                entry.setSize(name.length());
                out.putArchiveEntry(entry);
                out.write(name.getBytes());
                out.closeArchiveEntry();
            }
        }
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void unpacksZipAndTarGzIntoTheFolder() throws Exception {
        File out = temp.newFolder("out");
        assertTrue(new FileUncompress().uncompressZip(zip("lib/", "lib/a.so", "b.txt", "etc/d.conf"), out));
        assertEquals("lib/a.so", read(new File(out, "lib/a.so")));
        assertEquals("b.txt", read(new File(out, "b.txt")));
        assertEquals("etc/d.conf", read(new File(out, "etc/d.conf")));

        File tar = new FileUncompress().uncompressGzip(tarGz("c.txt", "share/e.txt"), out);
        assertEquals("pack.tar", tar.getName());
        assertTrue(new FileUncompress().uncompressTar(tar, out));
        assertEquals("c.txt", read(new File(out, "c.txt")));
        assertEquals("share/e.txt", read(new File(out, "share/e.txt")));
        // uncompressTar removes the tar file once it has unpacked it.
        assertFalse(tar.exists());
    }

    @Test
    public void refusesEntriesThatLeaveTheFolder() throws Exception {
        File out = temp.newFolder("out");
        assertFalse(new FileUncompress().uncompressZip(zip("../evil.txt"), out));
        // Gunzipping still succeeds here; only the tar step refuses the ../ entry.
        File tar = new FileUncompress().uncompressGzip(tarGz("../evil2.txt"), out);
        assertFalse(new FileUncompress().uncompressTar(tar, out));
        // out sits directly in the temp root, so a ../ entry would have landed here.
        assertFalse(new File(temp.getRoot(), "evil.txt").exists());
        assertFalse(new File(temp.getRoot(), "evil2.txt").exists());
    }
}
