/*
 * Replaces the placeholders %0, %1 and so on in a message with params in index order; null params
 * return msg unchanged.
 */
package de.cyvaza.error;

public class ErrorUtil {

	public static String replace(String msg, 	String[] params) {
		String result;
		if (params!=null) {
			result= msg;
			for (int i = 0; i < params.length; i++) {
				// A null element is inserted as the text "null".
				result = result.replace("%"+i, ""+params[i]);
			}
		} else {
			result= msg;
		}
		return result;
	}
	
}
