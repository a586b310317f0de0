/*
 * Holds one entry of a point search result: a giver's ID and name, a point total and a scale
 * value. The constructor fixes all four, and the setters can replace each one individually.
 */
package com.melsaria.obj;

///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//PointSearchReponseData                                                                                               //
///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
public class PointSearchReponseData {
	
	private int GiverID;
	private String GiverName;
	private int Points;
	/**
	 * Scale is an int stored as given; this class never applies it to Points and never checks its
	 * range.
	 */
	private int Scale;
	
	public PointSearchReponseData( int _GiverID,
		                           String _GiverName,
		                           int _Points,
		                           int _Scale) {
		
		GiverID    = _GiverID;
		GiverName   = _GiverName;
		Points  = _Points;
		Scale   = _Scale;
		
	}
	public int getGiverID() {
		return GiverID;
	}
	public void setGiverID(int giverID) {
		GiverID = giverID;
	}
	public String getGiverName() {
		return GiverName;
	}
	public void setGiverName(String giverName) {
		GiverName = giverName;
	}
	public int getPoints() {
		return Points;
	}
	public void setPoints(int points) {
		Points = points;
	}
	public int getScale() {
		return Scale;
	}
	public void setScale(int scale) {
		Scale = scale;
	}

}
