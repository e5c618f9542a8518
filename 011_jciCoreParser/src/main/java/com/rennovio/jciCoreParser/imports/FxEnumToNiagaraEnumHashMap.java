/*
 * Builds, at construction, a fixed lookup from type-name strings to the TYPE constants of enum
 * classes in com.rennovio.jciSupport.enums. Every key is lowercased before it is stored, so a
 * caller must lowercase the name it looks up; a mixed-case name given to get finds nothing and
 * returns null. The map is a raw HashMap filled once in the constructor, and any later put or
 * remove by a caller changes only that one instance.
 */
package com.rennovio.jciCoreParser.imports;

import java.util.HashMap;

/**
 * Extending the raw HashMap means get returns a plain Object, so whoever reads a value has to cast
 * it to the type of the TYPE constants, and nothing checks key or value types at insert.
 */
public class FxEnumToNiagaraEnumHashMap extends HashMap
{
	/**
	 * Each put below adds one entry. If two names lowercased to the same string, the later put
	 * would replace the earlier value, so a new name must be checked against the existing
	 * lowercased keys before it is added.
	 */
	public FxEnumToNiagaraEnumHashMap()
	{
 		// Wrapping the literal in new String only makes another copy. HashMap matches keys by
 		// equals and hashCode, so a lookup with any equal lowercase string, for example alarmtype,
 		// finds this entry.
 		put(new String("AlarmType").toLowerCase(), com.rennovio.jciSupport.enums.BJciN2AlarmTypeEnum.TYPE);
        put(new String("AppMode").toLowerCase(), com.rennovio.jciSupport.enums.BJciN2ApplicationModeEnum.TYPE);
        put(new String("BoxInputMode").toLowerCase(), com.rennovio.jciSupport.enums.BJciN2BoxInputModeEnum.TYPE);
        put(new String("BoxMode").toLowerCase(), com.rennovio.jciSupport.enums.BJciN2BoxModeEnum.TYPE);
        put(new String("Comparison_t").toLowerCase(), com.rennovio.jciSupport.enums.BJciN2ComparisonEnum.TYPE);
        put(new String("Enum_equipmentType").toLowerCase(), com.rennovio.jciSupport.enums.BJciN2EquipmentTypeEnum.TYPE);
        put(new String("Enum_unitType").toLowerCase(), com.rennovio.jciSupport.enums.BJciN2UnitTypeEnum.TYPE);
        put(new String("Enum_VAVequipmentType").toLowerCase(), com.rennovio.jciSupport.enums.BJciN2VavEquipmentTypeEnum.TYPE);
        // Fan2Speed and Fan4Speed map to two different enum classes; the digit is part of the key,
        // so each spelling needs its own entry.
        put(new String("Fan2Speed").toLowerCase(), com.rennovio.jciSupport.enums.BJciN2OnSlowFastOffEnum.TYPE);
        put(new String("Fan4Speed").toLowerCase(), com.rennovio.jciSupport.enums.BJciN2OffLowMediumHighEnum.TYPE);
        put(new String("FanEquipment").toLowerCase(), com.rennovio.jciSupport.enums.BJciN2FanEquipmentEnum.TYPE);
        put(new String("FanType").toLowerCase(), com.rennovio.jciSupport.enums.BJciN2FanTypeEnum.TYPE);
        put(new String("HvacMode").toLowerCase(), com.rennovio.jciSupport.enums.BJciN2HvacModeEnum.TYPE);
        put(new String("OccMode").toLowerCase(), com.rennovio.jciSupport.enums.BJciN2OccModeEnum.TYPE);
        put(new String("OccSchedule").toLowerCase(), com.rennovio.jciSupport.enums.BJciN2OccScheduleEnum.TYPE);
        put(new String("OS_Strategy").toLowerCase(), com.rennovio.jciSupport.enums.BJciN2OsStrategyEnum.TYPE);
        put(new String("OutputModes").toLowerCase(), com.rennovio.jciSupport.enums.BJciN2OutputModesEnum.TYPE);
        put(new String("SetPointType").toLowerCase(), com.rennovio.jciSupport.enums.BJciN2SetPointTypeEnum.TYPE);
        // Keys from here on keep their underscores and only letter case is folded, so
        // SNVT_alarm_type_t is stored as snvt_alarm_type_t, and a name missing the _t suffix is a
        // different key.
        put(new String("SNVT_alarm_type_t").toLowerCase(), com.rennovio.jciSupport.enums.BJciLonAlarmTypeEnum.TYPE);
        put(new String("SNVT_boolean").toLowerCase(), com.rennovio.jciSupport.enums.BJciLonBooleanEnum.TYPE );
        put(new String("SNVT_calendar_type_t").toLowerCase(), com.rennovio.jciSupport.enums.BJciLonCalendarTypeEnum.TYPE);
        put(new String("SNVT_chiller_t").toLowerCase(), com.rennovio.jciSupport.enums.BJciLonChillerEnum.TYPE);
        put(new String("SNVT_config_scr").toLowerCase(), com.rennovio.jciSupport.enums.BJciLonConfigSourceEnum.TYPE);
        put(new String("SNVT_currency_t").toLowerCase(), com.rennovio.jciSupport.enums.BJciLonCurrencyEnum.TYPE);
        put(new String("SNVT_date_day").toLowerCase(), com.rennovio.jciSupport.enums.BJciLonDaysOfWeekEnum.TYPE);
        put(new String("SNVT_defr_mode").toLowerCase(), com.rennovio.jciSupport.enums.BJciLonDefrostModeEnum.TYPE);
        put(new String("SNVT_defr_state").toLowerCase(), com.rennovio.jciSupport.enums.BJciLonDefrostStateEnum.TYPE);
        put(new String("SNVT_defr_term").toLowerCase(), com.rennovio.jciSupport.enums.BJciLonDefrostTermEnum.TYPE);
        put(new String("SNVT_evap_state").toLowerCase(), com.rennovio.jciSupport.enums.BJciLonEvapEnum.TYPE);
        put(new String("SNVT_ex_control").toLowerCase(), com.rennovio.jciSupport.enums.BJciLonExControlEnum.TYPE);
        put(new String("SNVT_file_req_t").toLowerCase(), com.rennovio.jciSupport.enums.BJciLonFileRequestEnum.TYPE);
        put(new String("SNVT_file_status_t").toLowerCase(), com.rennovio.jciSupport.enums.BJciLonFileStatusEnum.TYPE);
        put(new String("SNVT_fire_indcte").toLowerCase(), com.rennovio.jciSupport.enums.BJciLonFireIndicatorEnum.TYPE);
        put(new String("SNVT_fire_init").toLowerCase(), com.rennovio.jciSupport.enums.BJciLonFireInitEnum.TYPE);
        // SNVT_fire_test and SNVT_fire_test_t are two keys that point to the same
        // BJciLonFireTestEnum.TYPE, so either spelling resolves to one enum type.
        put(new String("SNVT_fire_test").toLowerCase(), com.rennovio.jciSupport.enums.BJciLonFireTestEnum.TYPE);
        put(new String("SNVT_fire_test_t").toLowerCase(), com.rennovio.jciSupport.enums.BJciLonFireTestEnum.TYPE);
        put(new String("SNVT_gfci_status").toLowerCase(), com.rennovio.jciSupport.enums.BJciLonGfciStatusEnum.TYPE);
        put(new String("SNVT_hvac_emerg").toLowerCase(), com.rennovio.jciSupport.enums.BJciLonEmergEnum.TYPE);
        put(new String("SNVT_hvac_mode").toLowerCase(), com.rennovio.jciSupport.enums.BJciLonHvacEnum.TYPE);
        put(new String("SNVT_hvac_type").toLowerCase(), com.rennovio.jciSupport.enums.BJciLonHvacTypeEnum.TYPE);
        put(new String("SNVT_lear_mode_t").toLowerCase(), com.rennovio.jciSupport.enums.BJciLonLearnModeEnum.TYPE);
        put(new String("SNVT_lev_disc").toLowerCase(), com.rennovio.jciSupport.enums.BJciLonDiscreteLevelsEnum.TYPE);
        put(new String("SNVT_motor_state").toLowerCase(), com.rennovio.jciSupport.enums.BJciLonMotorStateEnum.TYPE);
        put(new String("SNVT_occupancy").toLowerCase(), com.rennovio.jciSupport.enums.BJciLonOccupancyEnum.TYPE);
        put(new String("SNVT_overid_t").toLowerCase(), com.rennovio.jciSupport.enums.BJciLonHvacOveridEnum.TYPE);
        put(new String("SNVT_override").toLowerCase(), com.rennovio.jciSupport.enums.BJciLonOverrideEnum.TYPE);
        // As with the fire test pair, the plain and _t spellings of SNVT_priority_level both map
        // to BJciLonPriorityLevelEnum.TYPE.
        put(new String("SNVT_priority_level").toLowerCase(), com.rennovio.jciSupport.enums.BJciLonPriorityLevelEnum.TYPE);
        put(new String("SNVT_priority_level_t").toLowerCase(), com.rennovio.jciSupport.enums.BJciLonPriorityLevelEnum.TYPE);
        put(new String("SNVT_reg_val_unit_t").toLowerCase(), com.rennovio.jciSupport.enums.BJciLonRegValUnitEnum.TYPE);
        put(new String("SNVT_scene_config_t").toLowerCase(), com.rennovio.jciSupport.enums.BJciLonSceneConfigEnum.TYPE);
        put(new String("SNVT_scene_t").toLowerCase(), com.rennovio.jciSupport.enums.BJciLonSceneEnum.TYPE);
        put(new String("SNVT_setting_t").toLowerCase(), com.rennovio.jciSupport.enums.BJciLonSettingEnum.TYPE);
        put(new String("SNVT_telecom").toLowerCase(), com.rennovio.jciSupport.enums.BJciLonTelcomStatesEnum.TYPE);
        put(new String("SNVT_therm_mode").toLowerCase(), com.rennovio.jciSupport.enums.BJciLonThermModeEnum.TYPE);
        put(new String("SNVT_valve_mode").toLowerCase(), com.rennovio.jciSupport.enums.BJciLonValveModeEnum.TYPE);
        // These keys are already lowercase in the source, so toLowerCase returns an equal string
        // and the stored key is the literal as written.
        put(new String("tcmode").toLowerCase(), com.rennovio.jciSupport.enums.BJciN2TcModeEnum.TYPE);
        put(new String("tecmode").toLowerCase(), com.rennovio.jciSupport.enums.BJciN2TecModeEnum.TYPE);
        put(new String("tecfan").toLowerCase(), com.rennovio.jciSupport.enums.BJciN2TecFanEnum.TYPE);
        put(new String("tecseq").toLowerCase(), com.rennovio.jciSupport.enums.BJciN2TecSeqEnum.TYPE);
        put(new String("tectocct").toLowerCase(), com.rennovio.jciSupport.enums.BJciN2TecTempOccTimeEnum.TYPE);
        put(new String("uocctime").toLowerCase(), com.rennovio.jciSupport.enums.BJciN2TecUnOccTimeEnum.TYPE);
        put(new String("occeff").toLowerCase(), com.rennovio.jciSupport.enums.BJciN2TecOccEffEnum.TYPE);
        put(new String("spdband").toLowerCase(), com.rennovio.jciSupport.enums.BJciN2TecSetPtDeadBandEnum.TYPE);
        put(new String("sbytime").toLowerCase(), com.rennovio.jciSupport.enums.BJciN2TecStandByTimeEnum.TYPE);
        // The UNVT_ keys map to enum classes whose names carry N2 rather than Lon, so the key
        // prefix does not decide which enum family a name lands in.
        put(new String("UNVT_chlr_mode").toLowerCase(), com.rennovio.jciSupport.enums.BJciN2UnvtChillerModeEnum.TYPE);
        put(new String("UNVT_led").toLowerCase(), com.rennovio.jciSupport.enums.BJciN2UnvtLedEnum.TYPE);
        put(new String("UNVT_pilot_status").toLowerCase(), com.rennovio.jciSupport.enums.BJciN2UnvtPilotStatusEnum.TYPE);
        put(new String("UNVT_saturation").toLowerCase(), com.rennovio.jciSupport.enums.BJciN2UnvtSaturationEnum.TYPE);

        // The last three entries add VmaHeating and two all-lowercase names; vmacccmode4states and
        // vmacccupancymodeenum are keys exactly as written, and a lookup must spell them that way
        // after lowercasing.
        put(new String("VmaHeating").toLowerCase(), com.rennovio.jciSupport.enums.BJciN2VmaHeatingEnum.TYPE);
        put(new String("vmacccmode4states").toLowerCase(), com.rennovio.jciSupport.enums.BJciVmaOccMode4StatesEnum.TYPE);
        put(new String("vmacccupancymodeenum").toLowerCase(), com.rennovio.jciSupport.enums.BJciVmaOccupancyModeEnum.TYPE);
	}

}
