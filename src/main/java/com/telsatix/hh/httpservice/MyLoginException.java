/*
 * Checked exception that parseCookie throws when the login flag "L" is zero.
 */
package com.telsatix.hh.httpservice;

/**
 * 未登录时的错误。
 */
public class MyLoginException extends Exception{

	private static final long serialVersionUID = 1L;

}
