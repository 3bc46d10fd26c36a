/*
 * Defines the claim classifications with numeric ids, short codes and label keys, and groups them
 * through static helpers: fixed lists of commission and dealer-hidden classifications, id-based
 * predicates for the total-loss, partial-loss, RT and RTT groups, and findById to turn a stored id
 * back into a constant. The predicates take raw Integer ids rather than constants, so they work
 * directly on stored values.
 */
package com.ibm.fiat.epod.common.enums;

import java.util.Arrays;
import java.util.List;

public enum ClaimClassificationEnum {

	PTC(1, "Perda total de corte", "PTC", "claim_classification_ptc"),
	PTR(2, "Perda total de reparação", "PTR", "claim_classification_ptr"),
	RC(3, "Reparação comercial", "RC", "claim_classification_rc"),
	RI(4, "Reparação industrial", "RI", "claim_classification_ri"),
	PP(5, "Perda Parcial", "PP", "claim_classification_pp"),
	VM(6, "Venda menor", "VM", "claim_classification_vm"),
	PT(7, "Perda Total", "PT", "claim_classification_pt"),
	RT(8, "Roubo", "RT", "claim_classification_rt"),
	RTT(9, "Reparação de Terceiro", "RTT", "claim_classification_rtt");
	
	private Integer id;
	private String name;
	private String code;
	private String keyInternationalization;
	
	private ClaimClassificationEnum(Integer id, String name, String code, String keyInternationalization) {
		this.id = id;
		this.name = name;
		this.code = code;
		this.keyInternationalization = keyInternationalization;
	}
	
	/**
	 * Builds a new fixed-size list of PTC, PTR, RC and RI on each call; adding or removing
	 * elements throws UnsupportedOperationException.
	 */
	public static List<ClaimClassificationEnum> ClaimClassificationEnumFindAllCommission(){
		return Arrays.asList(PTC, PTR, RC, RI);
	}
	
	/**
	 * Gives ids 4, 6, 3, 1 and 2, i.e. every classification except PP, PT, RT and RTT.
	 */
	public static List<Integer> claimClassificationIdToNotShowToDealer(){
		return Arrays.asList(RI.getId(), VM.getId(), RC.getId(), PTC.getId(), PTR.getId());
	}
	
	/**
	 * True for ids 1, 2 and 7 (PTC, PTR, PT); null gives false.
	 */
	public static boolean isPT(Integer claimClassificationId) {
		if (claimClassificationId != null 
				&& (claimClassificationId.equals(ClaimClassificationEnum.PTC.getId()) 
						|| claimClassificationId.equals(ClaimClassificationEnum.PTR.getId())
						|| claimClassificationId.equals(ClaimClassificationEnum.PT.getId()))){
			return true;
		}
		return false;
	}
	
	/**
	 * True for ids 3, 4 and 5 (RC, RI, PP); null gives false.
	 */
	public static boolean isPP(Integer claimClassificationId) {
		if (claimClassificationId != null 
				&& (claimClassificationId.equals(ClaimClassificationEnum.RC.getId())
						|| claimClassificationId.equals(ClaimClassificationEnum.RI.getId())
						|| claimClassificationId.equals(ClaimClassificationEnum.PP.getId()))){
			return true;
		}
		return false;
	}
	
	public static boolean isRT(Integer claimClassificationId) {
		if (claimClassificationId != null 
				&& claimClassificationId.equals(ClaimClassificationEnum.RT.getId())) {
			return true;
		}
		return false;
	}
	
	public static boolean isRTT(Integer claimClassificationId) {
		if (claimClassificationId != null 
				&& claimClassificationId.equals(ClaimClassificationEnum.RTT.getId())) {
			return true;
		}
		return false;
	}
	
	/**
	 * Linear scan; null or an unknown id such as 10 returns null.
	 */
	public static ClaimClassificationEnum findById(Integer id) {
		ClaimClassificationEnum[] values = values();
		for(ClaimClassificationEnum value : values){
			if(value.getId().equals(id)){
				return value;
			}
		}
		return null;
	}

	public String getCode() {
		return code;
	}

	public Integer getId() {
		return id;
	}

	public String getKeyInternationalization() {
		return keyInternationalization;
	}

	public String getName() {
		return name;
	}
	
}
