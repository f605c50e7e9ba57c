/*
 * Copies a ResultSet row into the same-named fields declared by the object's own class, using
 * reflection. Number and String fields take rs.getObject, java.util.Date fields take the column's
 * date when it is not null, and any other field, including primitives such as long, is left
 * untouched.
 */
package br.ime.usp.mac5855.dao;

import java.lang.reflect.Field;
import java.sql.Date;
import java.sql.ResultSet;

public class Util {
	
	public static void copyValues(Object instance, ResultSet rs) throws Exception {
        Field[] fields = instance.getClass().getDeclaredFields();

        for (Field field : fields) {
            field.setAccessible(true);

            if (canBeSet(field)) {
                    field.set(instance, rs.getObject(field.getName()));
            } else if (isDate(field)) {
            	Date value = rs.getDate(field.getName());
            	if (value != null) {
            		field.set(instance, new java.util.Date(value.getTime()));
            	}
            }
        }
	}

	private static boolean isDate(Field field) {
		if (field.getType().getName().indexOf("java.util.Date") >= 0) {
			return true;
		}
		return false;
	}

	private static boolean canBeSet(Field field) {
        Class type = field.getType();

        if (Number.class.isAssignableFrom(type)
                || type.getName().indexOf("java.lang.String") >= 0) {
                return true;
        }
        return false;
	}

}
