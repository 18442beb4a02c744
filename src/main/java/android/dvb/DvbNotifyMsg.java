/*
 * Integer notification codes for a DVB receiver, grouped by subsystem such as recording, smart
 * card, CI, tuner, SI tables, scan, service, system, weather, external card, plugin and IPTV
 * recording, with a few codes declared as literals. In most groups a code is the group's base, a
 * multiple of 0x100, plus a small offset, so the high bits name the subsystem and the low byte
 * names the event. The bases are not declared in numeric order: 0x300 comes before 0x200 and 0x700
 * before 0x600. The codes are the msg argument that INotifyMessage.sendMsgTo receives, and
 * receivers compare them as plain ints, so renumbering a constant changes which code every
 * receiver matches.
 */
package android.dvb;

public class DvbNotifyMsg {
	// pvr
	public static final int NOTIFYMSG_PVR_BASE = 0x100;
	/**
	 * Recording and playback codes run from 0x101 to 0x109, and the Ready code takes the last
	 * offset, +9.
	 */
	public static final int NOTIFYMSG_PVR_RECORD_Start = NOTIFYMSG_PVR_BASE + 1;
	public static final int NOTIFYMSG_PVR_RECORD_Stop = NOTIFYMSG_PVR_BASE + 2;
	public static final int NOTIFYMSG_PVR_PB_Start = NOTIFYMSG_PVR_BASE + 3;
	public static final int NOTIFYMSG_PVR_PB_Stop = NOTIFYMSG_PVR_BASE + 4;
	public static final int NOTIFYMSG_PVR_PB_SpeedChange = NOTIFYMSG_PVR_BASE + 5;
	public static final int NOTIFYMSG_PVR_PB_PosChange = NOTIFYMSG_PVR_BASE + 6;
	public static final int NOTIFYMSG_PVR_REC_Time = NOTIFYMSG_PVR_BASE + 7;
	public static final int NOTIFYMSG_PVR_PB_Time = NOTIFYMSG_PVR_BASE + 8;
	public static final int NOTIFYMSG_PVR_RECORD_Ready = NOTIFYMSG_PVR_BASE
			+ 9;
	// smart card
	public static final int NOTIFYMSG_SC_BASE = 0x300;
	/**
	 * Smart card Insert is +2 and Extract is +1, the same offsets CI uses (0x302/0x301 against
	 * 0x202/0x201), though here Insert is declared first.
	 */
	public static final int NOTIFYMSG_SC_Insert = NOTIFYMSG_SC_BASE + 2;
	public static final int NOTIFYMSG_SC_Extract = NOTIFYMSG_SC_BASE + 1;
	public static final int NOTIFYMSG_SC_Initialize = NOTIFYMSG_SC_BASE + 3;
	public static final int NOTIFYMSG_SC_Conax_Lock = NOTIFYMSG_SC_BASE + 4;
	// CI
	public static final int NOTIFYMSG_CI_BASE = 0x200;
	public static final int NOTIFYMSG_CI_Extract = NOTIFYMSG_CI_BASE + 1;
	public static final int NOTIFYMSG_CI_Insert = NOTIFYMSG_CI_BASE + 2;
	public static final int NOTIFYMSG_CI_Initialize = NOTIFYMSG_CI_BASE + 3;
	public static final int NOTIFYMSG_CI_MenuItem = NOTIFYMSG_CI_BASE + 4;
	public static final int NOTIFYMSG_CI_MmiClose = NOTIFYMSG_CI_BASE + 5;
	public static final int NOTIFYMSG_CI_MmiPinOpen = NOTIFYMSG_CI_BASE + 6;

	// Tuner
	public static final int NOTIFYMSG_TUNER_BASE = 0x400;
	/**
	 * Tuner codes run from 0x401 to 0x404.
	 */
	public static final int NOTIFYMSG_TUNER_Lock = NOTIFYMSG_TUNER_BASE + 1;
	public static final int NOTIFYMSG_TUNER_Unlock = NOTIFYMSG_TUNER_BASE + 2;
	public static final int NOTIFYMSG_TUNER_Signal = NOTIFYMSG_TUNER_BASE + 3;
	public static final int NOTIFYMSG_TUNER_PosMove = NOTIFYMSG_TUNER_BASE + 4;
	// si
	public static final int NOTIFYMSG_SI_BASE = 0x500;
	/**
	 * SI table codes run from +1 to +15, so 0x501 for PAT through 0x50f for ALL_PMT.
	 */
	public static final int NOTIFYMSG_SI_PAT = NOTIFYMSG_SI_BASE + 1;
	public static final int NOTIFYMSG_SI_PMT = NOTIFYMSG_SI_BASE + 2;
	public static final int NOTIFYMSG_SI_NIT = NOTIFYMSG_SI_BASE + 3;
	public static final int NOTIFYMSG_SI_NIT_Other = NOTIFYMSG_SI_BASE + 4;
	public static final int NOTIFYMSG_SI_SDT = NOTIFYMSG_SI_BASE + 5;
	public static final int NOTIFYMSG_SI_SDT_Other = NOTIFYMSG_SI_BASE + 6;
	public static final int NOTIFYMSG_SI_SDT_Repeat = NOTIFYMSG_SI_BASE + 7;
	public static final int NOTIFYMSG_SI_TDT = NOTIFYMSG_SI_BASE + 8;
	public static final int NOTIFYMSG_SI_TOT = NOTIFYMSG_SI_BASE + 9;
	public static final int NOTIFYMSG_SI_BAT = NOTIFYMSG_SI_BASE + 10;
	public static final int NOTIFYMSG_SI_CAT = NOTIFYMSG_SI_BASE + 11;
	public static final int NOTIFYMSG_SI_SDT_AllLoaded = NOTIFYMSG_SI_BASE + 12;
	public static final int NOTIFYMSG_SI_SDT_CurrentLoaded = NOTIFYMSG_SI_BASE + 13;
	public static final int NOTIFYMSG_SI_CUR_PMT = NOTIFYMSG_SI_BASE + 14;
	/**
	 * The filter code below is the literal 0x511 rather than a SI_BASE offset; it equals SI_BASE +
	 * 0x11, leaving 0x510 unassigned between it and ALL_PMT.
	 */
	public static final int NOTIFYMSG_SI_ALL_PMT = NOTIFYMSG_SI_BASE + 15;

	// filter
	public static final int NOTIFYMSG_FilterLoaded = 0x511;

	// scan
	public static final int NOTIFYMSG_SCAN_BASE = 0x700;
	/**
	 * Scan codes run from 0x701 to 0x70d, and the two UNICABLE codes at +12 and +13 share this
	 * base instead of having one of their own.
	 */
	public static final int NOTIFYMSG_SCAN_Collect = NOTIFYMSG_SCAN_BASE + 1;
	public static final int NOTIFYMSG_SCAN_End = NOTIFYMSG_SCAN_BASE + 2;
	public static final int NOTIFYMSG_SCAN_Blind_Tp_Search = NOTIFYMSG_SCAN_BASE + 3;
	public static final int NOTIFYMSG_SCAN_Blind_Tp_Collect = NOTIFYMSG_SCAN_BASE + 4;
	public static final int NOTIFYMSG_SCAN_Blind_Tp_SearchEnd = NOTIFYMSG_SCAN_BASE + 5;
	public static final int NOTIFYMSG_SCAN_Blind_Tp_Progress = NOTIFYMSG_SCAN_BASE + 6;
	public static final int NOTIFYMSG_SCAN_SetTpFreqStr = NOTIFYMSG_SCAN_BASE + 7;
	public static final int NOTIFYMSG_SCAN_SetTpPercent = NOTIFYMSG_SCAN_BASE + 8;
	public static final int NOTIFYMSG_SCAN_SetNetworkName = NOTIFYMSG_SCAN_BASE + 9;
	public static final int NOTIFYMSG_SCAN_FstUpdateStart = NOTIFYMSG_SCAN_BASE + 10;
	public static final int NOTIFYMSG_SCAN_FstUpdateEnd = NOTIFYMSG_SCAN_BASE + 11;
	public static final int NOTIFYMSG_UNICABLE_Recognition = NOTIFYMSG_SCAN_BASE + 12;
	public static final int NOTIFYMSG_UNICABLE_Finish = NOTIFYMSG_SCAN_BASE + 13;

	// install
	public static final int NOTIFYMSG_INSTALL_BASE = 0x600;
	/**
	 * The single install code is 0x601.
	 */
	public static final int NOTIFYMSG_INSTALL_PosStop = NOTIFYMSG_INSTALL_BASE + 1;

	// service
	public static final int NOTIFYMSG_SVC_BASE = 0x800;
	public static final int NOTIFYMSG_SVC_Update = NOTIFYMSG_SVC_BASE + 1;
	public static final int NOTIFYMSG_SVC_Start = NOTIFYMSG_SVC_BASE + 2;
	public static final int NOTIFYMSG_SVC_Stop = NOTIFYMSG_SVC_BASE + 3;
	public static final int NOTIFYMSG_SVC_AudioChange = NOTIFYMSG_SVC_BASE + 4;
	public static final int NOTIFYMSG_SVC_NewSvcStart = NOTIFYMSG_SVC_BASE + 5;
	/**
	 * The TP_ codes take offsets in the service range, so TP_XmlUpdate is 0x806 and falls between
	 * service codes.
	 */
	public static final int NOTIFYMSG_TP_XmlUpdate = NOTIFYMSG_SVC_BASE + 6;
	public static final int NOTIFYMSG_SVC_ReIndexing = NOTIFYMSG_SVC_BASE + 7;
	public static final int NOTIFYMSG_SVC_TimeCalibration_Start = NOTIFYMSG_SVC_BASE + 8;
	public static final int NOTIFYMSG_SVC_TimeCalibration_End = NOTIFYMSG_SVC_BASE + 9;
	public static final int NOTIFYMSG_TP_XmlTvEpgProgress = NOTIFYMSG_SVC_BASE + 10;
	/**
	 * Offsets switch from decimal to hex here: +10 gives 0x80a, then 0xB and 0xC give 0x80b and
	 * 0x80c.
	 */
	public static final int NOTIFYMSG_TP_XmlTvEpgEnd = NOTIFYMSG_SVC_BASE + 0xB;
	public static final int NOTIFYMSG_TP_XmlTvEpgShowProgress = NOTIFYMSG_SVC_BASE + 0xC;
	/**
	 * Offset 0xD is skipped, so MULTIFEED is 0x80e; 0x80d is the EPG_List code declared as a
	 * literal further down.
	 */
	public static final int NOTIFYMSG_MULTIFEED_ChangeSubFeedName = NOTIFYMSG_SVC_BASE + 0xE;
	public static final int NOTIFYMSG_SVC_AddedIPService = NOTIFYMSG_SVC_BASE + 0xF;
	public static final int NOTIFYMSG_SVC_AlarmSvcChange = NOTIFYMSG_SVC_BASE + 0x10;

	// system
	public static final int NOTIFYMSG_SYSTEM_BASE = 0x900;
	/**
	 * System codes run from 0x901 to 0x90f, with the same mix of decimal and hex offsets.
	 */
	public static final int NOTIFYMSG_SYSTEM_Power = NOTIFYMSG_SYSTEM_BASE + 1;
	public static final int NOTIFYMSG_SYSTEM_Warning = NOTIFYMSG_SYSTEM_BASE + 2;
	public static final int NOTIFYMSG_SYSTEM_ForcedContextChange = NOTIFYMSG_SYSTEM_BASE + 3;
	public static final int NOTIFYMSG_SYSTEM_Lock = NOTIFYMSG_SYSTEM_BASE + 4;
	public static final int NOTIFYMSG_SYSTEM_Diag = NOTIFYMSG_SYSTEM_BASE + 5;
	public static final int NOTIFYMSG_SYSTEM_PowerKey = NOTIFYMSG_SYSTEM_BASE + 6;
	public static final int NOTIFYMSG_SYSTEM_Progress = NOTIFYMSG_SYSTEM_BASE + 7;
	public static final int NOTIFYMSG_SYSTEM_VerifyFusing = NOTIFYMSG_SYSTEM_BASE + 8;
	public static final int NOTIFYMSG_SYSTEM_PowerRecoveryAfterAlarm = NOTIFYMSG_SYSTEM_BASE + 9;
	public static final int NOTIFYMSG_SYSTEM_Auth = NOTIFYMSG_SYSTEM_BASE + 0xa;
	public static final int NOTIFYMSG_SYSTEM_CutOff_Area = NOTIFYMSG_SYSTEM_BASE + 0xb;
	public static final int NOTIFYMSG_SYSTEM_MVT_Error = NOTIFYMSG_SYSTEM_BASE + 0xc;
	public static final int NOTIFYMSG_SYSTEM_ToastMsg = NOTIFYMSG_SYSTEM_BASE + 0xd;
	public static final int NOTIFYMSG_SYSTEM_WakeupAlarm = NOTIFYMSG_SYSTEM_BASE + 0xe;
	public static final int NOTIFYMSG_SYSTEM_SetTime = NOTIFYMSG_SYSTEM_BASE + 0xf;
	
	// epg
	public static final int NOTIFYMSG_EPG_List = 0x80d;

	// WEATHER
	public static final int NOTIFYMSG_WEATHER_BASE = 0xb00;
	/**
	 * Weather results are 0xb01 to 0xb03, declared ahead of the lower 0xA00 extern base.
	 */
	public static final int NOTIFYMSG_WEATHER_LOAD_Result = NOTIFYMSG_WEATHER_BASE + 1;
	public static final int NOTIFYMSG_WEATHER_CITY_Result = NOTIFYMSG_WEATHER_BASE + 2;
	public static final int NOTIFYMSG_WEATHER_HISTORY_Result = NOTIFYMSG_WEATHER_BASE + 3;

	/**
	 * The extern group reuses the smart card offsets, Extract +1 and Insert +2, giving 0xa01 and
	 * 0xa02.
	 */
	public static final int NOTIFYMSG_EXTERN_BASE = 0xA00;
	public static final int NOTIFYMSG_Extern_SC_Extract = NOTIFYMSG_EXTERN_BASE + 1;
	public static final int NOTIFYMSG_Extern_SC_Insert = NOTIFYMSG_EXTERN_BASE + 2;

	/**
	 * Plugin codes run from 0xc01 to 0xc04.
	 */
	public static final int NOTIFYMSG_PLUGIN_BASE = 0xc00;
	public static final int NOTIFYMSG_PLUGIN_BlockKey = NOTIFYMSG_PLUGIN_BASE + 1;
	public static final int NOTIFYMSG_PLUGIN_ReleaseKey = NOTIFYMSG_PLUGIN_BASE + 2;
	public static final int NOTIFYMSG_PLUGIN_Restart = NOTIFYMSG_PLUGIN_BASE + 3;
	public static final int NOTIFYMSG_PLUGIN_SetVolume = NOTIFYMSG_PLUGIN_BASE + 4;

	/**
	 * This base is also 0xc00, so IPTV_PVR_RECORD_Ready through RECORD_Stop (0xc01 to 0xc03) and
	 * PB_Start (0xc04) equal the four plugin codes above. Java rejects duplicate case labels, so
	 * one switch cannot name both a plugin and an IPTV recording constant of the same value, and a
	 * receiver can only tell them apart by something outside the code.
	 */
	public static final int NOTIFYMSG_IPTV_PVR_BASE = 0xc00;
	/**
	 * Offsets here follow a different order from the PVR group: Ready is +1 here but +9 there, and
	 * RECORD_Start is +2 here but +1 there. So an IPTV code cannot be mapped to its PVR
	 * counterpart by adding one fixed difference; for example 0xc02 minus 0xb01 does not line up
	 * with 0x101.
	 */
	public static final int NOTIFYMSG_IPTV_PVR_RECORD_Ready = NOTIFYMSG_IPTV_PVR_BASE + 1;
	public static final int NOTIFYMSG_IPTV_PVR_RECORD_Start = NOTIFYMSG_IPTV_PVR_BASE + 2;
	public static final int NOTIFYMSG_IPTV_PVR_RECORD_Stop = NOTIFYMSG_IPTV_PVR_BASE + 3;
	public static final int NOTIFYMSG_IPTV_PVR_PB_Start = NOTIFYMSG_IPTV_PVR_BASE + 4;
	public static final int NOTIFYMSG_IPTV_PVR_PB_Stop = NOTIFYMSG_IPTV_PVR_BASE + 5;
	public static final int NOTIFYMSG_IPTV_PVR_PB_SpeedChange = NOTIFYMSG_IPTV_PVR_BASE + 6;
	public static final int NOTIFYMSG_IPTV_PVR_PB_PosChange = NOTIFYMSG_IPTV_PVR_BASE + 7;
	public static final int NOTIFYMSG_IPTV_PVR_REC_Time = NOTIFYMSG_IPTV_PVR_BASE + 8;
	public static final int NOTIFYMSG_IPTV_PVR_PB_Time = NOTIFYMSG_IPTV_PVR_BASE + 9;
}
