/*
 * Fixed catalogue of vehicle parts that a damage record can point to. Each constant carries a
 * string code ("1" to "99", then "X0" to "X9", "Y0" and "Y1"), an English label, a message key for
 * translated text, and a hasPosition flag. findById turns a stored code back into a constant.
 * getPositionById and getPositionByDamagePart turn a code or a constant into its zero-based place
 * in declaration order. All three lookups scan values() linearly and report a miss as null or -1
 * rather than throwing.
 */
package com.ibm.fiat.epod.common.enums;

public enum DamagePartEnum {

	/**
	 * Arguments are code, English label and message key, in that order. Codes are strings, so they
	 * compare as text: findById("01") does not match "1". Entries with only three arguments keep
	 * hasPosition true.
	 */
	FRONT_BUMPER_BAR_SPOLIER ("1", "Front bumper / Spoiler", "damage_part_front_bumper_spoiler"),
	FOG_LIGHT_LEFT("2", "L/H Fog light", "damage_part_fog_light_left"),
	FOG_LIGHT_RIGHT("3", "R/H Fog light", "damage_part_fog_light_right"),
	FRONT_BUMPER_MOULDING_LEFT("4", "L/H Front bumper moulding", "damage_part_front_bumper_moulding_left"),
	FRONT_BUMPER_MOULDING_RIGHT("5", "R/H Front bumper moulding", "damage_part_front_bumper_moulding_right"),
	FRONT_GRILLE("6", "Front grille", "damage_part_front_grille"),
	HEADLAMP_RIGHT("7", "R/H Headlamp", "damage_part_headlamp_right"),
	HEADLAMP_LEFT("8", "L/H Headlamp", "damage_part_headlamp_left"),
	FRONT_INDICATOR_RIGHT("9", "R/H Front indicator", "damage_part_front_indicator_right"),
	FRONT_INDICATOR_LEFT("10", "L/H Front indicator", "damage_part_front_indicator_left"),
	BONNET("11", "Bonnet", "damage_part_bonnet"),
	FRONT_WING_LEFT("12", "L/H Front wing", "damage_part_front_wing_left"),
	FRONT_WING_RIGHT("13", "R/H Front wing", "damage_part_front_wing_right"),
	WINDSCREEN_WIPER_LEFT("14", "L/H Windscreen wiper", "damage_part_windscreen_wiper_left"),
	WINDSCREEN_WIPER_RIGHT("15", "R/H Windscreen wiper", "damage_part_windscreen_wiper_right"),
	EXTERNAL_DOOR_MIRROR_LEFT("16", "L/H External door mirror", "damage_part_external_door_mirror_left"),
	EXTERNAL_DOOR_MIRROR_RIGHT("17", "R/H External door mirror", "damage_part_external_door_mirror_right"),
	WINDSCREEN("18", "Windscreen", "damage_part_windscreen"),
	/**
	 * A fourth argument of false clears hasPosition. This is the first entry built that way; most
	 * of the others are wheels, tyres and loose items such as keys or the radio.
	 */
	AERIAL_BAR_ANTENA("19", "Aerial / Antena", "damage_part_aerial_antena", false),
	A_PILLAR_LEFT("20", "L/H \"A\" Pillar", "damage_part_a_pilar_left"),
	A_PILLAR_RIGHT("21", "R/H \"A\" Pillar", "damage_part_a_pilar_right"),
	FRONT_DOOR_GLASS_LEFT("22", "L/H Front door glass", "damage_part_front_door_glass_left"),
	FRONT_DOOR_GLASS_RIGHT("23", "R/H Front door glass", "damage_part_front_door_glass_right"),
	FRONT_DOOR_LEFT("24", "L/H Front door", "damage_part_front_door_left"),
	FRONT_DOOR_RIGHT("25", "R/H Front door", "damage_part_front_door_right"),
	FRONT_DOOR_HANDLE_LEFT("26", "L/H Front door handle", "damage_part_front_door_handle_left"),
	FRONT_DOOR_HANDLE_RIGHT("27", "R/H Front door handle", "damage_part_front_door_handle_right"),
	FRONT_DOOR_MOULDING_LEFT("28", "L/H Front door moulding", "damage_part_front_door_moulding_left"),
	FRONT_DOOR_MOUDDING_RIGHT("29", "R/H Front door moulding", "damage_part_front_door_moulding_right"),
	SILL_PANEL_LEFT("30", "L/H Sill panel", "damage_part_sill_panel_left"),
	SILL_PANEL_RIGHT("31", "R/H Sill panel", "damage_part_sill_panel_right"),
	SUNROOF("32", "Sunroof", "damage_part_sunroof"),
	ROOF_BAR_RIGHT("33", "R/H Roof bar", "damage_part_roof_bar_right"),
	ROOF_BAR_LEFT("34", "L/H Roof bar", "damage_part_roof_bar_left"),
	ROOF("35", "Roof", "damage_part_roof"),
	REAR_DOOR_GLASS_LEFT("36", "L/H Rear door glass", "damage_part_rear_door_glass_left"),
	REAR_DOOR_GLASS_RIGHT("37", "R/H Rear door glass", "damage_part_rear_door_glass_right"),
	REAR_DOOR_FIXED_GLASS_LEFT("38", "L/H Rear door fixed glass", "damage_part_rear_door_fixed_glass_left"),
	REAR_DOOR_FIXED_GLASS_RIGHT("39", "R/H Rear door fixed glass", "damage_part_rear_door_fixed_glass_right"),
	REAR_DOOR_LEFT("40", "L/H Rear door", "damage_part_rear_door_left"),
	REAR_DOOR_RIGHT("41", "R/H Rear door", "damage_part_rear_door_right"),
	REAR_DOOR_BUMPER_MOULDING_LEFT("42", "L/H Rear door bumper moulding", "damage_part_rear_door_bumper_moulding_left"),
	REAR_DOOR_BUMPER_MOULDING_RIGHT("43", "R/H Rear door bumper moulding", "damage_part_rear_door_bumper_moulding_right"),
	REAR_DOOR_HANDLE_LEFT("44", "L/H Rear door handle", "damage_part_rear_door_handle_left"),
	REAR_DOOR_HANDLE_RIGHT("45", "R/H Rear door handle", "damage_part_rear_door_handle_right"),
	REAR_FIXED_GLASS_LEFT("46", "L/H Rear fixed glass", "damage_part_rear_fixed_glass_left"),
	REAR_FIXED_GLASS_RIGHT("47", "R/H Rear fixed glass", "damage_part_rear_fixed_glass_right"),
	C_PILLAR_LEFT("48", "L/H \"C\" Pillar", "damage_part_c_pilar_left"),
	C_PILLAR_RIGHT("49", "R/H \"C\" Pillar", "damage_part_c_pilar_right"),
	REAR_WING_LEFT("50", "L/H Rear wing", "damage_part_rear_wing_left"),
	REAR_WING_RIGHT("51", "R/H Rear wing", "damage_part_rear_wing_right"),
	FUEL_FLAP("52", "Fuel flap", "damage_part_fuel_flap"),
	REAR_SCREEN("53", "Rear screen", "damage_part_rear_screen"),
	REAR_SCREEN_WIPER("54", "Rear screen wiper", "damage_part_rear_screen_wiper"),
	BOOT_LID_BAR_TAILGATE("55", "Boot lid / Tailgate", "damage_part_boot_lid_tailgate"),
	REAR_LAMP_LEFT("56", "L/H Rear lamp", "damage_part_rear_lamp_left"),
	REAR_LAMP_RIGHT("57", "R/H Rear lamp", "damage_part_rear_lamp_right"),
	REAR_DOOR_GLASS_LEFT_VANS_ONLY("58", "L/H Rear door glass - Vans only", "damage_part_rear_door_glass_left_vans_only"),
	REAR_DOOR_GLASS_RIGHT_VANS_ONLY("59", "R/H Rear door glass - Vans only", "damage_part_rear_door_glass_right_vans_only"),
	REAR_DOOR_LEFT_VANS_ONLY("60", "L/H Rear door - Vans only", "damage_part_rear_door_left_vans_only"),
	READ_DOOR_RIGHT_VANS_ONLY("61", "R/H Rear door - Vans only", "damage_part_rear_door_right_vans_only"),
	REAR_BUMPER_BAR_SPOILER("62", "Rear bumper / Spoiler", "damage_part_rear_bumper_spoiler"),
	BOOT_BAR_TAILGATE_HANDLE("63", "Boot / Tailgate handle", "damage_part_boot_tailgate_handle"),
	REAR_BUMPER_LEFT_VANS_ONLY("64", "L/H Rear bumper - Vans only", "damage_part_rear_bumper_left_vans_only"),
	REAR_BUMPER_RIGHT_VANS_ONLY("65", "R/H Rear bumper - Vans only", "damage_part_rear_bumper_right_vans_only"),
	REAR_BUMPER_MOULDING_LEFT("66", "L/H Rear bumper moulding", "damage_part_rear_bumper_moulding_left"),
	REAR_BUMPER_MOULDING_RIGHT("67", "R/H Rear bumper moulding", "damage_part_rear_bumper_moulding_right"),
	FRONT_TYRE_LEFT("68", "L/H Front tyre", "damage_part_front_tyre_left", false),
	FRONT_TYRE_RIGHT("69", "R/H Front tyre", "damage_part_front_tyre_right", false),
	FRONT_WHEEL_LEFT("70", "L/H Front wheel", "damage_part_front_wheel_left", false),
	FRONT_WHEEL_RIGHT("71", "R/H Front wheel", "damage_part_front_wheel_right", false),
	FRONT_WHEEL_TRIM_LEFT("72", "L/H Front wheel trim", "damage_part_front_wheel_trim_left", false),
	FRONT_WHEEL_TRIM_RIGHT("73", "R/H Front wheel trim", "damage_part_front_wheel_trim_right", false),
	REAR_TYRE_LEFT("74", "L/H Rear tyre", "damage_part_rear_tyre_left", false),
	REAR_TYRE_RIGHT("75", "R/H Rear tyre", "damage_part_rear_tyre_right", false),
	REAR_WHEEL_LEFT("76", "L/H Rear wheel", "damage_part_rear_wheel_left", false),
	REAR_WHEEL_RIGHT("77", "R/H Rear wheel", "damage_part_rear_wheel_right", false),
	REAR_WHEEL_TRIM_LEFT("78", "L/H Rear wheel trim", "damage_part_rear_wheel_trim_left", false),
	REAR_WHEEL_TRIM_RIGHT("79", "R/H Rear wheel trim", "damage_part_rear_wheel_trim_right", false),
	EXHAUST_PIPE("80", "Exhaust pipe", "damage_part_exhaust_pipe"),
	CIGAR_LIGHTER("81", "Cigar lighter", "damage_part_cigar_lighter", false),
	OTHER_UNCODED("82", "Other (uncoded)", "damage_part_other_uncoded"),
	TOOLKIT("83", "Toolkit", "damage_part_toolkit", false),
	RADIO("84", "Radio", "damage_part_radio", false),
	BATTERY("85", "Battery", "damage_part_battery", false),
	RUNNING_STRIP_BAR_DOOR_SILL_LEFT("86", "L/H Running strip / Door sill", "damage_part_running_strip_door_sill_left"),
	RUNNING_STRIP_BAR_DOOR_SILL_RIGHT("87", "R/H Running strip / Door sill", "damage_part_running_strip_door_sill_right"),
	MASTER_KEY_BAR_COD_PACK("88", "Master key / Code pack", "damage_part_master_key_code_pack", false),
	CD_CHANGER("89", "CD changer", "damage_part_cd_changer", false),
	SAT_NAV_CD("90", "SAT NAV CD", "damage_part_sat_nav_cd", false),
	KEYS("91", "Keys", "damage_part_keys", false),
	FUSE_COVER("92", "Fuse cover", "damage_part_fuse_cover"),
	DRIVER_HANDBOOK_BAR_DOCUMENTATION("93", "Driver handbook / Documentation", "damage_part_driver_handbook_documentation"),
	TOW_EYE_BAR_BAR("94", "Tow eye / Bar", "damage_part_tow_eye_bar"),
	/**
	 * Code "95" is not used, so from here on a constant's position is two less than its numeric
	 * code: "96" sits at position 94.
	 */
	VEHICLE_INTERNAL_RIGHT_SIDE("96", "Vehicle internal right side", "damage_part_vehicle_internal_right_side"),
	VEHICLE_INTERNAL_LEFT_SIDE("97", "Vehicle internal left side", "damage_part_vehicle_internal_left_side"),
	SEALED_KIT("98", "Sealed kit", "damage_part_sealed_kit", false),
	QUICK_TYRE_REPAIR_KIT("99", "Quick tyre repair kit", "damage_part_quick_tyre_repair_kit", false),
	/**
	 * Codes switch from digits to letter-digit pairs but still compare as plain strings. They also
	 * still follow the numeric entries in position order, so SAT_NAVIGATOR ("X0") is at position
	 * 98 and the last entry ("Y1") is at position 109.
	 */
	SAT_NAVIGATOR("X0", "SAT navegator", "damage_part_sat_navegator", false),
	GEAR_STICK_HANDLE("X1", "Gear stick handle", "damage_part_gear_stick_handle", false),
	SPARE_WHEEL_BAR_TYRE("X2", "Spare wheel / tyre", "damage_part_spare_wheel_tyre", false),
	FRONT_SEAT_RIGHT("X3", "R/H Front seat", "damage_part_front_seat_right"),
	FRONT_SEAT_LEFT("X4", "L/H Front seat", "damage_part_front_seat_left"),
	INTERNAL_REAR_VIEW_MIRROR("X5", "Internal rear view mirror", "damage_part_internal_rear_view_mirror"),
	MATS("X6", "Mats", "damage_part_mats", false),
	TYRE_PRESSURE_VALVE("X7", "Tyre pressure valve", "damage_part_tyre_pressure_valve", false),
	PETROL_CAP("X8", "Petrol Cap", "damage_part_petrol_cap"),
	STTERING_WHEEL("X9", "Steering wheel", "damage_part_steering_wheel", false),
	FRONT_WING_REPEATER_LEFT("Y0", "L/H Front wing repeater", "damage_part_front_wing_repeater_left"),
	FRONT_WING_REPEATER_RIGHT("Y1", "R/H Front wing repeater", "damage_part_front_wing_repeater_right"),
	/**
	 * The lone semicolon ends the constant list; the trailing comma before it is legal Java and
	 * lets entries be appended without touching the previous line.
	 */
	;
	/**
	 * The field initializer runs before either constructor body, so the three-argument constructor
	 * leaves this true and only the four-argument one changes it.
	 */
	private boolean hasPosition=true;
	private String id;
	private String description;

	//Key para Internationalization
	private String keyInternationalization;

	/**
	 * Used by entries with no fourth argument; hasPosition keeps its default of true.
	 */
	private DamagePartEnum(String id, String description, String keyInternationalization){
		this.id = id;
		this.description = description;
		this.keyInternationalization = keyInternationalization;
	}

	/**
	 * Used by entries that state hasPosition explicitly; every such entry in the list passes
	 * false.
	 */
	private DamagePartEnum(String id, String description, String keyInternationalization, boolean hasPosition){
		this.id = id;
		this.description = description;
		this.keyInternationalization = keyInternationalization;
		this.hasPosition = hasPosition;
	}

	/**
	 * Returns the constant whose code equals id exactly (case-sensitive String.equals), or null
	 * when id is null or no code matches. For example, "X1" gives GEAR_STICK_HANDLE and "95" gives
	 * null, so callers must handle null.
	 */
	public static DamagePartEnum findById(String id){
		DamagePartEnum des = null;
		if(id!=null){
			for(DamagePartEnum de : DamagePartEnum.values()){
				// getId() is called on the constant, never on the argument, and every constant is
				// built with a non-null literal code, so this comparison cannot throw.
				if(de.getId().equals(id)){
					des = de;
					break;
				}
			}
		}
		return des;
	}

	/**
	 * Counts through values() in declaration order and returns the zero-based index of the first
	 * constant whose code matches, which equals that constant's ordinal(). Returns -1 for a null
	 * or unknown code. Example: "1" gives 0, "94" gives 93 and "96" gives 94. Inserting or
	 * reordering constants shifts every later position.
	 */
	public static int getPositionById(String id){
		// A null id returns -1 before the loop starts, so id.equals below never runs on null.
		if(id==null) return -1;
		int i = 0;
		for(DamagePartEnum t : DamagePartEnum.values()){
			if(id.equals(t.getId())) return i;
			i = i+1;
		}
		return -1;
	}

	/**
	 * Delegates through the constant's code rather than reading its ordinal directly. The result
	 * is the same index, and a null argument yields -1, just like an unknown code.
	 */
	public static int getPositionByDamagePart(DamagePartEnum dpe){
		if(dpe==null) return -1;
		return DamagePartEnum.getPositionById(dpe.getId());
	}

	public String getDescription() {
		return description;
	}

	/**
	 * This flag belongs to the part alone. DamageTypeEnum keeps its own separate hasPosition flag
	 * for the kind of damage.
	 */
	public boolean getHasPosition() {
		return hasPosition;
	}

	public String getId() {
		return id;
	}

	/**
	 * Message key for the translated label; getDescription gives only the fixed English text.
	 */
	public String getKeyInternationalization() {
		return keyInternationalization;
	}
}
