/*
 * Unpacks tar, gzip and zip archives into a target folder using java.util.zip and Apache Commons
 * Compress. Tar and zip entries are each resolved against the target, and one that would land
 * outside it makes isInsideDirectory fail, which aborts the whole extraction; each extracted file
 * or folder is then made readable, writable and executable for all users. uncompressGzip only
 * strips the gzip layer and returns the resulting .tar file, which uncompressTar can then unpack.
 */
package com.ixnolix.freetvpro.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.utils.IOUtils;

public class FileUncompress {

    public final String EXTENSION_GZIP = "gz";
    public final String EXTENSION_TAR = "tar";

    /**
     * Returns false if a folder cannot be created or any exception occurs, including an entry
     * outside the target; files written before the failure stay on disk.
     */
    public boolean uncompressTar(File fileName, File storedDirectory) {

    	boolean isSuccess = true;

    	try (InputStream in = new FileInputStream(fileName);
    		TarArchiveInputStream tarIn = (TarArchiveInputStream)new ArchiveStreamFactory().createArchiveInputStream(EXTENSION_TAR, in)) {
    		TarArchiveEntry entry = null;

    		while ((entry = (TarArchiveEntry)tarIn.getNextEntry()) != null) {
    			File decompressFile = new File(storedDirectory, entry.getName());
    			if (!isInsideDirectory(decompressFile, storedDirectory)) {
    				throw new IOException("Entry is outside of the target directory: " + entry.getName());
    			}
    			if (entry.isDirectory()) {
    				if (!decompressFile.exists()) {
    					if (!decompressFile.mkdirs()) {
    						isSuccess = false;
    					}
    				}
    			} else {
    				// an archive need not list the folders of its files
    				decompressFile.getParentFile().mkdirs();
    				try (OutputStream out = new FileOutputStream(decompressFile)) {
    					IOUtils.copy(tarIn, out);
    				}
    			}
    			decompressFile.setExecutable(true, false);
	            decompressFile.setReadable(true, false);
	            decompressFile.setWritable(true, false);
    		}
    	} catch (Exception e) {
    		isSuccess = false;
    		e.printStackTrace();
    	}

    	// The archive is deleted on success and on failure alike.
    	fileName.delete();
    	return isSuccess;
    }

    /**
     * The name must end in a three-character extension such as .gz: "codec.gz" becomes
     * "codec.tar", while a name shorter than three characters throws outside the try.
     */
    public File uncompressGzip(File fileName, File storedDirectory) {
    	// strip ".gz" and write the result as "<name>.tar"
    	File outFile = new File(storedDirectory, fileName.getName()
                .substring(0, fileName.getName().length() - (EXTENSION_GZIP.length() + 1)) + "." + EXTENSION_TAR);
    	outFile.getParentFile().mkdirs();

    	try (FileInputStream fileIn = new FileInputStream(fileName);
    		GZIPInputStream in = new GZIPInputStream(fileIn);
    		FileOutputStream out = new FileOutputStream(outFile)) {
    		IOUtils.copy(in, out);
    	} catch (Exception e) {
    		e.printStackTrace();
    		// no tar is left for the caller to unpack
    		outFile.delete();
    	}

    	return outFile;
    }

    /**
     * Returns true unless an exception is thrown; the zip itself is left in place for the caller
     * to remove.
     */
    public boolean uncompressZip(File zipFileName, File storedDirectory){
    	boolean result = true;

    	String filename;
        FileInputStream fis = null;
        ZipInputStream zis = null;
        OutputStream out = null;

        try {
        	fis = new FileInputStream(zipFileName);
           	zis = new ZipInputStream(fis);
           	ZipEntry ze;
           	while ((ze = zis.getNextEntry()) != null) {
           		filename = ze.getName();
           		final File file = new File(storedDirectory, filename);
           		if (!isInsideDirectory(file, storedDirectory)) {
           			throw new IOException("Entry is outside of the target directory: " + filename);
           		}

           		// An existing file at the entry path is removed before it is rewritten; a
           		// non-empty folder is not removed by delete and is reused.
           		if (file.exists()) {
                    file.delete();
                }

           		if (ze.isDirectory()) {
           			file.mkdirs();
           		} else {
           			// an archive need not list the folders of its files
           			file.getParentFile().mkdirs();
           			out = new FileOutputStream(file);
           			IOUtils.copy(zis, out);
           			out.close();
           		}

           		file.setExecutable(true, false);
           		file.setReadable(true, false);
           		file.setWritable(true, false);

           	}
           	if (zis != null) {
           		zis.close();
           	}
           	if (fis != null) {
           		fis.close();
           	}
        } catch (Exception e) {
        	result = false;
        	e.printStackTrace();
        } finally {
        	if (zis != null) {
        		IOUtils.closeQuietly(zis);
        	}
        	if (fis != null) {
        		IOUtils.closeQuietly(out);
        	}
        }

        return result;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the check:
     * base /data/out accepts /data/out/a/b but rejects /data/out/../x, which resolves to /data/x.
     */
    private static boolean isInsideDirectory(File file, File directory) throws IOException {
    	String base = directory.getCanonicalPath();
    	String path = file.getCanonicalPath();
    	// The trailing separator stops a sibling such as /data/out2 from passing as a prefix of
    	// /data/out.
    	String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    	return path.equals(base) || path.startsWith(prefix);
    }

}
