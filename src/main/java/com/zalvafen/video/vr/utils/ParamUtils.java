package com.zalvafen.video.vr.utils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a parameter text into request parameters.
 */
public class ParamUtils {

	/**
	 * Parts of the text are separated by "&". A "key=value" part gives that parameter; a part
	 * without "=" holds values split by the separator, which are given the names in order.
	 */
	public static List<NameValuePair> toNameValuePairs(String text, String separator, String[] names) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (StringUtils.isEmpty(text)) {
			return pairs;
		}
		for (String part : text.split("&")) {
			if (part.length() == 0) {
				continue;
			}
			int eq = part.indexOf('=');
			if (eq > 0) {
				pairs.add(new BasicNameValuePair(part.substring(0, eq), part.substring(eq + 1)));
			} else {
				String[] values = part.split(java.util.regex.Pattern.quote(separator));
				for (int i = 0; i < values.length && i < names.length; i++) {
					pairs.add(new BasicNameValuePair(names[i], values[i]));
				}
			}
		}
		return pairs;
	}
}
