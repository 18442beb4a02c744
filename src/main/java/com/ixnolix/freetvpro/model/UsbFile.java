package com.ixnolix.freetvpro.model;

/**
 * A playlist file found at the root of a USB storage.
 */
public class UsbFile {
    private int id = 0;
    private String fileName = "";
    /**
     * Full path on the USB storage; getFileName holds only the name, which tests copy under the
     * files folder's playlist/.
     */
    private String storagePath = "";   // full path of the file on the USB storage

    public UsbFile(int id, String fileName, String storagePath) {
        this.id = id;
        this.fileName = fileName;
        // The id has no getter here; only the name and the storage path can be read back.
        this.storagePath = storagePath;
    }

    public String getFileName() {
        return fileName;
    }
    public String getStoragePath() {
        return storagePath;
    }
}
