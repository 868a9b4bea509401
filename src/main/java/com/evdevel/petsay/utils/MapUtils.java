/*
 * Labels a distance in meters, using whole kilometers above 1000 m (2500 gives 2KM) and whole
 * meters otherwise.
 */
package com.evdevel.petsay.utils;

public class MapUtils {
	public static String distance2Str(double distance){
		long ds = (long) distance;
		if (distance > 1000){
			return "距离" + ds/1000 + "KM";
		}else{
			return "距离" + ds + "M";
		}
		
	}
}
