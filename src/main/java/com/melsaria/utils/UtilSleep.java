/*
 * Sleeps ms; if interrupted, it returns early and sets the thread's interrupt flag again.
 */
package com.melsaria.utils;

public class UtilSleep {

	public static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
