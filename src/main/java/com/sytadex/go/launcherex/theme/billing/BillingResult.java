/*
 * Pairs a billing response code with its message; any code other than BillingHelper.RESPONSE_OK
 * counts as a failure.
 */
package com.sytadex.go.launcherex.theme.billing;

/**
 * 计费服务返回的结果码及说明，0为成功
 */
public class BillingResult {
	private int response;
	private String message;

	public BillingResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isFailure() {
		return response != BillingHelper.RESPONSE_OK;
	}

	@Override
	public String toString() {
		return "BillingResult: " + message + " (response: " + response + ")";
	}
}
