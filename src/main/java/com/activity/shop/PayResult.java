/*
 * The constructor splits the raw string once and fills the three fields, which keep "" when their
 * key is absent or malformed; the getters only return those fields.
 */
package com.activity.shop;

import android.text.TextUtils;

/**
 * 支付宝支付结果：PayTask.pay 返回的字符串形如 resultStatus={9000};memo={...};result={...}。
 * resultStatus 9000 为支付成功，8000 为结果确认中，6001 为用户取消；result 为支付时的订单信息。
 */
public class PayResult {
	private String resultStatus = "";
	private String result = "";
	private String memo = "";

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		// 各段以 ";" 分隔，值在花括号内；result 里的订单信息本身不含 ";"
		String[] parts = rawResult.split(";");
		for (String part : parts) {
			// resultStatus must be tested before result, since "resultStatus" also starts with
			// "result" and would otherwise be stored in result.
			if (part.startsWith("resultStatus")) {
				resultStatus = getValue(part, "resultStatus");
			} else if (part.startsWith("result")) {
				result = getValue(part, "result");
			} else if (part.startsWith("memo")) {
				memo = getValue(part, "memo");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		// lastIndexOf takes the final brace: "memo={abc}" gives a prefix length of 6 and end 9, so
		// substring returns "abc"; a part without a closing brace returns "".
		int end = content.lastIndexOf("}");
		if (!content.startsWith(prefix) || end < prefix.length()) {
			return "";
		}
		return content.substring(prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}
}
