/*
 * Outcome of a validation: a code, where the tests treat 0 as passing, and its message.
 */
package com.drabedex.zhizhu.bean;

public class ResultCode {
	public int resultCode;
	public String resultMessage;
}
