/*
 * Carries a Phone and Password pair; the no-argument constructor leaves both fields null.
 */
package com.evdevel.petsay.model;

public class InfoUserRegist {

	public String Phone;
	public String Password;

	public InfoUserRegist() {}

	public InfoUserRegist(String phone, String password) {
		Phone = phone;
		Password = password;
	}
}
