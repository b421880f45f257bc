/*
 * Constants for card commands: the GET DATA P1P2 that reads the SEID, and the AID of the main
 * security domain.
 */
package com.valrevia.sim.constant;

public class AppConts {

	public static class P1P2 {
		// GET DATA 80CA0045: tag 0045 is GlobalPlatform's Card Image Number, the card's unique id;
		// the card answers a 5-byte header, the SEID, then 9000.
		public static final String SEID = "0045";
	}

	public static class Value {
		// 主安全域(ISD)的AID
		public static final String MAIN_AID = "A000000151000000";
	}
}
