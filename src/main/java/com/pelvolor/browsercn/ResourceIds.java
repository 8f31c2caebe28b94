/*
 * Holds public static int arrays of resource ids used by index: five tab icon and five tab text
 * entries, fourteen toolbar entries, two dividers and two pagers.
 */
package com.pelvolor.browsercn;

public final class ResourceIds {

	public static final int[] tabIconIds = { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972 };

	public static final int[] tabTextIds = { 2130771973, 2130771974, 2130771975, 2130771976, 2130771977 };

	public static final int[] toolbarIds = { 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993 };

	public static final int[] dividerIds = { 2130771978, 2130771979 };

	public static final int[] pagerIds = { 2130771994, 2130771995 };

}
