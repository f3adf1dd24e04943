/*
 * Carries nine String values under the names shown, each with a plain getter and setter and no
 * logic between them. No field has a default, so each getter returns null until its setter has
 * run, and Serializable lets the whole object go through Java serialization.
 */
package com.galvifen.cupad.entity;

import java.io.Serializable;

public class NewSmokePlanBean implements Serializable {

	/**
	 * All nine fields start as null; the accessors neither parse nor check what they hold.
	 */
	private String longTimeSql;
	private String perDayNumSql;
	private String perNumTimeSql;
	private String perNumMouthSql;
	private String perNdaySql;
	private String perNtimeSql;
	private String perMdaySql;
	private String perMminSql;
	private String sx;
	public String getLongTimeSql() {
		return longTimeSql;
	}
	/**
	 * Stores the argument as given, so any setter can also put null back.
	 */
	public void setLongTimeSql(String longTimeSql) {
		this.longTimeSql = longTimeSql;
	}
	public String getPerDayNumSql() {
		return perDayNumSql;
	}
	public void setPerDayNumSql(String perDayNumSql) {
		this.perDayNumSql = perDayNumSql;
	}
	public String getPerNumMouthSql() {
		return perNumMouthSql;
	}
	public void setPerNumMouthSql(String perNumMouthSql) {
		this.perNumMouthSql = perNumMouthSql;
	}
	public String getPerNumTimeSql() {
		return perNumTimeSql;
	}
	public void setPerNumTimeSql(String perNumTimeSql) {
		this.perNumTimeSql = perNumTimeSql;
	}
	public String getPerNdaySql() {
		return perNdaySql;
	}
	public void setPerNdaySql(String perNdaySql) {
		this.perNdaySql = perNdaySql;
	}
	public String getPerNtimeSql() {
		return perNtimeSql;
	}
	public void setPerNtimeSql(String perNtimeSql) {
		this.perNtimeSql = perNtimeSql;
	}
	public String getPerMdaySql() {
		return perMdaySql;
	}
	public void setPerMdaySql(String perMdaySql) {
		this.perMdaySql = perMdaySql;
	}
	public String getPerMminSql() {
		return perMminSql;
	}
	public void setPerMminSql(String perMminSql) {
		this.perMminSql = perMminSql;
	}
	public String getSx() {
		return sx;
	}
	public void setSx(String sx) {
		this.sx = sx;
	}
}
