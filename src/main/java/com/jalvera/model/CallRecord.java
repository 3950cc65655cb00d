/*
 * Mutable holder filled field by field through setters from a call-log row: id, number, name, type
 * and date; only the number has a getter, so the rest can be set but not read back here.
 */
package com.jalvera.model;

/**
 * 一条通话记录
 */
public final class CallRecord {

	private int id;
	private String number;
	private String name;
	private int type;
	private String date;

	public final void setId(int id) {
		this.id = id;
	}

	public final String getNumber() {
		return number;
	}

	public final void setNumber(String number) {
		this.number = number;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final void setDate(String date) {
		this.date = date;
	}
}
