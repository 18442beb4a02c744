package com.ixnolix.freetvpro.jni;

import java.nio.ByteBuffer;

public class FreeTVProJni {
    static {
        // Runs once when the class is first used; if the native library is absent, class
        // initialization fails before any method can be called.
        System.loadLibrary("FreeTVProJni");
    }

    // Method ===================================================
    /**
     *  JNI Method
     *
     * */
    public native String GetURL(int ServerType);
    public native String DecryptData(ByteBuffer EncBuffer);
    public native int DecryptFile(String filePath);

    /**
     *  상세 :
     *      서버 URL 확인 함수
     *  In : ServerType
     *  Out : URL String ( 없으면 "" )
     *
     * */
    public String GetServerURL(int ServerType) {
        String rtn = "";
        // The native call may return null; it is mapped to "" so callers never get null.
        String getUrl = GetURL(ServerType);
        if(getUrl != null) {
            rtn = getUrl;
        }
        return rtn;
    }

    /**
     *  상세 :
     *      Encrypt 데이터 Decrypt
     *  In : EncryptBuffer ( Encrypted Data )
     *  Out : Decrypted String
     *
     * */
    public String GetDecryptedData(ByteBuffer	EncBuffer) {
        // The native result is passed through as is, so null is not replaced here.
        return DecryptData(EncBuffer);
    }

    /**
     *  상세 :
     *      Encrypt 파일 Decrypt
     *  In : full file name ( Encrypted )
     *  Out : native 결과 코드
     *
     * */
    public int Decrypt(String filePath) {
        // The native result code is returned unchanged; this class gives it no meaning.
        return DecryptFile(filePath);
    }


}
