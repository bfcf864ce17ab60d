/*
 * Builds a table that turns a DatColorType constant into a fixed number from 1 to 15, indexed by
 * the constant's ordinal, so a case can be picked with table[type.ordinal()] and the numbers do
 * not shift when constants are reordered. The static block fills the table once, when the class
 * loads. Every slot starts at 0 and stays 0 for any constant not listed here.
 */
package unnamed;

import net.seltera.dathkg_reborn.data.DatColorType;

public class ColorTypeSwitchMap {
	/**
	 * Sized by the current number of constants, so every ordinal is a valid index. For example, if
	 * COLOR_PRIMARY had ordinal 3, slot 3 would hold 1.
	 */
	public static final int[] $SwitchMap$net$seltera$dathkg_reborn$data$DatColorType = new int[DatColorType.values().length];

	static {
		// Each assignment sits in its own try. If a named constant is missing from the enum at run
		// time, referencing it throws NoSuchFieldError, so only that entry is skipped and the rest
		// are still filled.
		try {
			$SwitchMap$net$seltera$dathkg_reborn$data$DatColorType[DatColorType.COLOR_PRIMARY.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$net$seltera$dathkg_reborn$data$DatColorType[DatColorType.COLOR_PRIMARY_DARK.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$net$seltera$dathkg_reborn$data$DatColorType[DatColorType.WINDOW_BACKGROUND.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$net$seltera$dathkg_reborn$data$DatColorType[DatColorType.ACTION_MODE_BACKGROUND.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$net$seltera$dathkg_reborn$data$DatColorType[DatColorType.POST_COLOR.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$net$seltera$dathkg_reborn$data$DatColorType[DatColorType.POST_COLOR_TOUCHED.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$net$seltera$dathkg_reborn$data$DatColorType[DatColorType.POST_COLOR_FLASHING.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$net$seltera$dathkg_reborn$data$DatColorType[DatColorType.POST_COLOR_SELECTED.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$net$seltera$dathkg_reborn$data$DatColorType[DatColorType.URL_COLOR.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$net$seltera$dathkg_reborn$data$DatColorType[DatColorType.TITLE_INDICATOR_LINE_COLOR.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$net$seltera$dathkg_reborn$data$DatColorType[DatColorType.TITLE_INDICATOR_BACKGROUND_COLOR.ordinal()] = 11;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$net$seltera$dathkg_reborn$data$DatColorType[DatColorType.NEGATIVE_COLOR.ordinal()] = 12;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$net$seltera$dathkg_reborn$data$DatColorType[DatColorType.GOOD_COLOR.ordinal()] = 13;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$net$seltera$dathkg_reborn$data$DatColorType[DatColorType.BAD_COLOR.ordinal()] = 14;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$net$seltera$dathkg_reborn$data$DatColorType[DatColorType.REPLY_COUNT_COLOR.ordinal()] = 15;
		} catch (NoSuchFieldError e) {}
	}
}
