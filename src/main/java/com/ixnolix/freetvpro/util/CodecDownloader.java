/*
 * Downloads one add-on file described by a descriptor map, optionally decrypts it through the
 * native library and unpacks it as a zip, all on the AsyncTask background thread. doInBackground
 * reads the URL, destination folder and NeedExt/NeedDec flags from the map, streams the body to
 * disk, then runs decryption and extraction in that order, and returns a DescriptorConstant status
 * code. The map keys are the same ones DescriptorProvider fills with defaults for each add-on
 * block.
 */
package com.ixnolix.freetvpro.util;

import android.content.Context;
import android.os.AsyncTask;

import com.ixnolix.freetvpro.IPTVManager;
import com.ixnolix.freetvpro.jni.FreeTVProJni;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class CodecDownloader extends AsyncTask<HashMap<String, String>, Void, Integer>{

	private HashMap<String, String> mAudioCodec;
	private String mAsyncFileUrl;
	private String mAsyncOriginName;
	private String mAsyncFileName;
	private String mAsyncFileDirectory;
	private String mAsyncFileNeedExt;
	private String mAsyncNeedDec;
	private boolean mIsSuccess;
	private Integer mDownloadInfo;
	private Context mContext;
	private final int FILE_UNCOMPRESS = 1;
	
    public CodecDownloader(Context context) {
    	mContext = context;
    }

    @Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected Integer doInBackground(HashMap<String, String>... params) {
		// Starts as FILE_DOWNLOAD (2); every later path replaces it with success (4), failure (5)
		// or a mapped decryption error before it is returned.
		mDownloadInfo = DescriptorConstant.FILE_DOWNLOAD;

		mAudioCodec = params[0];
		if(mAudioCodec == null) return DescriptorConstant.FILE_DOWNLOAD_FAIL;

		mAsyncFileUrl = mAudioCodec.get(DescriptorConstant.K_DOWNURL);
		mAsyncOriginName = mAudioCodec.get(DescriptorConstant.K_NAME);
		mAsyncFileDirectory = mAudioCodec.get(DescriptorConstant.K_DESTDIR);
		mAsyncFileNeedExt = mAudioCodec.get(DescriptorConstant.K_NEEDEXT);
		mAsyncNeedDec = mAudioCodec.get(DescriptorConstant.K_NEEDDEC);

		// Any missing key fails at once; the provider's defaults of empty strings and "0" pass
		// this check.
		if(mAsyncFileUrl == null || mAsyncOriginName == null || mAsyncFileDirectory == null ||
		   mAsyncFileNeedExt == null || mAsyncNeedDec == null) return DescriptorConstant.FILE_DOWNLOAD_FAIL;

		// The stored name is the last path segment, so a URL ending in /dir/codec.zip is saved as
		// codec.zip.
		String fileName[] = mAsyncFileUrl.split("/");
		mAsyncFileName = fileName[fileName.length - 1];

		File dir = new File(mAsyncFileDirectory);
		if(!dir.exists()) dir.mkdirs();

		String storedFullPath;

		// A destination of "/" is redirected to the app's private files folder.
		if(mAsyncFileDirectory.equalsIgnoreCase("/")) { 
			storedFullPath = mContext.getFilesDir().getPath() + "/" + mAsyncFileName;
		} else {
			storedFullPath = mAsyncFileDirectory + "/" + mAsyncFileName;
		}

		try {
			URL url = new URL(mAsyncFileUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			// Copied through a fixed buffer, so a missing, zero or large content length works alike.
			byte[] tmpByte = new byte[8192];
			int chr = 0;
			File file = new File(storedFullPath);
			try (InputStream is = conn.getInputStream(); FileOutputStream fos = new FileOutputStream(file)) {
				while ((chr = is.read(tmpByte)) > 0) {
					fos.write(tmpByte, 0, chr);
				}
			} finally {
				conn.disconnect();
			}

			int errNo = DescriptorConstant.DECRYPT_ERR_OK;
			FreeTVProJni freeTvProJni = IPTVManager.getFreeTvProJni();
			// Decryption works in place on the stored path and runs only for NeedDec "1";
			// otherwise errNo stays OK.
			if(mAsyncNeedDec.equalsIgnoreCase("1")) {
				errNo = freeTvProJni.Decrypt(storedFullPath);
			}
			if(errNo == DescriptorConstant.DECRYPT_ERR_OK) {
				mIsSuccess = true;
				// A NeedExt that is not a number throws here and ends in the catch as
				// FILE_DOWNLOAD_FAIL.
				if(Integer.parseInt(mAsyncFileNeedExt) == 1) {
					mDownloadInfo = DescriptorConstant.FILE_UNCOMPRESS;
					FileUncompress fileUncomp = new FileUncompress();
					// unpacked where it was stored, the files folder when DestDir is "/"
					mIsSuccess = fileUncomp.uncompressZip(file, file.getParentFile());
					// The archive is removed once unpacked, whether or not extraction succeeded.
					file.delete();
				}
			}else{
				mIsSuccess = false;
			}
			if(mIsSuccess){
				mDownloadInfo = DescriptorConstant.FILE_DOWNLOAD_SUCCESS;
			} else {
				mDownloadInfo = DescriptorConstant.FILE_DOWNLOAD_FAIL;
				// Native codes 1 to 4 become 7, 8, 9 and 16; any other code, or a failed unzip
				// after a good decrypt, keeps FILE_DOWNLOAD_FAIL.
				switch(errNo){
					case DescriptorConstant.DECRYPT_ERR_FILE_NOT_FOUND:
						mDownloadInfo = DescriptorConstant.ERR_FILE_NOT_FOUND;
						break;
					case DescriptorConstant.DECRYPT_ERR_FILE_CREATE_FAIL:
						mDownloadInfo = DescriptorConstant.ERR_FILE_CREATE_FAIL;
						break;
					case DescriptorConstant.DECRYPT_ERR_ALLOCATE_FAIL:
						mDownloadInfo = DescriptorConstant.ERR_ALLOCATE_FAIL;
						break;
					case DescriptorConstant.DECRYPT_ERR_DECRYPT_FAIL:
						mDownloadInfo = DescriptorConstant.ERR_DECRYPT_FAIL;
						break;
				}
			}
		} catch (Exception e) {
			mDownloadInfo = DescriptorConstant.FILE_DOWNLOAD_FAIL;
			e.printStackTrace();
		}

		return mDownloadInfo;
	}

    @Override
	protected void onPostExecute(Integer downloadInfo) {
		super.onPostExecute(downloadInfo);
	}
}
