/*
 * Keys of the choose-car filters. Each one equals the parameter name the server expects, so a
 * filter map built with them can be sent as request parameters unchanged, and changing a value
 * changes what is sent.
 */
package com.fenvato.app.util;

/**
 * 选车条件的key, 与服务器的参数名相同
 */
public class ChooseCarKeyConstant {

	public static final String BRAND_ID = "brand_id";
	public static final String SERIES_ID = "series_id";
	public static final String PRICE = "price";
	public static final String QUERY = "query";
	public static final String STYLE = "style";
	public static final String STRUCT = "struct";
	public static final String DISPLACEMENT = "displacement";
	public static final String GEAR_BOX = "gear_box";
	public static final String COUNTRY = "country";
	public static final String PD = "pd";
	public static final String SEATING = "seating";
	public static final String ENERGY = "energy";
	public static final String DRIVE_MODE = "drive_mode";
}
