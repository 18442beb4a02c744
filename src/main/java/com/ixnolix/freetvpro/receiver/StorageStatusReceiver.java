/*
 * Tracks mounted USB and SD-card storage by parsing /proc/mounts into StorageInfo records. The
 * constructor calls updateStorageList, and each media mounted or unmounted broadcast calls it
 * again. It clears the shared static list, rebuilds it line by line through parseMountsFile and
 * keeps the last entry in mLastStorageInfo. onReceive then passes the list to the static listener,
 * if one is set. getStorageInfo(int, int) filters that list by device-type and USB-port ordinals.
 */
package com.ixnolix.freetvpro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class StorageStatusReceiver extends BroadcastReceiver {
    private static final String TAG = "StorageStatusReceiver";
    private Context mContext;
    /**
     * Static, so every receiver instance clears and refills this same list in place.
     */
    private static List<StorageInfo> mStorageInfo = new ArrayList<>();

    /**
     * Assigned only when the rebuilt list is non-empty, so after all storage is unmounted it still
     * holds the last entry found before.
     */
    public static StorageInfo mLastStorageInfo = null;  // 마지막 Storage 정보

    public interface OnStorageChangeListener {
        void onStorageChange(List<StorageInfo> storageInfo);
    }
    private static OnStorageChangeListener mListener = null;

    /**
     * Reads /proc/mounts immediately, so the list is filled before any broadcast is received.
     */
    public StorageStatusReceiver(Context context) {
        mContext = context;
        updateStorageList();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String IntentAction = intent.getAction();

        Log.i(TAG, "Intent Action " + IntentAction);

        // Mount and unmount are handled alike: the list is rebuilt from /proc/mounts instead of
        // from the intent's data. Other actions are ignored.
        if (IntentAction.equals(Intent.ACTION_MEDIA_MOUNTED)) {
            updateStorageList();
            if (mListener != null)
                mListener.onStorageChange(mStorageInfo);
        } else if (IntentAction.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
            updateStorageList();
            if (mListener != null)
                mListener.onStorageChange(mStorageInfo);
        }
    }

    /**
     * The order matters: getStorageInfo indexes values() with the caller's selDev, so USB is 1 and
     * SDCARD is 2.
     */
    public enum DEVTYPE
    {
        UNKNOWN,
        USB,
        SDCARD
    };

    public enum FILESYSTEM
    {
        UNKNOWN,
        VFAT,
        NTFS,
        UFSD,
        EXT2,
        EXT3,
        EXT4,
        EXTFAT,
        CIFS
    };

    public enum IOMODE
    {
        UNKNOWN,
        RO,
        RW
    };

    /**
     * getStorageInfo compares these ordinals (0, 1, 2) with the caller's selPort.
     */
    public enum USB_PORT
    {
        UNKNOWN,
        USB20,      // mount path contains "usb_under_lan"
        USB30       // mount path contains "usb_rear"
    };

    /**
     * Fields are set once by the constructor and only read afterwards; the outer class reads them
     * directly in getStorageInfo.
     */
    public static class StorageInfo
    {
        private DEVTYPE dev_type;       // USB or SD Card
        private String mount_path;      // second field of the /proc/mounts line
        private FILESYSTEM fs_type;     // VFAT, NTFS, UFSD, EXT2, EXT3, EXT4, CIFS
        private IOMODE io_mode;         // RO(Read Only), RW(Read/Write)
        private USB_PORT usb_port;      // USB Port Location information (unknown, either USB20 or USB30)

        public StorageInfo(DEVTYPE dev_type, String mount_path, FILESYSTEM fs_type, IOMODE io_mode, USB_PORT usb_port) {
            this.dev_type = dev_type;
            this.mount_path = mount_path;
            this.fs_type = fs_type;
            this.io_mode = io_mode;
            this.usb_port = usb_port;
        }

        public DEVTYPE getDev_type() {
            return dev_type;
        }

        public FILESYSTEM getFs_type() {
            return fs_type;
        }

        public IOMODE getIo_mode() {
            return io_mode;
        }

        public String getMount_path() {
            return mount_path;
        }

        public USB_PORT getUsb_port() { return usb_port; }
    }

    /**
     * Packs the first four bytes big-endian, with b[0] as the top byte. For example,
     * {0x01,0x02,0x03,0x04} gives 0x01020304. Masking with 0xFF stops negative bytes from
     * sign-extending, so {0xFF,0,0,0} gives 0xFF000000, which is negative. The array needs at
     * least four elements; any extra elements are ignored.
     */
    public static int byteArrayToInt(byte[] b) {

        int nResult = 0;

        nResult = ((b[3] & 0xFF) << 0) |
                ((b[2] & 0xFF ) << 8)  |
                ((b[1] & 0xFF ) << 16) |
                ((b[0] & 0xFF) << 24);

        return nResult;

    }

    /**
     * Used below Lollipop. A line is USB when a /dev/block/ device is followed by /mnt/usb and at
     * least one more character. Otherwise it is SDCARD when it has /mnt/sdcard_external. Blank
     * lines, lines starting with # and anything else stay UNKNOWN.
     */
    private static DEVTYPE getDevType(String line) {
        DEVTYPE devType = DEVTYPE.UNKNOWN;

        Log.v(TAG, "getDevType : " + line);

        if (line == null || line.length() == 0 || line.startsWith("#")) {
            return devType;
        }

        Pattern pattern = Pattern.compile("/dev/block/.*?(/mnt/usb.*.+?).*");
        boolean ismatch = pattern.matcher(line).find();
        if (ismatch) {
            devType = DEVTYPE.USB;
        } else {
            Pattern pattern_sdcard = Pattern.compile("/dev/block/.*?(/mnt/sdcard_external.*.+?).*");
            ismatch = pattern_sdcard.matcher(line).find();
            if (ismatch) {
                devType = DEVTYPE.SDCARD;
            }
        }

        return devType;
    }

    /**
     * Used from Lollipop on. Only /mnt/media_rw/mmcblk1p1 marks an SD card; any other
     * /mnt/media_rw path after a /dev/block/ device counts as USB.
     */
    private static DEVTYPE getDevTypeUP(String line) {
        DEVTYPE devType = DEVTYPE.UNKNOWN;

        Log.v(TAG, "getDevType : " + line);

        if (line == null || line.length() == 0 || line.startsWith("#")) {
            return devType;
        }

        // the SD card path is also under /mnt/media_rw, so it is checked first
        Pattern pattern_sdcard = Pattern.compile("/dev/block/.*?(/mnt/media_rw/mmcblk1p1.*.+?).*");
        boolean ismatch = pattern_sdcard.matcher(line).find();
        if (ismatch) {
            devType = DEVTYPE.SDCARD;
        } else {
            Pattern pattern = Pattern.compile("/dev/block/.*?(/mnt/media_rw.*.+?).*");
            ismatch = pattern.matcher(line).find();
            if (ismatch) {
                devType = DEVTYPE.USB;
            }
        }

        return devType;
    }

    /**
     * Returns the second field of the line. StringTokenizer treats a run of spaces as one
     * separator, so "/dev/block/sda1 /mnt/media_rw/sda1 vfat rw 0 0" yields /mnt/media_rw/sda1.
     */
    private String getMountPath(String line) {
        String mountPath = null;
        StringTokenizer st;

        if (line == null || line.length() == 0 || line.startsWith("#")) {
            return null;
        }

        st = new StringTokenizer(line, " ");
        st.nextToken(); // skip device
        mountPath = st.nextToken(); // get mount path

        return mountPath;
    }

    /**
     * Tests the third field for substrings in a fixed order, and the first match wins; any type
     * not listed stays UNKNOWN.
     */
    private FILESYSTEM getFileSystem(String line) {
        FILESYSTEM fs_type = FILESYSTEM.UNKNOWN;
        StringTokenizer st;

        if (line == null || line.length() == 0 || line.startsWith("#")) {
            return fs_type;
        }
        st = new StringTokenizer(line, " ");
        st.nextToken(); // skip /dev/block/sda1
        st.nextToken(); // skip /mnt/usb_storage/USB_DISK0/UD
        String str = st.nextToken();

        if (str.contains("vfat")) {
            fs_type = FILESYSTEM.VFAT;
        } else if (str.contains("ntfs")) {
            fs_type = FILESYSTEM.NTFS;
        } else if (str.contains("ufsd")) {
            fs_type = FILESYSTEM.UFSD;
        } else if (str.contains("ext2")) {
            fs_type = FILESYSTEM.EXT2;
        } else if (str.contains("ext3")) {
            fs_type = FILESYSTEM.EXT3;
        } else if (str.contains("ext4")) {
            fs_type = FILESYSTEM.EXT4;
        } else if (str.contains("cifs")) {
            fs_type = FILESYSTEM.CIFS;
        } else if (str.contains("exfat")) {
            fs_type = FILESYSTEM.EXTFAT;
        }

        return fs_type;
    }

    /**
     * Splits the fourth field, the mount options, on commas and matches whole tokens. So an option
     * such as errors=remount-ro does not count as ro, and a line with neither ro nor rw stays
     * UNKNOWN.
     */
    private IOMODE getIOMode(String line) {
        IOMODE io_mode;
        StringTokenizer st;

        io_mode = IOMODE.UNKNOWN;
        if (line == null || line.length() == 0 || line.startsWith("#")) {
            return io_mode;
        }
        st = new StringTokenizer(line, " ");
        st.nextToken(); // skip /dev/block/sda1
        st.nextToken(); // skip /mnt/usb_storage/USB_DISK0/UD
        st.nextToken(); // skip filesystem type

        String str = st.nextToken();
        List<String> list = Arrays.asList(str.split(","));
        if (list.contains("ro")) {
            io_mode = IOMODE.RO;
        } else if (list.contains("rw")) {
            io_mode = IOMODE.RW;
        }

        return io_mode;
    }

    /**
     * Checks only the mount path. A path with neither substring stays UNKNOWN, ordinal 0, which a
     * selPort of 0 in getStorageInfo would match.
     */
    private USB_PORT getUsbPortLocation(String line) {
        USB_PORT usb_port = USB_PORT.UNKNOWN;
        StringTokenizer st;
        String str;

        if (line == null || line.length() == 0 || line.startsWith("#")) {
            return usb_port;
        }
        st = new StringTokenizer(line, " ");
        st.nextToken(); // skip /dev/block/sda1
        str = st.nextToken(); // get /mnt/usb_storage/USB_DISK0/UD
        if (str.contains("usb_under_lan")) {
            usb_port = USB_PORT.USB20;
        } else if (str.contains("usb_rear")) {
            usb_port = USB_PORT.USB30;
        }

        return usb_port;
    }

    /**
     * Returns null for blank lines, comment lines and lines with no recognised storage, so
     * updateStorageList can skip them. The device type is decided first, and only recognised lines
     * go on to field parsing. The USB port is looked up only for USB, so SD-card entries keep
     * UNKNOWN.
     */
    private StorageInfo parseMountsFile(String line) {
        DEVTYPE dev_type = DEVTYPE.UNKNOWN;
        String mount_path = null;
        FILESYSTEM fs_type = FILESYSTEM.UNKNOWN;
        IOMODE io_mode = IOMODE.UNKNOWN;
        USB_PORT usb_port = USB_PORT.UNKNOWN;

        if (line == null || line.length() == 0 || line.startsWith("#")) {
            return null;
        }

        // device type
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dev_type = getDevTypeUP(line);
        } else {
            dev_type = getDevType(line);
        }

        if (dev_type == DEVTYPE.UNKNOWN) {
            return null;
        }

        mount_path = getMountPath(line);
        fs_type = getFileSystem(line);
        io_mode = getIOMode(line);
        if (dev_type == DEVTYPE.USB) {
            usb_port = getUsbPortLocation(line);
        }

        Log.d(TAG, "-----------dev_type= " + dev_type);
        Log.d(TAG, "-----------mount_path= " + mount_path);
        Log.d(TAG, "-----------fs_type= " + fs_type);
        Log.d(TAG, "-----------io_mode= " + io_mode);
        Log.d(TAG, "-----------usbPort= " + usb_port);

        return new StorageInfo(dev_type, mount_path, fs_type, io_mode, usb_port) ;
    }

    /**
     * The list is cleared before reading. If /proc/mounts cannot be opened or read, the list ends
     * empty or partial and mLastStorageInfo keeps its old value. Errors are printed, not thrown.
     */
    public synchronized void updateStorageList() {
        BufferedReader br = null;

        mStorageInfo.clear();

        try {
            Log.d(TAG, "/proc/mount");
            br  = new BufferedReader(new FileReader("/proc/mounts"));
            String line = null;
            while ((line = br.readLine()) != null) {
                Log.d(TAG, line);

                StorageInfo mStorageInfoTmp = parseMountsFile(line);
                if (mStorageInfoTmp != null) {
                    mStorageInfo.add(mStorageInfoTmp);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
        // Takes the last matching line in /proc/mounts order.
        if ( mStorageInfo.size() > 0 )
            mLastStorageInfo = mStorageInfo.get(mStorageInfo.size()-1);
    }

    /**
     * selDev is a DEVTYPE ordinal and selPort a USB_PORT ordinal. A selDev of 0 returns null, not
     * an empty list. For selDev 1 and selPort 2, only USB entries whose path contains usb_rear are
     * kept; selDev 2 ignores selPort and keeps every SD card. A selDev above 2 makes values()
     * throw ArrayIndexOutOfBoundsException.
     */
    public ArrayList<StorageInfo> getStorageInfo ( int selDev, int selPort ) {
        ArrayList<StorageInfo> record_dev_sel = null;

        if ( selDev == 0 ) {
            return null;    // does not select any storage to record.
        }

        DEVTYPE mDEVTYPE = DEVTYPE.values()[selDev];
        record_dev_sel = new ArrayList<StorageInfo>();

        for ( StorageInfo mTmp : mStorageInfo ) {
            switch(mDEVTYPE) {
                case USB:
                    // USB storage on the selected port; SD card entries are left out.
                    if ( mTmp.dev_type == mDEVTYPE && mTmp.usb_port.ordinal() == selPort ) {
                        Log.v(TAG, "mount : " + mTmp.mount_path);
                        record_dev_sel.add(mTmp);
                    }
                    break;
                case SDCARD:
					if(mTmp.dev_type == mDEVTYPE) {
						record_dev_sel.add(mTmp);
					}
                    break;
                default:
                    break;
            }
        }

        return record_dev_sel;
    }

    /**
     * Returns the shared list itself, so its contents change whenever any instance rebuilds it.
     */
    public static List<StorageInfo> getStorageInfo() {
        return mStorageInfo;
    }

    /**
     * Only one listener is kept: a new call replaces the earlier listener, and passing null stops
     * the callback.
     */
    public static void setOnStorageChangeListener(OnStorageChangeListener mOnStorageChangeListener) {
        mListener = mOnStorageChangeListener;
    }
}
