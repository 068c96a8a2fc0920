/*
 * nonNull returns true for any reference that is not null.
 */
package com.elsalix.xenpaynew.util;

public class ObjectUtils {
    public static boolean nonNull(Object object) {
        return object != null;
    }
}
