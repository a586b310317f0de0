/*
 * Declares two custom permission names as string constants, grouped in a nested permission class
 * so code can refer to them by field.
 */
package com.example.szjwhandroid;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
		public static final String GetuiService="getui.permission.GetuiService";
    }
}
