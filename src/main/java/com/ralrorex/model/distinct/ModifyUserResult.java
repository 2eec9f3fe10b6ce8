/*
 * Extends BaseData with one NewUser payload, read and replaced through getData and setData.
 */
package com.ralrorex.model.distinct;

public class ModifyUserResult extends BaseData {
	private NewUser data;

	public NewUser getData() {
		return data;
	}

	public void setData(NewUser data) {
		this.data = data;
	}
}
