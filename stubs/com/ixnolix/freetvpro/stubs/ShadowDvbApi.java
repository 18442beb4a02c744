package com.ixnolix.freetvpro.stubs;

import android.dvb.DvbApi;
import android.os.Parcel;

import com.ixnolix.freetvpro.dvbenum.T_Config;
import com.ixnolix.freetvpro.dvbenum.T_DVBErrCode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the box's DVB middleware behind DvbApi (native library f_jni), as a Robolectric
 * shadow named in robolectric.properties. It answers the one request the app sends,
 * DVB_DB_CONFIG_Get: result OK and the factory parental PIN 0000 for CFG_Lock_PinCode, an error
 * result for any other setting. The reply is written from its start, where the caller reads it.
 */
@Implements(DvbApi.class)
public class ShadowDvbApi {
    private static final String INTERFACE = "android.dvb.IDvbApi";
    private static final int FACTORY_PINCODE = 0x30303030; // "0000", one ASCII digit a byte

    @Implementation
    protected int native_invoke(Parcel request, Parcel reply) {
        request.setDataPosition(0);
        request.enforceInterface(INTERFACE);
        int id = request.readInt();
        int type = request.readInt();

        reply.setDataPosition(0);
        if (id == DvbApi.DVB_DB_CONFIG_Get && type == T_Config.CFG_Lock_PinCode.ordinal()) {
            reply.writeInt(T_DVBErrCode.OK.ordinal());
            reply.writeInt(FACTORY_PINCODE);
        } else {
            reply.writeInt(T_DVBErrCode.ERR_INVALID.ordinal());
            reply.writeInt(0);
        }
        return 0;
    }
}
