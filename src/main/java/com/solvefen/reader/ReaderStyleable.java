/*
 * Holds public static arrays of attribute identifiers, each reachable by field name. The final
 * modifier fixes only the array references; the elements can still be changed. Some arrays share
 * values: pairAttrsA and pairAttrsB have the same two entries, and noAttrs and noAttrsB are both
 * empty.
 */
package com.solvefen.reader;

public final class ReaderStyleable {
	
	/**
	 * Has 49 entries in ascending order; the last 41 are consecutive values.
	 */
	public static final int[] allAttrs = {
            0x10100c4, 0x101011f, 0x1010120, 0x101013f, 
            0x1010140, 0x7f02000b, 0x7f02000e, 0x7f02000f, 
            0x7f020010, 0x7f020011, 0x7f020012, 0x7f020013, 
            0x7f020014, 0x7f020015, 0x7f020016, 0x7f020017, 
            0x7f020018, 0x7f020019, 0x7f02001a, 0x7f02001b, 
            0x7f02001c, 0x7f02001d, 0x7f02001e, 0x7f02001f, 
            0x7f020020, 0x7f020021, 0x7f020022, 0x7f020023, 
            0x7f020024, 0x7f020025, 0x7f020026, 0x7f020027, 
            0x7f020028, 0x7f020029, 0x7f02002a, 0x7f02002b,
            0x7f02002c, 0x7f02002d, 0x7f02002e, 0x7f02002f,
            0x7f020030, 0x7f020031, 0x7f020032, 0x7f020033,
            0x7f020034, 0x7f020035, 0x7f020036, 0x7f020037,
            0x7f020038
        };
		/**
		 * Has length zero, so any index lookup throws ArrayIndexOutOfBoundsException.
		 */
		public static final int[] noAttrs = {

		};
		public static final int[] singleAttr = { 0x10100c4 };
		/**
		 * Holds the same two values in the same order as pairAttrsB.
		 */
		public static final int[] pairAttrsA = {
			0x7f020043, 0x7f020044    
        };
		public static final int[] noAttrsB = {

		};
		public static final int[] pairAttrsB = { 0x7f020043, 0x7f020044 };
		/**
		 * Has eight consecutive values in ascending order.
		 */
		public static final int[] AutoLineFeedTextLayout = {
			0x7f020003, 0x7f020004, 0x7f020005, 0x7f020006,
			0x7f020007, 0x7f020008, 0x7f020009, 0x7f02000a
		};
		/**
		 * Has five consecutive values in ascending order.
		 */
		public static final int[] EverySignView = {
			0x7f02003e, 0x7f02003f, 0x7f020040, 0x7f020041,
			0x7f020042
		};

}
