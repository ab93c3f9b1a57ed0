/*
 * Reads a field declared on the given class from obj, private ones included, and returns null when
 * lookup or access fails.
 */
package com.fenvato.utilities.util;

import java.lang.reflect.Field;

public class Reflection {
	
	public static Object getFiled(Object obj, Class cl, String filed) {
		Object val = null;
		try {
			Field field = cl.getDeclaredField(filed);
			field.setAccessible(true);
			val = field.get(obj);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		return val;
	}
	
}
