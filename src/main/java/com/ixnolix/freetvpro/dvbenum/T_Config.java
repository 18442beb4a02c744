/*
 * Names each stored receiver setting as an enum constant, grouped under comments by settings tab:
 * time, service list, system, output, language, lock, install, recorder and UI, followed by tuner,
 * miscellaneous and power entries. The constants carry no values of their own, so a setting is
 * identified only by its name and its ordinal. An ordinal depends solely on the constant's
 * position, so inserting, removing or reordering an entry shifts every ordinal after it.
 */
package com.ixnolix.freetvpro.dvbenum;

public enum T_Config {
	CFG_LastSvc_Type,
	CFG_LastSvc_SubType,
	CFG_LastSvc_Sat,
	CFG_LastSvc_SubSat,
	CFG_LastSvc_Tv,
	CFG_LastSvc_Radio,
	// 시간 Tab
	CFG_Time_GmtUse,
	CFG_Time_SummerTime,
	CFG_Time_Zone,
	CFG_Time_LocalOffset,
	CFG_Time_ClockMode,
	CFG_Time_LocalOffsetPolarity,
	CFG_Time_DiffFromGMT,
	CFG_Time_DiffDirectFromGMT,
	// 서비스 탭
	CFG_SvcList_Preview,
	CFG_SvcList_KeepLastViewSvc,
	CFG_SvcList_ViewOnlyFilteredList,
	CFG_SvcList_LCNOnOff,
	CFG_SvcList_HdGrouping,
	// 시스템 탭
	CFG_System_MasterPin,
	CFG_System_VfdScroll,
	CFG_System_StandbyPower,
	CFG_System_AutoPowerOff,
	CFG_System_StandbyHddUsb,
	CFG_System_AudioDelay,
	// 출력 탭
	CFG_Output_VidEnc,
	CFG_Output_Ratio,
	CFG_Output_Screen,
	CFG_Output_VidOut,
	CFG_Output_SoundMode,
	CFG_OutPut_ResolDesire,
	CFG_OutPut_ResolCfg,
	CFG_OutPut_AC3Default,
	CFG_OutPut_HdmiAvOut,
	CFG_OutPut_SpdifAudioFormat,
	// 언어 탭
	CFG_Lang_Menu,
	CFG_Lang_Audio,
	CFG_Lang_Audio2nd,
	CFG_Lang_Subtitle,
	CFG_Lang_Subtitle2nd,
	CFG_Lang_TeleText,
	// 잠금 탭
	CFG_Lock_PinCode, // 핀코드
	CFG_Lock_ParentalRate,
	CFG_Lock_Rcv,
	CFG_Lock_Setting,
	CFG_Lock_PlayList,
	CFG_Lock_FavGroup,
	// 설치 탭
	CFG_Install_Logitude,
	CFG_Install_Latitude,
	CFG_Install_PositionerDirection,
	// Media Recoder 탭
	CFG_Pvr_TimeShift,
	CFG_Pvr_TimeshiftStart,
	CFG_Pvr_ExtraRecording,
	CFG_Pvr_RecordDevice,
	CFG_Pvr_PreviewSpeed,
	CFG_Pvr_PlayfileListSort,
	CFG_Pvr_PlaybackPosJump,
	// UI 탭
	CFG_Ui_CiMessage,
	CFG_Ui_AlarmConfirmMsg,
	CFG_Ui_InfoTimeOut,
	/**
	 * These tuner and service-list entries sit under the UI tab comment, not beside entries with
	 * the same prefix; position alone fixes their ordinals.
	 */
	CFG_Tuner_Active5v,
	CFG_Tuner_Connect,
	CFG_Tuner_Sort,
	CFG_SvcList_LastFilter,
	CFG_SvcList_LastFilterValue,

	CFG_Etc_CountryCode,
	CFG_Etc_EpgTimeRange,
	CFG_Etc_ZappingMode,
	CFG_Etc_NetId,
	CFG_Etc_InternalCard,
	CFG_Etc_FsDcmMode,
	CFG_Etc_FsFstVersion,
	CFG_Etc_FsOperator,
	CFG_Etc_FsHdSd,
	CFG_Etc_FsBelLux,
	CFG_Etc_FsCountry,
	CFG_Etc_FstAtStartUp,
	CFG_Etc_FstAtPowerDown,
	CFG_Etc_ConaxCachedCAPin,
	/**
	 * This time setting sits among the Etc entries, so its ordinal follows the Etc block, not the
	 * Time block.
	 */
	CFG_Time_TimeSyncOption,
	CFG_Etc_XMLEPGAutoStart,
	CFG_Etc_DelayTs,
	
	CFG_System_PrePowerState,
	CFG_System_HdmiPowerControl,	
	CFG_System_SwUpdateAlarm,
	CFG_System_PowerOnByAlarm,
	
	/**
	 * Kept last, so its ordinal, 86, equals the number of settings declared above it; adding a
	 * setting before it raises that count.
	 */
	CONFIG_Max;
};
