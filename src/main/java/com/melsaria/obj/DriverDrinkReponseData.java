package com.melsaria.obj;

/**
 * Reply 310: one designated-driving order in the history list (the same fields as a rescue order).
 */
public class DriverDrinkReponseData extends BreakSaveListReponseData {
}
