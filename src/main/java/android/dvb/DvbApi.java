/*
 * Wraps a native library behind one request-and-reply channel. Every public app* method obtains
 * two Parcels from newRequest and writes an integer request id into the first, followed by that
 * request's arguments, then hands both to invoke, which passes them to native_invoke. The native
 * side fills the reply, which the method returns rewound to its start; a nonzero native status
 * becomes a RuntimeException instead. Each instance gives native code a weak reference to itself
 * at construction, and native code passes it back through postEventFromNative to deliver events to
 * one static INotifyMessage callback. Strings travel as length-prefixed byte arrays through
 * writeString, and int arrays as a count followed by that many elements.
 */
package android.dvb;

import android.os.Parcel;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Request methods keep no Java-side state between calls. The per-instance state is the native
 * context field, while the event callback field is static and shared by every instance.
 */
public class DvbApi
{
    // request ids understood by the native side
    public static final int DVB_SYS_FactoryReset = 0;
    /**
     * Each id is the first int after the interface token in a request and tells the native side
     * how to read the rest. Blocks start on multiples of 16 (0, 32, 48, 64, 80, 96, 128 and so
     * on), and numbers between blocks, such as 20 through 31, belong to no constant. Changing a
     * value changes what the native side receives for every wrapper that uses it.
     */
    public static final int DVB_SYS_ChangeContext = 1;
    public static final int DVB_SYS_TIME_Configure = 2;
    public static final int DVB_SYS_TIME_ClockMode = 3;
    public static final int DVB_SYS_FW_Upgrade = 4;
    public static final int DVB_SYS_Power = 5;
    public static final int DVB_SYS_RebootFacInit = 6;
    public static final int DVB_SYS_PinCtrl = 7;
    public static final int DVB_SYS_LuncherStart = 8;
    public static final int DVB_SYS_BootSource = 9;
    public static final int DVB_SYS_GetKeyInputHistory = 10;
    public static final int DVB_SYS_SetKeyInputHistory = 11;
    public static final int DVB_SYS_GetOtp = 12;
    public static final int DVB_SYS_BackupData = 13;
    public static final int DVB_SYS_TIME_SetUtcTime = 14;
    public static final int DVB_SYS_SetAVOutputEnable = 15;
    public static final int DVB_SYS_SystemFunc = 16;
    public static final int DVB_SYS_DIAG_GetFactoryMode = 17;
    public static final int DVB_SYS_DIAG_CtrlFactoryMode = 18;
    public static final int DVB_SYS_GetSTBSertialNumber = 19;
    /**
     * Configuration ids start the 32 block. The set request carries a type and a value, and the
     * get request carries only the type (see appSetConfig and appGetConfig).
     */
    public static final int DVB_DB_CONFIG_Set = 32;
    public static final int DVB_DB_CONFIG_Get = 33;
    public static final int DVB_DB_CONFIG_GetLastSvc = 34;
    public static final int DVB_DB_CONFIG_SetLastSvc = 35;
    public static final int DVB_DB_BeginTransaction = 36;
    public static final int DVB_DB_CommitTransaction = 37;
    /**
     * The block that starts at 48 holds alarm ids from 48 to 57 and EPG ids from 58 to 62.
     */
    public static final int DVB_DB_ALRAM_GetList = 48;
    public static final int DVB_DB_ALRAM_GetConflictList = 49;
    public static final int DVB_DB_ALRAM_GetItem = 50;
    public static final int DVB_DB_ALRAM_GetFreeSlot = 51;
    public static final int DVB_DB_ALRAM_SetItem = 52;
    public static final int DVB_DB_ALRAM_GetEventItem = 53;
    public static final int DVB_DB_ALRAM_DeleteItem = 54;
    public static final int DVB_DB_ALRAM_DeleteAll = 55;
    public static final int DVB_DB_ALRAM_DeleteConflictItem = 56;
    public static final int DVB_DB_ALRAM_SetItemByEvent = 57;
    public static final int DVB_DB_EPG_GetPage = 58;
    public static final int DVB_DB_EPG_GetTp = 59;
    public static final int DVB_DB_EPG_GetIitemInfo = 60;
    public static final int DVB_DB_EPG_GetSvc = 61;
    public static final int DVB_DB_EPG_ResetPushedEvtCount = 62;
    /**
     * The menu block starts at 64 with dish, positioner and scan ids, and its diagnostic ids start
     * at 80.
     */
    public static final int DVB_MENU_DISH_SetParam = 64;
    public static final int DVB_MENU_POS_SetParam = 65;
    public static final int DVB_MENU_SCAN_SetParam = 66;
    public static final int DVB_MENU_SCAN_Start = 67;
    public static final int DVB_MENU_SCAN_Stop = 68;
    public static final int DVB_MENU_SCAN_SetFastScanTp = 69;
    public static final int DVB_MENU_TSCAN_SetParam = 70;
    public static final int DVB_MENU_TSCAN_GetTpList = 71;
    public static final int DVB_MENU_TSCAN_GetTuner = 72;
    public static final int DVB_MENU_TSCAN_Start = 73;
    public static final int DVB_MENU_CSCAN_SetParam = 74;
    public static final int DVB_MENU_CSCAN_GetTpList = 75;
    public static final int DVB_MENU_CSCAN_GetTuner = 76;
    public static final int DVB_MENU_CSCAN_Start = 77;
    public static final int DVB_MENU_SCAN_ChangeTpCountry = 78;
    public static final int DVB_MENU_DIAG_Live = 80;
    public static final int DVB_MENU_DIAG_RS232 = 81;
    public static final int DVB_MENU_DIAG_Ethenet = 82;
    public static final int DVB_MENU_DIAG_USB = 83;
    public static final int DVB_MENU_DIAG_Report = 84;
    public static final int DVB_MENU_DIAG_Colorbar = 85;
    public static final int DVB_MENU_DIAG_ItemSuccess = 86;
    public static final int DVB_MENU_DIAG_CI = 87;
    public static final int DVB_MENU_DIAG_Result = 88;
    public static final int DVB_MENU_DIAG_SetState = 89;
    public static final int DVB_MENU_DIAG_CheckFusing = 90;
    public static final int DVB_MENU_DIAG_RunMVT = 91;
    public static final int DVB_MENU_DIAG_CheckUsb30 = 92;
    /**
     * Service ids start at 96 and run to 125, covering picture-in-picture, channel, transponder,
     * satellite and favourite requests.
     */
    public static final int DVB_SVC_PIP_Toggle = 96;
    public static final int DVB_SVC_PIP_Swap = 97;
    public static final int DVB_SVC_PIP_MovePos = 98;
    public static final int DVB_SVC_CH_Move = 99;
    public static final int DVB_SVC_CH_Browse = 100;
    public static final int DVB_SVC_CH_DrawInfo = 101;
    public static final int DVB_SVC_CH_DrawInfoPage = 102;
    public static final int DVB_SVC_CH_Change = 103;
    public static final int DVB_SVC_CH_List = 104;
    public static final int DVB_SVC_CH_GetInfo = 105;
    public static final int DVB_SVC_TP_GetList = 106;
    public static final int DVB_SVC_TP_GetInfo = 107;
    public static final int DVB_SVC_SAT_GetList = 108;
    public static final int DVB_SVC_SAT_GetInfo = 109;
    public static final int DVB_SVC_FILTER_ItemList = 110;
    public static final int DVB_SVC_FAV_Modify = 111;
    public static final int DVB_SVC_FAV_GetIndex = 112;
    public static final int DVB_SVC_FAV_SetIndex = 113;
    public static final int DVB_SVC_FAV_ItemList = 114;
    public static final int DVB_SVC_TP_Modify = 115;
    public static final int DVB_SVC_SAT_Modify = 116;
    public static final int DVB_SVC_SVC_Modify = 117;
    public static final int DVB_SVC_CH_RecallList = 118;
    public static final int DVB_SVC_SVC_EditList = 119;
    public static final int DVB_SVC_FAV_SetGroup = 120;
    public static final int DVB_SVC_CH_Edit = 121;
    public static final int DVB_SVC_TP_All_Delete = 122;
    public static final int DVB_SVC_ClearRecallList = 123;
    public static final int DVB_SVC_GetSatType = 124;
    public static final int DVB_SVC_InitSvcFromLameDB = 125;
    /**
     * Audio/video ids occupy 128 to 142, and each getter and setter has its own id, such as 132
     * and 134.
     */
    public static final int DVB_AV_SetOutput = 128;
    public static final int DVB_AV_SetAudioTrack = 129;
    public static final int DVB_AV_GetAudioTrack = 130;
    public static final int DVB_AV_GetSoundMode = 131;
    public static final int DVB_AV_GetSoundLevel = 132;
    public static final int DVB_AV_SetSoundMode = 133;
    public static final int DVB_AV_SetSoundLevel = 134;
    public static final int DVB_AV_GetSubtTrack = 135;
    public static final int DVB_AV_SetSubtTrack = 136;
    public static final int DVB_AV_GetInfoStr = 137;
    public static final int DVB_AV_GetDetail_PidStr = 138;
    public static final int DVB_AV_GetDetail_SatTpStr = 139;
    public static final int DVB_AV_GetVideoDelay = 140;
    public static final int DVB_AV_SetVideoDelay = 141;
    public static final int DVB_AV_SetScale = 142;
    /**
     * Recording ids sit at 144 to 151, and playback ids start at 160 inside the same 144-to-175
     * range.
     */
    public static final int DVB_PVR_REC_Start = 144;
    public static final int DVB_PVR_REC_Pause = 145;
    public static final int DVB_PVR_REC_Duration = 146;
    public static final int DVB_PVR_REC_GetInfo = 147;
    public static final int DVB_PVR_REC_GetTime = 148;
    public static final int DVB_PVR_StopCmd = 149;
    public static final int DVB_PVR_CheckTSBufferRecord = 150;
    public static final int DVB_PVR_SetTSBufferRecord = 151;
    public static final int DVB_PVR_PB_Start = 160;
    public static final int DVB_PVR_PB_SetPos = 161;
    public static final int DVB_PVR_PB_Pause = 162;
    public static final int DVB_PVR_PB_TrickMode = 163;
    public static final int DVB_PVR_PB_SetBookMark = 164;
    public static final int DVB_PVR_PB_GetBookMark = 165;
    public static final int DVB_PVR_PB_GotoBookMark = 166;
    public static final int DVB_PVR_PB_GetInfo = 167;
    public static final int DVB_PVR_PB_GetTime = 168;
    public static final int DVB_PVR_PB_NowState = 169;
    public static final int DVB_PVR_PB_GetContinuePlay = 170;
    public static final int DVB_PVR_PB_GetFileSize = 171;
    /**
     * The wrappers for both slot blocks, CI at 176 and smart card at 192 and 208, write a slot id
     * as the first int after the request id.
     */
    public static final int DVB_CIMMI_Enter = 176;
    public static final int DVB_CIMMI_Exit = 177;
    public static final int DVB_CIMMI_Back = 178;
    public static final int DVB_CIMMI_SlotInfo = 179;
    public static final int DVB_CIMMI_ItemSelect = 180;
    public static final int DVB_CIMMI_Pincode = 181;
    public static final int DVB_SCMMI_Enter = 192;
    public static final int DVB_SCMMI_Exit = 193;
    public static final int DVB_SCMMI_Back = 194;
    public static final int DVB_SCMMI_SlotInfo = 195;
    public static final int DVB_SCMMI_CONAX_Subscription = 208;
    public static final int DVB_SCMMI_CONAX_Event = 209;
    public static final int DVB_SCMMI_CONAX_Token = 210;
    public static final int DVB_SCMMI_CONAX_CaPincode = 211;
    public static final int DVB_SCMMI_CONAX_MatGet = 212;
    public static final int DVB_SCMMI_CONAX_MatChange = 213;
    public static final int DVB_SCMMI_CONAX_Mailbox = 214;
    public static final int DVB_SCMMI_CONAX_Aboutbox = 215;
    public static final int DVB_SI_GetNetworkName = 224;
    /**
     * Storage ids run 240 to 250, and most of their wrappers send paths and file names through
     * writeString.
     */
    public static final int DVB_STORAGE_Mount = 240;
    public static final int DVB_STORAGE_Umount = 241;
    public static final int DVB_STORAGE_Format = 242;
    public static final int DVB_STORAGE_Check = 243;
    public static final int DVB_STORAGE_GetTsFileInfo = 244;
    public static final int DVB_STORAGE_SetLock = 245;
    public static final int DVB_STORAGE_RecordPath = 246;
    public static final int DVB_STORAGE_GetFileList = 247;
    public static final int DVB_STORAGE_FsInfo = 248;
    public static final int DVB_STORAGE_UpdtUrlServ = 249;
    public static final int DVB_STORAGE_Detect = 250;
    /**
     * Plugin ids start at 256. The plain type query sits at the block start itself, and control
     * requests follow it.
     */
    public static final int DVB_PLUGIN_TYPE = 256;
    public static final int DVB_PLUGIN_ControlGetPlugin = 257;
    public static final int DVB_PLUGIN_ControlCmd = 258;
    public static final int DVB_PLUGIN_ControlGetPluginAll = 259;
    public static final int DVB_PLUGIN_SendSelectedCmd = 260;
    public static final int DVB_PLUGIN_SendKeyCode = 261;
    public static final int DVB_PLUGIN_GetPid = 262;
    public static final int DVB_PLUGIN_ClearOSD = 263;
    public static final int DVB_PLUGIN_StopAll = 264;
    public static final int DVB_PLUGIN_DeleteAll = 265;
    /**
     * Miscellaneous ids from 272 cover XML-based updates, teletext keys, audio mode switches,
     * front-panel text and network channel lists.
     */
    public static final int DVB_ETC_XmlTpUpdate = 272;
    public static final int DVB_ETC_TimeCalibrationCancel = 273;
    public static final int DVB_ETC_XmlTvEpgStart = 274;
    public static final int DVB_ETC_XmlTvEpgCancel = 275;
    public static final int DVB_ETC_GetXmlEpgServer = 276;
    public static final int DVB_ETC_SetXmlEpgServer = 277;
    public static final int DVB_ETC_TTX_Ctrl = 278;
    public static final int DVB_ETC_DOLBY_DistinguishSW = 279;
    public static final int DVB_ETC_DOLBY_SetMode = 280;
    public static final int DVB_ETC_DOLBY_GetMode = 281;
    public static final int DVB_ETC_VFD_SetText = 282;
    public static final int DVB_ETC_XmlTvEpgSetBackground = 283;
    public static final int DVB_ETC_GetChListFromNetwork = 284;
    public static final int DVB_ETC_UpdateChListFromNetwork = 285;
    /**
     * Weather requests from 288 carry either nothing or a single index or name.
     */
    public static final int DVB_WEATHER_Init = 288;
    public static final int DVB_WEATHER_LoadReq = 289;
    public static final int DVB_WEATHER_RefleshReq = 290;
    public static final int DVB_WEATHER_CitySearchReq = 291;
    public static final int DVB_WEATHER_LoadReqByCity = 292;
    public static final int DVB_WEATHER_HistoryReq = 293;
    public static final int DVB_WEATHER_LoadReqByHistory = 294;
    /**
     * Demodulator ids from 304 cover signal level, beeps, positioner movement and the
     * cable-distribution menu.
     */
    public static final int DVB_DEMOD_TUNER_GetLevel = 304;
    public static final int DVB_DEMOD_TUNER_Beep = 305;
    public static final int DVB_DEMOD_POS_Move = 306;
    public static final int DVB_DEMOD_POS_Cmd = 307;
    public static final int DVB_DEMOD_POS_Usals = 308;
    public static final int DVB_DEMOD_UNI_GetText = 309;
    public static final int DVB_DEMOD_UNI_MenuStart = 310;
    public static final int DVB_DEMOD_UNI_MenuEnd = 311;
    public static final int DVB_DEMOD_UNI_GetParam = 312;
    public static final int DVB_DEMOD_UNI_SetParam = 313;
    public static final int DVB_DEMOD_UNI_Cntl = 314;
    public static final int DVB_DEMOD_GetTuner = 315;
    /**
     * The multifeed ids at 320, IPTV ids at 336 and IP channel ids at 352 each take a block of
     * their own.
     */
    public static final int DVB_MultiFeed_IsMultifeedCh = 320;
    public static final int DVB_MultiFeed_CheckMultifeed = 321;
    public static final int DVB_MultiFeed_GetSubfeedItem = 322;
    public static final int DVB_MultiFeed_SelectSubfeedItem = 323;
    public static final int DVB_MultiFeed_GetDetailInfo = 324;
    public static final int DVB_IPTV_StartRecord = 336;
    public static final int DVB_IPTV_StopRecord = 337;
    public static final int DVB_IPTV_StartProbe = 338;
    public static final int DVB_IPTV_StopProbe = 339;
    public static final int DVB_IPChannel_SetScanParam = 352;
    public static final int DVB_IPChannel_StartScan = 353;
    public static final int DVB_IPChannel_StopScan = 354;

	/**
	 * Tag shared by the error log in invoke, the request log in appGetServiceList and the event
	 * warnings.
	 */
	private static final String TAG = "DvbApi";

    /**
     * Interface token that newRequest writes at the head of every parcel, so the native side
     * receives it ahead of the request id.
     */
    private static final String IDvbApiPackage = "android.dvb.IDvbApi";

    // this is used by native codes to save context
    private int mNativeContext;

    // load jni library & initializing class method.
    static {
        // The library has to load before native_init runs, since native_init is implemented inside
        // it. If loading fails, the error surfaces when the class is first initialised, and no
        // instance can be created.
        System.loadLibrary("f_jni");
        // Runs once per class initialisation, before any constructor, so class-wide native setup
        // is done before native_setup is called for an instance.
        native_init();
    }

    /**
     * Native code gets this instance only through a WeakReference, so it can post events back via
     * postEventFromNative without keeping the object reachable. Once the object is collected,
     * those events are dropped.
     */
    public DvbApi() {
        native_setup(new WeakReference<DvbApi>(this));
    }

    /**
     * Releasing the native context is tied to garbage collection of this object; no other method
     * in the class calls native_finalize.
     */
    @Override
    protected void finalize() {
        // Frees the native context that native_setup made for this instance.
        native_finalize();
    }

    /**
     * Takes a fresh Parcel from the pool and writes the interface token first. Every app* method
     * uses this for both the request and the reply, so the reply already holds the token before
     * native code writes into it.
     */
    public android.os.Parcel newRequest() {
    	Parcel obj = Parcel.obtain();
    	obj.writeInterfaceToken(IDvbApiPackage);
    	return obj;
    }

    //native call
    public void invoke(android.os.Parcel request, android.os.Parcel reply) {
        // The native call reads the request, fills the reply and returns a status code, where 0 is
        // treated as success.
        int retcode = native_invoke(request, reply);
        // Rewinding lets the caller read the reply from its first byte. It happens before the
        // status check, so the reply is rewound even when the call then throws.
        reply.setDataPosition(0);

        // A nonzero status is logged and raised as an unchecked exception that carries the code.
        // Callers of the app* methods therefore get either a reply or a thrown RuntimeException,
        // never an error value in the reply.
        if (retcode != 0) {
        	Log.e(TAG, "native_invoke : " + retcode);
            throw new RuntimeException("failure code: " + retcode);
        }
        // The request goes back to the Parcel pool after a successful call and must not be used
        // again. The reply is not recycled here and stays with the method that receives it.
        request.recycle();
    }

    /**
     * Encodes with the platform default charset and writes a length-prefixed byte array, so "abc"
     * becomes length 3 followed by three bytes, and a multi-byte character adds one to the length
     * per byte. Null goes through writeByteArray(null), which the Parcel stores as length -1,
     * letting the reader tell it apart from a real array.
     */
    protected void writeString(String string, android.os.Parcel reply)
    {
        if (string == null)
            reply.writeByteArray(null);
        else
            reply.writeByteArray(string.getBytes());
    }

    // ========================================
    /** For Test */
    // ========================================
    public void appTestInvoke()
    {
    	// Sends a favourite-index query with type 0 and index 1 and discards the reply. It
    	// exercises only the round trip and the exception raised on a nonzero status.
    	appGetFavoriteIndex(0, 1);
    }

	/**
	 * Sixteen ints follow the id in parameter order, from tuner to positioner. The native side
	 * reads them by position, so inserting or reordering an argument shifts every field after it.
	 */
	public Parcel appSetDishParam(int tuner, int satIdx, int tpIdx, int freq, int sr, int polar, int lnbPower, int lnbType, int lnbFreq, int lowFreq, int highFreq, int kh22, int diseqc10, int diseqc10_2, int diseqc11, int positioner)
    {
		 Parcel request = newRequest();
		 Parcel reply = newRequest();

		 // Each wrapper writes its id first, before any argument, because the id is what tells the
		 // native side how to read the remaining fields.
		 final int _id = DVB_MENU_DISH_SetParam;
		 request.writeInt(_id);

		 request.writeInt(tuner);
		 request.writeInt(satIdx);
		 request.writeInt(tpIdx);
		 request.writeInt(freq);
		 request.writeInt(sr);
		 request.writeInt(polar);
		 request.writeInt(lnbPower);
		 request.writeInt(lnbType);
		 request.writeInt(lnbFreq);
		 request.writeInt(lowFreq);
		 request.writeInt(highFreq);
		 request.writeInt(kh22);
		 request.writeInt(diseqc10);
		 request.writeInt(diseqc10_2);
		 request.writeInt(diseqc11);
		 request.writeInt(positioner);
		 // Blocks until native_invoke returns. The reply comes back rewound, or a RuntimeException
		 // is thrown for a nonzero status.
		 invoke(request, reply);
         return reply;
    }

    /**
     * Five ints follow the id: tuner, satIdx, tpIdx, positioner and bTune. bTune is already an
     * int, so the caller chooses its numeric value directly.
     */
    public Parcel appSetPosParam(int tuner, int satIdx, int tpIdx, int positioner, int bTune)
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_MENU_POS_SetParam;
        request.writeInt(_id);

        request.writeInt(tuner);
        request.writeInt(satIdx);
        request.writeInt(tpIdx);
        request.writeInt(positioner);
        request.writeInt(bTune);
        invoke(request, reply);
        return reply;
    }

	/**
	 * Eleven ints follow the id in parameter order, from type to spiSearch. Nothing is
	 * range-checked on the Java side, so any value the caller passes reaches the native side
	 * unchanged.
	 */
	public Parcel appSetScanParam(int type, int tuner, int satIdx, int tpIdx, int freq, int sr, int polar, int scanType, int netSearch, int ftaSearch, int spiSearch)
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_MENU_SCAN_SetParam;
        request.writeInt(_id);

        request.writeInt(type);
        request.writeInt(tuner);
        request.writeInt(satIdx);
        request.writeInt(tpIdx);
        request.writeInt(freq);
        request.writeInt(sr);
        request.writeInt(polar);
        request.writeInt(scanType);
        request.writeInt(netSearch);
        request.writeInt(ftaSearch);
        request.writeInt(spiSearch);
        invoke(request, reply);
        return reply;
    }

    /**
     * Only the id is sent; the returned reply, read from position 0, is the caller's source for
     * any result.
     */
    public Parcel appScanStart()
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_MENU_SCAN_Start;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }

    /**
     * Six ints follow the id in parameter order: type, tuner, chNum, freq, scanType and net.
     */
    public Parcel appSetTScanParam(int type, int tuner, int chNum, int freq, int scanType, int net)
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_MENU_TSCAN_SetParam;
        request.writeInt(_id);

        request.writeInt(type);
        request.writeInt(tuner);
        request.writeInt(chNum);
        request.writeInt(freq);
        request.writeInt(scanType);
        request.writeInt(net);
        invoke(request, reply);
        return reply;
    }

    /**
     * An id-only request; the list data comes back in the reply for the caller to decode.
     */
    public Parcel appGetTScanTpList()
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_MENU_TSCAN_GetTpList;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }

    /**
     * Id-only, like the list query above; the tuner information is read from the returned reply.
     */
    public Parcel appGetTScanTuner()
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_MENU_TSCAN_GetTuner;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }

   	/**
   	 * Sends the id with no arguments and returns the rewound reply.
   	 */
   	public Parcel appTScanStart()
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_MENU_TSCAN_Start;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }

    /**
     * Six ints follow the id: type, tuner, freq, sr, qam and scanType, written in that order.
     */
    public Parcel appSetCScanParam(int type, int tuner, int freq, int sr, int qam, int scanType)
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_MENU_CSCAN_SetParam;
        request.writeInt(_id);

        request.writeInt(type);
        request.writeInt(tuner);
        request.writeInt(freq);
        request.writeInt(sr);
        request.writeInt(qam);
        request.writeInt(scanType);
        invoke(request, reply);
        return reply;
    }

    /**
     * Id-only request whose result is read from the returned reply.
     */
    public Parcel appGetCScanTpList()
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_MENU_CSCAN_GetTpList;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }

    /**
     * Sends just the id and hands back the reply unread.
     */
    public Parcel appGetCScanTuner()
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_MENU_CSCAN_GetTuner;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }

    /**
     * Unlike the two scan-specific tuner queries above, this one sends a mode int after the id.
     */
    public Parcel appGetTuner(int mode)
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_DEMOD_GetTuner;
        request.writeInt(_id);
        request.writeInt(mode);
        invoke(request, reply);
        return reply;
    }

   	/**
   	 * Id-only; the method returns as soon as native_invoke reports status 0.
   	 */
   	public Parcel appCScanStart()
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_MENU_CSCAN_Start;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }

  	/**
  	 * One int, tpCountry, follows the id.
  	 */
  	public Parcel appScanChangeTpCountry(int tpCountry)
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_MENU_SCAN_ChangeTpCountry;
        request.writeInt(_id);

        request.writeInt(tpCountry);
        invoke(request, reply);
        return reply;
    }

	/**
	 * Sends DVB_MENU_SCAN_Stop with no arguments; a nonzero native status surfaces as a
	 * RuntimeException like any other request.
	 */
	public Parcel appScanCancel()
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_MENU_SCAN_Stop;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }

    /**
     * Two ints follow the id: cmd first, then speed.
     */
    public Parcel appPosContinueMove(int cmd, int speed)
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_DEMOD_POS_Move;
        request.writeInt(_id);

        request.writeInt(cmd);
        request.writeInt(speed);
        invoke(request, reply);
        return reply;
    }

    /**
     * One int, cmd, follows the id.
     */
    public Parcel appPosCmd(int cmd)
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_DEMOD_POS_Cmd;
        request.writeInt(_id);
        request.writeInt(cmd);
        invoke(request, reply);
        return reply;
    }

    /**
     * Id-only request with no parameters.
     */
    public Parcel appUsalsGoto()
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_DEMOD_POS_Usals;
        request.writeInt(_id);
        invoke(request, reply);
        return reply;
    }

    /**
     * Six ints follow the id: type, satIdx, tpIdx, freq, sr and polar.
     */
    public Parcel appTpModify(int type, int satIdx, int tpIdx, int freq, int sr, int polar)
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SVC_TP_Modify;
        request.writeInt(_id);
        request.writeInt(type);
        request.writeInt(satIdx);
        request.writeInt(tpIdx);
        request.writeInt(freq);
        request.writeInt(sr);
        request.writeInt(polar);
        invoke(request, reply);
        return reply;
    }

    /**
     * Three ints precede the name, which goes last as a length-prefixed byte array. A null satName
     * is sent as length -1 rather than rejected.
     */
    public Parcel appSatModify(int type, int satIdx, int longi, String satName)
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SVC_SAT_Modify;
        request.writeInt(_id);
        request.writeInt(type);
        request.writeInt(satIdx);
        request.writeInt(longi);
        writeString(satName, request);
        invoke(request, reply);
        return reply;
    }

    /**
     * Id-only; the recall list is decoded by the caller from the reply.
     */
    public Parcel appGetRecallList()
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SVC_CH_RecallList;
        request.writeInt(_id);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * The wire order differs from the parameter order. After mode and svcType comes insertPos,
  	 * then svcIndexCount, then that many entries of svcIndex. For example, mode 1, svcType 0,
  	 * svcIndex {4, 7, 9}, count 2 and insertPos 5 send 1, 0, 5, 2, 4, 7, and the third array entry
  	 * is not sent.
  	 */
  	public Parcel appSvcEditList(int mode, int svcType, int[] svcIndex, int svcIndexCount, int insertPos)
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SVC_SVC_EditList;
        request.writeInt(_id);
        request.writeInt(mode);
        request.writeInt(svcType);
        request.writeInt(insertPos);
        request.writeInt(svcIndexCount);
        // Reads exactly svcIndexCount entries. A count larger than the array throws
        // ArrayIndexOutOfBoundsException before any native call, and a count of zero or less sends
        // the count with no entries.
        for(int i = 0; i < svcIndexCount; i++) request.writeInt(svcIndex[i]);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Sends the id alone with no arguments.
  	 */
  	public Parcel appSvcClearRecallList()
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SVC_ClearRecallList;
        request.writeInt(_id);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * One int, slotId, follows the id.
  	 */
  	public Parcel appGetSatType(int slotId)
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SVC_GetSatType;
        request.writeInt(_id);
        request.writeInt(slotId);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * The file name is the only argument, sent through writeString, so null arrives as length -1.
  	 */
  	public Parcel appInitSvcFromLameDB(String filename)
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SVC_InitSvcFromLameDB;
        request.writeInt(_id);
        writeString(filename, request);
        invoke(request, reply);
        return reply;
    }

    /**
     * Three ints follow the id: mainsub, setupId and pageIdx.
     */
    public Parcel appChangeContext(int mainsub, int setupId, int pageIdx)
    {
        Parcel request = newRequest();
        Parcel reply = newRequest();

        final int _id = DVB_SYS_ChangeContext;
        request.writeInt(_id);

        request.writeInt(mainsub);
        request.writeInt(setupId);
        request.writeInt(pageIdx);
        invoke(request, reply);
        return reply;
    }

    /**
     * Three ints follow the id: mainsub, type and index.
     */
    public Parcel appDrawListInfo(int mainsub, int type, int index)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SVC_CH_DrawInfo;
        request.writeInt(_id);

        request.writeInt(mainsub);
        request.writeInt(type);
        request.writeInt(index);

        invoke(request, reply);
        return reply;
    }

    /**
     * type, then count, then count entries of index. As in appSvcEditList, extra array elements
     * are ignored, and a count above the array length throws before the native call.
     */
    public Parcel appDrawListInfoArray(int type, int[] index, int count)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SVC_CH_DrawInfoPage;
        request.writeInt(_id);
        request.writeInt(type);
        request.writeInt(count);
        for(int i = 0; i < count; i++) request.writeInt(index[i]);
        invoke(request, reply);
        return reply;
    }

    /**
     * The two booleans are written as 1 or 0 because the request is a flat sequence of ints. For
     * example, mute true and book false send 1 and then 0 after index2.
     */
    public Parcel appChannelChange(int mainsub, int type, int index, int index2, boolean mute, boolean book)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SVC_CH_Change;
        request.writeInt(_id);

        request.writeInt(mainsub);
        request.writeInt(type);
        request.writeInt(index);
        request.writeInt(index2);
        request.writeInt(mute?1:0);
        request.writeInt(book?1:0);

        invoke(request, reply);
        return reply;
    }

    /**
     * Three ints follow the id: mainsub, value and timeout.
     */
    public Parcel appChannelMove(int mainsub, int value, int timeout)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SVC_CH_Move;
        request.writeInt(_id);

        request.writeInt(mainsub);
        request.writeInt(value);
        request.writeInt(timeout);

        invoke(request, reply);
        return reply;
    }

    /**
     * Four ints follow the id, then mute as 1 or 0 in the last position.
     */
    public Parcel appChannelBrowse(int mainsub, int value, int type, int index, boolean mute)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SVC_CH_Browse;
        request.writeInt(_id);

        request.writeInt(mainsub);
        request.writeInt(value);
        request.writeInt(type);
        request.writeInt(index);
        request.writeInt(mute?1:0);
        invoke(request, reply);
        return reply;
    }


    /**
     * Id-only request.
     */
    public Parcel appTogglePIP()
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SVC_PIP_Toggle;
        request.writeInt(_id);
        invoke(request, reply);
        return reply;
    }

    /**
     * Id-only request.
     */
    public Parcel appSwapMainSub()
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SVC_PIP_Swap;
        request.writeInt(_id);
        invoke(request, reply);
        return reply;
    }

    /**
     * One int, mode, follows the id.
     */
    public Parcel appChangePipPos(int mode)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SVC_PIP_MovePos;
        request.writeInt(_id);

        request.writeInt(mode);
        invoke(request, reply);
        return reply;
    }

    /**
     * Two ints follow the id: type, then index.
     */
    public Parcel appGetChInfo(int type, int index)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SVC_CH_GetInfo;
        request.writeInt(_id);

        request.writeInt(type);
		request.writeInt(index);
        invoke(request, reply);
        return reply;
    }

    /**
     * One int, satIdx, follows the id.
     */
    public Parcel appGetTpList(int satIdx)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SVC_TP_GetList;
        request.writeInt(_id);

        request.writeInt(satIdx);
        invoke(request, reply);
        return reply;
    }

    /**
     * One int, tpIndex, follows the id.
     */
    public Parcel appGetTpInfo(int tpIndex)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SVC_TP_GetInfo;
        request.writeInt(_id);

        request.writeInt(tpIndex);
        invoke(request, reply);
        return reply;
    }

    /**
     * Id-only; the satellite list comes back in the reply.
     */
    public Parcel appGetSatList()
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SVC_SAT_GetList;
        request.writeInt(_id);
        invoke(request, reply);
        return reply;
    }

    /**
     * satIndex goes first, then tuner.
     */
    public Parcel appGetSatInfo(int satIndex, int tuner)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SVC_SAT_GetInfo;
        request.writeInt(_id);

        request.writeInt(satIndex);
        request.writeInt(tuner);
        invoke(request, reply);
        return reply;
    }

    /**
     * Three ints follow the id: type, mode and option.
     */
    public Parcel appGetFilterList(int type, int mode, int option)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SVC_FILTER_ItemList;
        request.writeInt(_id);

        request.writeInt(type);
        request.writeInt(mode);
        request.writeInt(option);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Logs the first five arguments before sending. The log labels (svcType, satIdx, type, filter)
  	 * do not match the parameter names, but the parcel follows parameter order, with consider as 1
  	 * or 0 at the end.
  	 */
  	public Parcel appGetServiceList(int mainsub, int type, int index, int mode, int listOption, boolean consider)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

    	Log.i(TAG, "appGetServiceList() mainSub " + mainsub + ", svcType " + type + ", satIdx " + index
    			+ ", type " + mode + ", filter " + listOption);

        final int _id = DVB_SVC_CH_List;
        request.writeInt(_id);

        request.writeInt(mainsub);
        request.writeInt(type);
        request.writeInt(index);
        request.writeInt(mode);
        request.writeInt(listOption);
        request.writeInt(consider?1:0);

        invoke(request, reply);
        return reply;
    }

    /**
     * Two ints, type and index, follow the id. appTestInvoke calls this with 0 and 1.
     */
    public Parcel appGetFavoriteIndex(int type, int index)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SVC_FAV_GetIndex;
        request.writeInt(_id);

        request.writeInt(type);
        request.writeInt(index);
        invoke(request, reply);
        return reply;
    }

    /**
     * type, index and groupCount are written first, then groupCount entries of group. For example,
     * group {2, 5} with count 2 sends type, index, 2, 2, 5.
     */
    public Parcel appSetFavoriteIndex(int type, int index, int[] group, int groupCount)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SVC_FAV_SetIndex;
        request.writeInt(_id);

        request.writeInt(type);
        request.writeInt(index);
        request.writeInt(groupCount);
		for(int i = 0; i < groupCount; i++) request.writeInt(group[i]);

        invoke(request, reply);
        return reply;
    }

    /**
     * Id-only; the favourite item list is read from the reply.
     */
    public Parcel appGetFavoriteItem()
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SVC_FAV_ItemList;
        request.writeInt(_id);
        invoke(request, reply);
        return reply;
    }

    /**
     * command, index and password go as ints, then name through writeString, so a null name
     * arrives as length -1.
     */
    public Parcel appSetFavoriteItem(int command, int index, int password, String name)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SVC_FAV_SetGroup;
        request.writeInt(_id);

        request.writeInt(command);
        request.writeInt(index);
        request.writeInt(password);
        writeString(name, request);

        invoke(request, reply);
        return reply;
    }


    /**
     * mode and index come first, then name as a byte array, then five ints. Because the string
     * sits between ints, the reader has to consume its length prefix and bytes before it reaches
     * the PID fields.
     */
    public Parcel appEditChInfo(int mode, int index, String name, int videoPID, int audioPID, int pcrPID, int videoStream, int audioStream)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SVC_CH_Edit;
        request.writeInt(_id);

        request.writeInt(mode);
        request.writeInt(index);
        writeString(name, request);
        request.writeInt(videoPID);
        request.writeInt(audioPID);
        request.writeInt(pcrPID);
        request.writeInt(videoStream);
        request.writeInt(audioStream);
        invoke(request, reply);
        return reply;
    }

    /**
     * One int, satIndex, follows the id.
     */
    public Parcel appDeleteAllTp(int satIndex)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SVC_TP_All_Delete;
        request.writeInt(_id);

        request.writeInt(satIndex);
        invoke(request, reply);
        return reply;
    }

    /**
     * Two ints follow the id: type, then value.
     */
    public Parcel appSetAVOutput(int type, int value)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_AV_SetOutput;
        request.writeInt(_id);

        request.writeInt(type);
        request.writeInt(value);

        invoke(request, reply);
        return reply;
    }

	/**
	 * Id-only getter; the track data is decoded from the reply.
	 */
	public Parcel appGetAudioTrack()
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_AV_GetAudioTrack;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }

	/**
	 * Id-only getter.
	 */
	public Parcel appGetVideoDelay()
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_AV_GetVideoDelay;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }

	/**
	 * Id-only getter.
	 */
	public Parcel appGetSoundMode()
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_AV_GetSoundMode;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }

	/**
	 * Id-only getter.
	 */
	public Parcel appGetSoundLevel()
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_AV_GetSoundLevel;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }

  	/**
  	 * One int, trackIdx, follows the id.
  	 */
  	public Parcel appSetAudioTrack(int trackIdx)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_AV_SetAudioTrack;
        request.writeInt(_id);

        request.writeInt(trackIdx);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * One int, outputMode, follows the id.
  	 */
  	public Parcel appSetSoundMode(int outputMode)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_AV_SetSoundMode;
        request.writeInt(_id);

        request.writeInt(outputMode);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * One int, levelIdx, follows the id.
  	 */
  	public Parcel appSetSoundLevel(int levelIdx)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_AV_SetSoundLevel;
        request.writeInt(_id);

        request.writeInt(levelIdx);
        invoke(request, reply);
        return reply;
    }

	/**
	 * One int, delayIdx, follows the id.
	 */
	public Parcel appSetVideoDelay(int delayIdx)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_AV_SetVideoDelay;
        request.writeInt(_id);

        request.writeInt(delayIdx);
        invoke(request, reply);
        return reply;
    }

	/**
	 * Five ints follow the id: onoff, x, y, width and height. onoff is sent as given, not reduced
	 * to 1 or 0.
	 */
	public Parcel appSetVideoScale(int onoff, int x, int y
    ,int width, int height)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_AV_SetScale;
        request.writeInt(_id);

        request.writeInt(onoff);
        request.writeInt(x);
        request.writeInt(y);
        request.writeInt(width);
        request.writeInt(height);
        invoke(request, reply);
        return reply;
    }

	/**
	 * Id-only getter.
	 */
	public Parcel appGetSubtitleTrack()
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_AV_GetSubtTrack;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }

	/**
	 * One int, subtTrackIdx, follows the id.
	 */
	public Parcel appSetSubtitleTrack(int subtTrackIdx)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_AV_SetSubtTrack;
        request.writeInt(_id);

        request.writeInt(subtTrackIdx);
        invoke(request, reply);
        return reply;
    }

	/**
	 * Id-only; the string result is carried in the reply.
	 */
	public Parcel appGetAVInfo()
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_AV_GetInfoStr;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }

	/**
	 * Id-only; the string result is carried in the reply.
	 */
	public Parcel appGetAVPIDInfo()
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_AV_GetDetail_PidStr;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }

	/**
	 * Id-only; the string result is carried in the reply.
	 */
	public Parcel appGetSatTpInfo()
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_AV_GetDetail_SatTpStr;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }

    /**
     * One int, key, follows the id.
     */
    public Parcel appTTXTRemote(int key)
    {
     	Parcel request = newRequest();
        Parcel reply = newRequest();

        final int _id = DVB_ETC_TTX_Ctrl;
        request.writeInt(_id);

        request.writeInt(key);
        invoke(request, reply);
        return reply;
    }

    /**
     * Id-only request.
     */
    public Parcel appPvrStartRecord()
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_PVR_REC_Start;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }

    /**
     * Id-only query; the answer comes back in the reply.
     */
    public Parcel appCheckTSBufferRecord()
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_PVR_CheckTSBufferRecord;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }

  	/**
  	 * One int, value, follows the id.
  	 */
  	public Parcel appSetTSBufferRecord(int value)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_PVR_SetTSBufferRecord;
        request.writeInt(_id);

        request.writeInt(value);
        invoke(request, reply);
        return reply;
    }

    /**
     * Two ints follow the id: engine, then value. The same layout is used by appPvrSetRecordPause.
     */
    public Parcel appPvrStopCmd(int engine, int value)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_PVR_StopCmd;
        request.writeInt(_id);

        request.writeInt(engine);
        request.writeInt(value);
        invoke(request, reply);
        return reply;
    }

    /**
     * The path is written first as a length-prefixed byte array, then contentsId as an int.
     */
    public Parcel appPvrStartPb(String path, int contentsId)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_PVR_PB_Start;
        request.writeInt(_id);

        writeString(path, request);
        request.writeInt(contentsId);
        invoke(request, reply);
        return reply;
    }

    /**
     * Two ints follow the id: curHour, then percent.
     */
    public Parcel appPvrSetPlayPosition(int curHour, int percent)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_PVR_PB_SetPos;
        request.writeInt(_id);

        request.writeInt(curHour);
        request.writeInt(percent);
        invoke(request, reply);
        return reply;
    }

    /**
     * Two ints follow the id: engine, then value.
     */
    public Parcel appPvrSetRecordPause(int engine, int value)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_PVR_REC_Pause;
        request.writeInt(_id);

        request.writeInt(engine);
        request.writeInt(value);
        invoke(request, reply);
        return reply;
    }

    /**
     * Three ints follow the id: engine, current and last.
     */
    public Parcel appPvrSetRecordDuration(int engine, int current, int last)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_PVR_REC_Duration;
        request.writeInt(_id);

        request.writeInt(engine);
        request.writeInt(current);
        request.writeInt(last);
        invoke(request, reply);
        return reply;
    }

    /**
     * One int, engine, follows the id.
     */
    public Parcel appPvrGetRecordInfo(int engine)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_PVR_REC_GetInfo;
        request.writeInt(_id);

        request.writeInt(engine);
        invoke(request, reply);
        return reply;
    }

    /**
     * One int, engine, follows the id.
     */
    public Parcel appPvrGetPlaybackInfo(int engine)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_PVR_PB_GetInfo;
        request.writeInt(_id);

        request.writeInt(engine);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Two ints follow the id: engine and firstTime, the same layout as appPvrGetRecTime under a
  	 * different id.
  	 */
  	public Parcel appPvrGetPlaybackTime(int engine, int firstTime)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_PVR_PB_GetTime;
        request.writeInt(_id);

        request.writeInt(engine);
        request.writeInt(firstTime);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Two ints follow the id: engine and firstTime.
  	 */
  	public Parcel appPvrGetRecTime(int engine, int firstTime)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_PVR_REC_GetTime;
        request.writeInt(_id);

        request.writeInt(engine);
        request.writeInt(firstTime);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * One int, mode, follows the id.
  	 */
  	public Parcel appPvrSetTrickMode(int mode)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_PVR_PB_TrickMode;
        request.writeInt(_id);

        request.writeInt(mode);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Id-only; the bookmark data comes back in the reply.
  	 */
  	public Parcel appPvrGetBookMark()
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_PVR_PB_GetBookMark;
        request.writeInt(_id);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * One int, index, follows the id.
  	 */
  	public Parcel appPvrSetBookMark(int index)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_PVR_PB_SetBookMark;
        request.writeInt(_id);

        request.writeInt(index);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Id-only request.
  	 */
  	public Parcel appPvrGotoBookMark()
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_PVR_PB_GotoBookMark;
        request.writeInt(_id);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * One int, mode, follows the id.
  	 */
  	public Parcel appPvrSetPlayPause(int mode)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_PVR_PB_Pause;
        request.writeInt(_id);

        request.writeInt(mode);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * The path is written as a byte array, then isTsFile as an int.
  	 */
  	public Parcel appPvrNowSate(String path, int isTsFile)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_PVR_PB_NowState;
        request.writeInt(_id);

        writeString(path, request);
        request.writeInt(isTsFile);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Only the path is sent, through writeString.
  	 */
  	public Parcel appPvrGetContinuePlay(String path)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_PVR_PB_GetContinuePlay;
        request.writeInt(_id);

        writeString(path, request);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Two strings are written in order, path then fileName, each with its own length prefix.
  	 */
  	public Parcel appPvrGetFileSize(String path, String fileName)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_PVR_PB_GetFileSize;
        request.writeInt(_id);

        writeString(path, request);
        writeString(fileName, request);
        invoke(request, reply);
        return reply;
    }

    /**
     * Four strings are sent in order: diskName, mountPoint, mountType and mountOption. Each is
     * length-prefixed, and a null one is written as length -1 so that the fields after it keep
     * their positions.
     */
    public Parcel appStorageMount(String diskName, String mountPoint, String mountType, String mountOption)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_STORAGE_Mount;
        request.writeInt(_id);

        writeString(diskName, request);
        writeString(mountPoint, request);
        writeString(mountType, request);
        writeString(mountOption, request);
        invoke(request, reply);
        return reply;
    }

    /**
     * Only mountDir is sent, as a byte array.
     */
    public Parcel appStorageDetect(String mountDir)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_STORAGE_Detect;
        request.writeInt(_id);

        writeString(mountDir, request);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Only mountDir is sent, as a byte array.
  	 */
  	public Parcel appStorageUmount(String mountDir)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_STORAGE_Umount;
        request.writeInt(_id);

        writeString(mountDir, request);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * deviceType is written as an int before the mountDir string.
  	 */
  	public Parcel appStorageFormat(int deviceType, String mountDir)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_STORAGE_Format;
        request.writeInt(_id);

        request.writeInt(deviceType);
        writeString(mountDir, request);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Same layout as appStorageFormat, deviceType then mountDir, but under the check id.
  	 */
  	public Parcel appStorageCheck(int deviceType, String mountDir)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_STORAGE_Check;
        request.writeInt(_id);

        request.writeInt(deviceType);
        writeString(mountDir, request);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Only the file name is sent.
  	 */
  	public Parcel appStorageGetTsFileInfo(String tsFileName)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_STORAGE_GetTsFileInfo;
        request.writeInt(_id);

        writeString(tsFileName, request);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * The file name is written first, then isLock as an int.
  	 */
  	public Parcel appStorageLockTsFile(String tsFileName, int isLock)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_STORAGE_SetLock;
        request.writeInt(_id);

        writeString(tsFileName, request);
        request.writeInt(isLock);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * A single string is sent through writeString.
  	 */
  	public Parcel appStorageRecordPath(String delChar)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_STORAGE_RecordPath;
        request.writeInt(_id);

        writeString(delChar, request);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * The path is written first, then filter and sort as ints.
  	 */
  	public Parcel appStorageGetFileList(String path, int filter, int sort)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_STORAGE_GetFileList;
        request.writeInt(_id);

        writeString(path, request);
        request.writeInt(filter);
        request.writeInt(sort);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Only the path is sent.
  	 */
  	public Parcel appStorageFsInfo(String path)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_STORAGE_FsInfo;
        request.writeInt(_id);

        writeString(path, request);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Only the path is sent.
  	 */
  	public Parcel appStorageUpdtUrlServ(String path)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_STORAGE_UpdtUrlServ;
        request.writeInt(_id);

        writeString(path, request);
        invoke(request, reply);
        return reply;
    }


    /**
     * Two ints follow the id: type, then value.
     */
    public Parcel appSetConfig(int type, int value)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_DB_CONFIG_Set;
        request.writeInt(_id);

        request.writeInt(type);
        request.writeInt(value);
        invoke(request, reply);
        return reply;
    }

    /**
     * One int, type, follows the id; the value is read from the reply.
     */
    public Parcel appGetConfig(int type)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_DB_CONFIG_Get;
        request.writeInt(_id);

        request.writeInt(type);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Two ints follow the id: mainSub, then tuner.
  	 */
  	public Parcel appGetLastSvc(int mainSub, int tuner)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_DB_CONFIG_GetLastSvc;
        request.writeInt(_id);

        request.writeInt(mainSub);
        request.writeInt(tuner);
        invoke(request, reply);
        return reply;
    }

    /**
     * Three ints follow the id: mainSub, tuner and svcType.
     */
    public Parcel appSetLastSvc(int mainSub, int tuner, int svcType)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_DB_CONFIG_SetLastSvc;
        request.writeInt(_id);

        request.writeInt(mainSub);
        request.writeInt(tuner);
        request.writeInt(svcType);
        invoke(request, reply);
        return reply;
    }


  	/**
  	 * Two ints follow the id: cmd, then mainSub.
  	 */
  	public Parcel appPowerControl(int cmd, int mainSub)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SYS_Power;
        request.writeInt(_id);

        request.writeInt(cmd);
        request.writeInt(mainSub);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * One int, onOff, follows the id.
  	 */
  	public Parcel appSetAVOutputEnable(int onOff)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SYS_SetAVOutputEnable;
        request.writeInt(_id);

        request.writeInt(onOff);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Id-only request sent as DVB_SYS_BootSource.
  	 */
  	public Parcel appGetBootReason()
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SYS_BootSource;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Id-only getter.
  	 */
  	public Parcel appGetKeyInputHistory()
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SYS_GetKeyInputHistory;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }

	/**
	 * One int, keyInput, follows the id.
	 */
	public Parcel appSetKeyInputHistory(int keyInput)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SYS_SetKeyInputHistory;
        request.writeInt(_id);

        request.writeInt(keyInput);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Id-only getter.
  	 */
  	public Parcel appGetOtpInfo()
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SYS_GetOtp;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Id-only request.
  	 */
  	public Parcel appSysBackupData()
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SYS_BackupData;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }

  	/**
  	 * The command string is the only argument, sent as a length-prefixed byte array.
  	 */
  	public Parcel appSystemFunc(String cmd)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SYS_SystemFunc;
        request.writeInt(_id);

        writeString(cmd, request);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Id-only query; the mode comes back in the reply.
  	 */
  	public Parcel appSysIsFactoryMode()
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SYS_DIAG_GetFactoryMode;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }

  	/**
  	 * One int, isFactoryMode, follows the id.
  	 */
  	public Parcel appSysSetFactoryFlag(int isFactoryMode)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SYS_DIAG_CtrlFactoryMode;
        request.writeInt(_id);

        request.writeInt(isFactoryMode);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Id-only getter.
  	 */
  	public Parcel appSysGetSTBSerial()
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SYS_GetSTBSertialNumber;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }


  	/**
  	 * Two strings are written in order, short_text then full_text, followed by displayTime as an
  	 * int.
  	 */
  	public Parcel appVfdSetText(String short_text, String full_text, int displayTime)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_ETC_VFD_SetText;
        request.writeInt(_id);

        writeString(short_text, request);
        writeString(full_text, request);
        request.writeInt(displayTime);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Two ints follow the id: slot, then mode.
  	 */
  	public Parcel appGetSignalLevel(int slot, int mode)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_DEMOD_TUNER_GetLevel;
        request.writeInt(_id);

        request.writeInt(slot);
        request.writeInt(mode);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Three ints follow the id: mode, level and time.
  	 */
  	public Parcel appSignalBeep(int mode, int level, int time)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_DEMOD_TUNER_Beep;
        request.writeInt(_id);

        request.writeInt(mode);
        request.writeInt(level);
        request.writeInt(time);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * One int, option, follows the id.
  	 */
  	public Parcel appFactoryReset(int option)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SYS_FactoryReset;
        request.writeInt(_id);

        request.writeInt(option);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * One int, slotId, follows the id.
  	 */
  	public Parcel appSmartCardMmiEnter(int slotId)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SCMMI_Enter;
        request.writeInt(_id);

        request.writeInt(slotId);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * One int, slotId, follows the id.
  	 */
  	public Parcel appSmartCardSubscript(int slotId)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SCMMI_CONAX_Subscription;
        request.writeInt(_id);

        request.writeInt(slotId);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * slotId comes first, then oldPin and newPin as two length-prefixed byte arrays, in that
  	 * order.
  	 */
  	public Parcel appSmartCardChangeCAPin(int slotId, String oldPin, String newPin)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SCMMI_CONAX_CaPincode;
        request.writeInt(_id);

        request.writeInt(slotId);
        writeString(oldPin, request);
        writeString(newPin, request);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * One int, slotId, follows the id.
  	 */
  	public Parcel appSmartCardMaturity(int slotId)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SCMMI_CONAX_MatGet;
        request.writeInt(_id);

        request.writeInt(slotId);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * slotId and level go as ints, then pwd as a byte array.
  	 */
  	public Parcel appSmartCardChangeMatChange(int slotId, int level, String pwd)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SCMMI_CONAX_MatChange;
        request.writeInt(_id);

        request.writeInt(slotId);
        request.writeInt(level);
        writeString(pwd, request);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * One int, slotId, follows the id.
  	 */
  	public Parcel appSmartCardAbout(int slotId)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SCMMI_CONAX_Aboutbox;
        request.writeInt(_id);

        request.writeInt(slotId);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * One int, slotId, follows the id.
  	 */
  	public Parcel appSmartCardSlotInfo(int slotId)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SCMMI_SlotInfo;
        request.writeInt(_id);

        request.writeInt(slotId);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * One int, slotId, follows the id.
  	 */
  	public Parcel appCiSlotInfo(int slotId)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_CIMMI_SlotInfo;
        request.writeInt(_id);

        request.writeInt(slotId);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * One int, slotId, follows the id.
  	 */
  	public Parcel appCiMmiEnter(int slotId)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_CIMMI_Enter;
        request.writeInt(_id);

        request.writeInt(slotId);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * One int, slotId, follows the id.
  	 */
  	public Parcel appCiMmiBack(int slotId)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_CIMMI_Back;
        request.writeInt(_id);

        request.writeInt(slotId);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * One int, slotId, follows the id.
  	 */
  	public Parcel appCiMmiExit(int slotId)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_CIMMI_Exit;
        request.writeInt(_id);

        request.writeInt(slotId);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Two ints follow the id: slotId, then select.
  	 */
  	public Parcel appCiMmiItemSelect(int slotId, int select)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_CIMMI_ItemSelect;
        request.writeInt(_id);

        request.writeInt(slotId);
        request.writeInt(select);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * slotId is written as an int, then pin as a byte array.
  	 */
  	public Parcel appCiMmiPin(int slotId, String pin)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_CIMMI_Pincode;
        request.writeInt(_id);

        request.writeInt(slotId);
        writeString(pin, request);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * mode is written first, then isCheck as 1 or 0.
  	 */
  	public Parcel appDiagLive(int mode, boolean isCheck)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_MENU_DIAG_Live;
        request.writeInt(_id);

        request.writeInt(mode);
        request.writeInt(isCheck?1:0);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Id-only request.
  	 */
  	public Parcel appDiagRs232Test()
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_MENU_DIAG_RS232;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }

	/**
	 * Id-only request.
	 */
	public Parcel appRunMvt()
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_MENU_DIAG_RunMVT;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Id-only request sent as DVB_MENU_DIAG_Ethenet.
  	 */
  	public Parcel appDiagNetInfoReq()
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_MENU_DIAG_Ethenet;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Only the path is sent, through writeString.
  	 */
  	public Parcel appDiagUSBNotify(String path)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_MENU_DIAG_USB;
        request.writeInt(_id);

        writeString(path, request);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Id-only request.
  	 */
  	public Parcel appDiagSendReport()
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_MENU_DIAG_Report;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Id-only; the result data comes back in the reply.
  	 */
  	public Parcel appDiagGetResult()
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_MENU_DIAG_Result;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }

  	/**
  	 * One int, mode, follows the id.
  	 */
  	public Parcel appDiagColorBar(int mode)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_MENU_DIAG_Colorbar;
        request.writeInt(_id);
        request.writeInt(mode);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * One int, state, follows the id.
  	 */
  	public Parcel appDiagSetState(int state)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_MENU_DIAG_SetState;
        request.writeInt(_id);
        request.writeInt(state);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * One int, type, follows the id.
  	 */
  	public Parcel appDiagSetSucessResult(int type)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_MENU_DIAG_ItemSuccess;
        request.writeInt(_id);
        request.writeInt(type);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Id-only request.
  	 */
  	public Parcel appDiagCiCheck()
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_MENU_DIAG_CI;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Id-only request.
  	 */
  	public Parcel appDiagCheckFusing()
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_MENU_DIAG_CheckFusing;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }

	/**
	 * One int, state, follows the id.
	 */
	public Parcel appDiagCheckUsb30(int state)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_MENU_DIAG_CheckUsb30;
        request.writeInt(_id);
        request.writeInt(state);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Id-only; the alarm list is decoded from the reply.
  	 */
  	public Parcel appAlarmGetList()
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_DB_ALRAM_GetList;
        request.writeInt(_id);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Id-only getter.
  	 */
  	public Parcel appAlarmGetFreeSlot()
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_DB_ALRAM_GetFreeSlot;
        request.writeInt(_id);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * One int, slotIdx, follows the id.
  	 */
  	public Parcel appAlarmGetItem(int slotIdx)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_DB_ALRAM_GetItem;
        request.writeInt(_id);
        request.writeInt(slotIdx);
        invoke(request, reply);
        return reply;
    }

	/**
	 * Three ints follow the id: type, index and timeStamp.
	 */
	public Parcel appAlarmGetEventItem(int type, int index, int timeStamp)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_DB_ALRAM_GetEventItem;
        request.writeInt(_id);
        request.writeInt(type);
        request.writeInt(index);
        request.writeInt(timeStamp);
        invoke(request, reply);
        return reply;
    }

   	/**
   	 * Writes the same nine ints in the same order as appAlarmSetItem, from slotIdx to svc. Only
   	 * the request id differs, so the two layouts have to be changed together.
   	 */
   	public Parcel appAlarmGetConflictList(int slotIdx, int time, int type, int startTime, int duratoin, int etc, int etc2, int etc3,int svc)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_DB_ALRAM_GetConflictList;
        request.writeInt(_id);
        request.writeInt(slotIdx);
        request.writeInt(time);
        request.writeInt(type);
        request.writeInt(startTime);
        request.writeInt(duratoin);
        request.writeInt(etc);
        request.writeInt(etc2);
        request.writeInt(etc3);
        request.writeInt(svc);
        invoke(request, reply);
        return reply;
    }

	/**
	 * Nine ints follow the id in parameter order; see appAlarmGetConflictList for the shared
	 * layout.
	 */
	public Parcel appAlarmSetItem(int slotIdx, int time, int type, int startTime, int duratoin, int etc, int etc2, int etc3,int svc)
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_DB_ALRAM_SetItem;
        request.writeInt(_id);
        request.writeInt(slotIdx);
        request.writeInt(time);
        request.writeInt(type);
        request.writeInt(startTime);
        request.writeInt(duratoin);
        request.writeInt(etc);
        request.writeInt(etc2);
        request.writeInt(etc3);
        request.writeInt(svc);
        invoke(request, reply);
        return reply;
    }

    /**
     * One int, slotIdx, follows the id.
     */
    public Parcel appAlarmDeleteItem(int slotIdx)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_DB_ALRAM_DeleteItem;
        request.writeInt(_id);

        request.writeInt(slotIdx);
        invoke(request, reply);
        return reply;
    }

    /**
     * Id-only request.
     */
    public Parcel appAlarmDeleteAll()
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_DB_ALRAM_DeleteAll;
        request.writeInt(_id);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * cnt is written first, then cnt entries of idArr. For example, cnt 2 with idArr {3, 8, 11}
  	 * sends 2, 3, 8. A cnt larger than the array throws before the native call.
  	 */
  	public Parcel appAlarmDeleteComflict(int cnt, int[] idArr)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_DB_ALRAM_DeleteConflictItem;
        request.writeInt(_id);
        request.writeInt(cnt);
		for(int i = 0; i < cnt; i++) request.writeInt(idArr[i]);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Four ints follow the id: svcType, svcIndex, timeStamp and alarmType.
  	 */
  	public Parcel appAlarmSetEvt(int svcType, int svcIndex, int timeStamp, int alarmType)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_DB_ALRAM_SetItemByEvent;
        request.writeInt(_id);
        request.writeInt(svcType);
        request.writeInt(svcIndex);
        request.writeInt(timeStamp);
        request.writeInt(alarmType);
        invoke(request, reply);
        return reply;
    }

   	/**
   	 * Three ints follow the id: gmtUse, offset and daylightSaving.
   	 */
   	public Parcel appTimeConfigure(int gmtUse, int offset, int daylightSaving)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SYS_TIME_Configure;
        request.writeInt(_id);
        request.writeInt(gmtUse);
        request.writeInt(offset);
        request.writeInt(daylightSaving);
        invoke(request, reply);
        return reply;
    }

    /**
     * One int, count, follows the id.
     */
    public Parcel appClockMode(int count)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SYS_TIME_ClockMode;
        request.writeInt(_id);
        request.writeInt(count);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * type, then count, then count entries of index, with the same array rules as the other list
  	 * requests.
  	 */
  	public Parcel appEpgGetPage(int type, int index[], int count)
    {
      	Parcel request = newRequest();
      	Parcel reply = newRequest();

        final int _id = DVB_DB_EPG_GetPage;
        request.writeInt(_id);

        request.writeInt(type);
        request.writeInt(count);
        for(int i = 0; i < count; i++) request.writeInt(index[i]);

        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Two ints follow the id: type, then index.
  	 */
  	public Parcel appEpgGetSvc(int type, int index)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_DB_EPG_GetSvc;
        request.writeInt(_id);

        request.writeInt(type);
        request.writeInt(index);
        invoke(request, reply);
        return reply;
    }

    /**
     * Two ints follow the id: type, then index.
     */
    public Parcel appEpgResetPushedEvtCount(int type, int index)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_DB_EPG_ResetPushedEvtCount;
        request.writeInt(_id);

        request.writeInt(type);
        request.writeInt(index);
        invoke(request, reply);
        return reply;
    }

   	/**
   	 * Two ints follow the id: type, then index.
   	 */
   	public Parcel appEpgGetTp(int type, int index)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_DB_EPG_GetTp;
        request.writeInt(_id);

        request.writeInt(type);
        request.writeInt(index);
        invoke(request, reply);
        return reply;
    }

    /**
     * Three ints follow the id: type, index and timeStamp.
     */
    public Parcel appEpgGetItemInfo(int type, int index, int timeStamp)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_DB_EPG_GetIitemInfo;
        request.writeInt(_id);

        request.writeInt(type);
        request.writeInt(index);
        request.writeInt(timeStamp);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Only urlLocal is sent, as a length-prefixed byte array.
  	 */
  	public Parcel appSoftwareUpdate(String urlLocal)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SYS_FW_Upgrade;
        request.writeInt(_id);

        writeString(urlLocal, request);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Id-only request.
  	 */
  	public Parcel appRebootFacInit()
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SYS_RebootFacInit;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }

	/**
	 * One int, val, follows the id.
	 */
	public Parcel appPinCtrl(int val)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SYS_PinCtrl;
        request.writeInt(_id);

        request.writeInt(val);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Id-only request sent as DVB_SYS_LuncherStart.
  	 */
  	public Parcel appStartLuncher()
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SYS_LuncherStart;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }

  	/**
  	 * One int, tuner, follows the id.
  	 */
  	public Parcel appGetNetworkName(int tuner)
    {
      	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_SI_GetNetworkName;
        request.writeInt(_id);

        request.writeInt(tuner);
        invoke(request, reply);
        return reply;
    }

    // plug-in
    public Parcel appGetPluginType()
    {
    	// Id-only request, sent with the first id of the plugin block.
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_PLUGIN_TYPE;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }
    /**
     * One int, chiper, follows the id.
     */
    public Parcel appGetPluginModule(int chiper)
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_PLUGIN_ControlGetPlugin;
        request.writeInt(_id);
        request.writeInt(chiper);
        invoke(request, reply);
        return reply;
    }

   	/**
   	 * Id-only; every result comes back in one reply.
   	 */
   	public Parcel appGetPluginModuleAll()
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_PLUGIN_ControlGetPluginAll;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Two ints follow the id: chiper, then chipID.
  	 */
  	public Parcel appPluginControl(int chiper, int chipID)
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_PLUGIN_ControlCmd;
        request.writeInt(_id);
        request.writeInt(chiper);
        request.writeInt(chipID);
        invoke(request, reply);
        return reply;
    }
	/**
	 * One int, idx, follows the id.
	 */
	public Parcel appSendPluginSelectedCmd(int idx)
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_PLUGIN_SendSelectedCmd;
        request.writeInt(_id);
        request.writeInt(idx);
        invoke(request, reply);
        return reply;
    }
  	/**
  	 * One int, keyCode, follows the id.
  	 */
  	public Parcel appSendPluginKeyCode(int keyCode)
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_PLUGIN_SendKeyCode;
        request.writeInt(_id);
        request.writeInt(keyCode);
        invoke(request, reply);
        return reply;
    }
    /**
     * Only param is sent, through writeString.
     */
    public Parcel appPlugInGetPid(String param)
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_PLUGIN_GetPid;
        request.writeInt(_id);
        writeString(param, request);
        invoke(request, reply);
        return reply;
    }
	/**
	 * Id-only request.
	 */
	public Parcel appPlugInClearOSD()
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_PLUGIN_ClearOSD;
        request.writeInt(_id);
        invoke(request, reply);
        return reply;
    }
  	/**
  	 * Id-only request.
  	 */
  	public Parcel appPlugInStopAll()
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_PLUGIN_StopAll;
        request.writeInt(_id);
        invoke(request, reply);
        return reply;
    }
	/**
	 * Id-only request.
	 */
	public Parcel appPlugInDeleteAll()
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();
        final int _id = DVB_PLUGIN_DeleteAll;
        request.writeInt(_id);
        invoke(request, reply);
        return reply;
    }

    /**
     * One int, type, follows the id.
     */
    public Parcel appStartXmlTpUpdate(int type)
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_ETC_XmlTpUpdate;
        request.writeInt(_id);
        request.writeInt(type);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Id-only request.
  	 */
  	public Parcel appWeatherInit()
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_WEATHER_Init;
        request.writeInt(_id);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Id-only request.
  	 */
  	public Parcel appWeatherReqLoad()
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_WEATHER_LoadReq;
        request.writeInt(_id);
        invoke(request, reply);
        return reply;
    }

  	/**
  	 * Id-only request sent as DVB_WEATHER_RefleshReq.
  	 */
  	public Parcel appWeatherRelresh()
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_WEATHER_RefleshReq;
        request.writeInt(_id);
        invoke(request, reply);
        return reply;
    }

	/**
	 * Only the name is sent, as a length-prefixed byte array.
	 */
	public Parcel appWeatherSearchCity(String name)
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_WEATHER_CitySearchReq;
        request.writeInt(_id);
        writeString(name, request);
        invoke(request, reply);
        return reply;
    }

	/**
	 * One int, idx, follows the id.
	 */
	public Parcel appWeatherReqLoadByCityIdx(int idx)
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_WEATHER_LoadReqByCity;
        request.writeInt(_id);

        request.writeInt(idx);
        invoke(request, reply);
        return reply;
    }

	/**
	 * Id-only request.
	 */
	public Parcel appWeatherReqHistory()
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_WEATHER_HistoryReq;
        request.writeInt(_id);
        invoke(request, reply);
        return reply;
    }

 	/**
 	 * One int, idx, follows the id.
 	 */
 	public Parcel appWeatherReqLoadByHistoryIdx(int idx)
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_WEATHER_LoadReqByHistory;
        request.writeInt(_id);

        request.writeInt(idx);
        invoke(request, reply);
        return reply;
    }
/* etc */

 	public Parcel appDistinguishDolbyTestSW()
    {
    	// Id-only request.
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_ETC_DOLBY_DistinguishSW;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }
 	/**
 	 * One int, mode, follows the id.
 	 */
 	public Parcel appSetDolbyModeDolyTestSW(int mode)
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_ETC_DOLBY_SetMode;
        request.writeInt(_id);

        request.writeInt(mode);
        invoke(request, reply);
        return reply;
    }
	/**
	 * Id-only getter.
	 */
	public Parcel appGetDolbyModeDolyTestSW()
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_ETC_DOLBY_GetMode;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }

 	/**
 	 * Id-only request.
 	 */
 	public Parcel appTimeCalibrationCancel()
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_ETC_TimeCalibrationCancel;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }
 	/**
 	 * Id-only request.
 	 */
 	public Parcel appXmlTvEpgStart()
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_ETC_XmlTvEpgStart;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }
 	/**
 	 * Id-only request.
 	 */
 	public Parcel appXmlTvEpgCancel()
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_ETC_XmlTvEpgCancel;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }

 	/**
 	 * One int, runBackground, follows the id.
 	 */
 	public Parcel appXmlTvEpgSetBackground(int runBackground)
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_ETC_XmlTvEpgSetBackground;
        request.writeInt(_id);

        request.writeInt(runBackground);
        invoke(request, reply);
        return reply;
    }

 	/**
 	 * Id-only request.
 	 */
 	public Parcel appGetChListFromNetwork()
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_ETC_GetChListFromNetwork;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }

 	/**
 	 * Only filepath is sent, through writeString.
 	 */
 	public Parcel appUpdateChListFromNetwork(String filepath)
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_ETC_UpdateChListFromNetwork;
        request.writeInt(_id);

        writeString(filepath, request);
        invoke(request, reply);
        return reply;
    }

 	/**
 	 * One int, epgSrvIdx, follows the id; the server string comes back in the reply.
 	 */
 	public Parcel appXmlTvEpgGetServerString(int epgSrvIdx)
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_ETC_GetXmlEpgServer;
        request.writeInt(_id);

        request.writeInt(epgSrvIdx);
        invoke(request, reply);
        return reply;
    }

 	/**
 	 * epgSrvIdx is written as an int, then src as a byte array.
 	 */
 	public Parcel appXmlTvEpgSetServerString(int epgSrvIdx, String src)
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_ETC_SetXmlEpgServer;
        request.writeInt(_id);

        request.writeInt(epgSrvIdx);
        writeString(src, request);
        invoke(request, reply);
        return reply;
    }

 	/**
 	 * Id-only request.
 	 */
 	public Parcel appSetFastScanTp()
    {
    	Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_MENU_SCAN_SetFastScanTp;
        request.writeInt(_id);

        invoke(request, reply);
        return reply;
    }

    /**
     * One int, mode, follows the id.
     */
    public Parcel appGetUniCableStr(int mode)
    {
        Parcel request = newRequest();
        Parcel reply = newRequest();

        final int _id = DVB_DEMOD_UNI_GetText;
        request.writeInt(_id);
        request.writeInt(mode);
        invoke(request, reply);
        return reply;
    }

    /**
     * One int, version, follows the id.
     */
    public Parcel appStartUniCableMenu(int version)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_DEMOD_UNI_MenuStart;
        request.writeInt(_id);

        request.writeInt(version);
        invoke(request, reply);
        return reply;
    }

    /**
     * One int, mode, follows the id.
     */
    public Parcel appEndUniCableMenu(int mode)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_DEMOD_UNI_MenuEnd;
        request.writeInt(_id);

        request.writeInt(mode);
        invoke(request, reply);
        return reply;
    }

    /**
     * Id-only getter.
     */
    public Parcel appUniCableGetParam()
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_DEMOD_UNI_GetParam;
        request.writeInt(_id);
        invoke(request, reply);
        return reply;
    }

    /**
     * Four ints follow the id, then isSearch as 1 or 0 at the end.
     */
    public Parcel appUniCableSetParam(int diseqcMode, int saTCRUB, int tcrFreq, int tcrPos, boolean isSearch)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_DEMOD_UNI_SetParam;
        request.writeInt(_id);

        request.writeInt(diseqcMode);
        request.writeInt(saTCRUB);
        request.writeInt(tcrFreq);
        request.writeInt(tcrPos);
        request.writeInt(isSearch?1:0);
        invoke(request, reply);
        return reply;
    }

    /**
     * One int, select, follows the id.
     */
    public Parcel appUniCableCntl(int select)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_DEMOD_UNI_Cntl;
        request.writeInt(_id);

        request.writeInt(select);
        invoke(request, reply);
        return reply;
    }

    /**
     * Id-only query.
     */
    public Parcel appIsMultifeedCh()
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_MultiFeed_IsMultifeedCh;
        request.writeInt(_id);
        invoke(request, reply);
        return reply;
    }

    /**
     * Id-only request.
     */
    public Parcel appCheckMultifeed()
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_MultiFeed_CheckMultifeed;
        request.writeInt(_id);
        invoke(request, reply);
        return reply;
    }

    /**
     * Id-only getter.
     */
    public Parcel appGetSubfeedItem()
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_MultiFeed_GetSubfeedItem;
        request.writeInt(_id);
        invoke(request, reply);
        return reply;
    }

    /**
     * One int, curItem, follows the id.
     */
    public Parcel appSelectSubfeedItem(int curItem)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_MultiFeed_SelectSubfeedItem;
        request.writeInt(_id);
        request.writeInt(curItem);
        invoke(request, reply);
        return reply;
    }

    /**
     * One int, itemIdx, follows the id.
     */
    public Parcel appGetDetailInfo(int itemIdx)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_MultiFeed_GetDetailInfo;
        request.writeInt(_id);

        request.writeInt(itemIdx);
        invoke(request, reply);
        return reply;
    }

    /**
     * saveDir is written as a byte array, then channelNo as an int.
     */
    public Parcel appStartIptvRecord(String saveDir, int channelNo)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_IPTV_StartRecord;
        request.writeInt(_id);

        writeString(saveDir, request);
        request.writeInt(channelNo);
        invoke(request, reply);
        return reply;
    }

    /**
     * Id-only request.
     */
    public Parcel appStopIptvRecord()
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_IPTV_StopRecord;
        request.writeInt(_id);
        invoke(request, reply);
        return reply;
    }

    /**
     * Id-only request.
     */
    public Parcel appStartIptvProbe()
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_IPTV_StartProbe;
        request.writeInt(_id);
        invoke(request, reply);
        return reply;
    }

    /**
     * Id-only request.
     */
    public Parcel appStopIptvProbe()
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_IPTV_StopProbe;
        request.writeInt(_id);
        invoke(request, reply);
        return reply;
    }

    /**
     * Ints and strings alternate: cmd, then uniqueId as a byte array, then pkgId, then ipAddr as a
     * byte array. The reader has to follow this exact interleaving.
     */
    public Parcel appIpChannelSetScanParam(int cmd, String uniqueId, int pkgId, String ipAddr)
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_IPChannel_SetScanParam;
        request.writeInt(_id);

        request.writeInt(cmd);
        writeString(uniqueId, request);
        request.writeInt(pkgId);
        writeString(ipAddr, request);
        invoke(request, reply);
        return reply;
    }

    /**
     * Id-only request.
     */
    public Parcel appIpChannelStartScan()
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_IPChannel_StartScan;
        request.writeInt(_id);
        invoke(request, reply);
        return reply;
    }

    /**
     * Id-only request.
     */
    public Parcel appIpChannelStopScan()
    {
        Parcel request = newRequest();
    	Parcel reply = newRequest();

        final int _id = DVB_IPChannel_StopScan;
        request.writeInt(_id);
        invoke(request, reply);
        return reply;
    }
    // ========================================
    // eventHandler
    private static INotifyMessage mNotifyMsg=null;

    /**
     * Replaces the single callback shared by all instances, so a later registration overrides an
     * earlier one. Passing null clears it, logs a warning, and makes later events log a warning
     * instead of being delivered.
     */
    public static void registerMsgCallback(INotifyMessage objectEvent) {
        mNotifyMsg = objectEvent;
        if( mNotifyMsg == null)
            Log.w(TAG, "\n +++ registerMsgCallback fail! +++\n");
    }

    /**
     * Native code calls this with the WeakReference it received in native_setup. Only what and obj
     * reach the callback; arg1 and arg2 are not forwarded.
     */
    private static void postEventFromNative(Object Fortis_ref,
            int what, int arg1, int arg2, Object obj) {
        // If the instance has been collected, the reference yields null and the event is dropped
        // without reaching the callback.
        DvbApi mFortis = (DvbApi) ((WeakReference) Fortis_ref).get();
        if (mFortis == null) {
            return;
        }

        try{
            // Both branches below pass obj unchanged, since the null branch passes null
            // explicitly, so the callback receives null whenever obj is null.
            if(mNotifyMsg != null){
                if (obj != null) {
                    mNotifyMsg.sendMsgTo(what, obj);
                }
                else mNotifyMsg.sendMsgTo(what, null);
            }
            else Log.w(TAG, "\n +++ mDvbMsg is NULL! +++ \n");
        }
        catch (Exception e ){
            Log.w("EXCEPTION", "############################################################");
            // Exceptions from the callback are caught, logged with their class name and stack
            // trace, and not rethrown, so they do not propagate back into the native caller.
            Log.e(TAG, "exception happened : " + e.getClass().getName());
            e.printStackTrace();
            Log.w("EXCEPTION", "############################################################");
        }

    }

    // ========================================
    // Util
    public static long unsigned32(int number) {
        // Masking with 0xFFFFFFFF keeps the low 32 bits after sign extension, so -1 becomes
        // 4294967295 and -2147483648 becomes 2147483648, while non-negative ints are unchanged.
        return (long)number & 0x0FFFFFFFFL;
    }

    /**
     * A static pass-through to native code; it needs no instance, only the class to be initialised
     * so the library is loaded.
     */
    public static int decrypt(String fullpath) {
        return native_decrypt_file(fullpath);
    }

    /**
     * A static pass-through that returns the native side's string as is.
     */
    public static String getCodecDownloadUrl() {
        return native_get_download_url();
    }

    // ========================================
    // Native
    private static final native void native_init();
    /**
     * Stores the weak self-reference for postEventFromNative and sets up the per-instance native
     * context.
     */
    private final native void native_setup(Object DvbApi_this);
    private final native void native_finalize();
    /**
     * Returns the status that invoke checks; 0 is success, and any other value is thrown as a
     * RuntimeException.
     */
    private final native int  native_invoke(Parcel request, Parcel reply);
    private final native void _release();
    private static native int native_decrypt_file(String fullpath);
    private static native String native_get_download_url();
}
