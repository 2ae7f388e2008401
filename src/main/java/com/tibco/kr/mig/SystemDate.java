package com.tibco.kr.mig;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 현재 시각을 문자열로 반환
 */
public class SystemDate {

	/**
	 * @param pattern SimpleDateFormat 형식, ex) yyyyMMddHHmmssSSS
	 * @return 현재 시각
	 */
	public static String getDateString(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
