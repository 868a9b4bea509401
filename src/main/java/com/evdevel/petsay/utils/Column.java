/*
 * Shared constants: a pet count limit and two id column names.
 */
package com.evdevel.petsay.utils;

public class Column {
	public static final int MAX_PET_COUNT = 30;
	public static final String COLUMN_PET_ID = "pet_id";
	public static final String COLUMN_ID = "id";
}
