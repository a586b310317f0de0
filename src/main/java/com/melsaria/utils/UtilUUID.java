/*
 * Returns a random (version 4) UUID as 36 characters with hyphens.
 */
package com.melsaria.utils;

import java.util.UUID;

public class UtilUUID {

	// 客户端唯一标识
	public static String createuuid() {
		return UUID.randomUUID().toString();
	}
}
