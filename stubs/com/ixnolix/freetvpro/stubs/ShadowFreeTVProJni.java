package com.ixnolix.freetvpro.stubs;

import com.ixnolix.freetvpro.jni.FreeTVProJni;
import com.ixnolix.freetvpro.util.DescriptorConstant;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

/**
 * Stand-in for the box's native library FreeTVProJni (a Robolectric shadow, named in
 * robolectric.properties). Server URLs come from the JVM system property freetvpro.url.TYPE
 * (3: '|'-separated default playlist URLs, 1: add-on descriptor server), null when unset.
 * The box's keys and cipher are not ours, so nothing is decrypted: DecryptData answers null and
 * DecryptFile the decrypt-failed code.
 */
@Implements(FreeTVProJni.class)
public class ShadowFreeTVProJni {

    @Implementation
    protected String GetURL(int ServerType) {
        return System.getProperty("freetvpro.url." + ServerType);
    }

    @Implementation
    protected String DecryptData(ByteBuffer EncBuffer) {
        return null;
    }

    @Implementation
    protected int DecryptFile(String filePath) {
        return DescriptorConstant.DECRYPT_ERR_DECRYPT_FAIL;
    }
}
