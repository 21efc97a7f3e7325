package jp.zalleno.android.iamboss;

public class StringUtil {
	/** For example, 7 with "%1$03d" gives "007". */
	public static String number2String(int number, String format) {
		return String.format(format, number);
	}
}
