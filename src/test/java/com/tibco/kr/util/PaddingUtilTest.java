package com.tibco.kr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class PaddingUtilTest {

	@Test
	public void padZeroFillsOnTheLeft() {
		assertEquals("0042", PaddingUtil.padZero(42, 4));
		assertEquals(60, PaddingUtil.padZero(7, 60).length());
		// a number longer than the length is given back whole
		assertEquals("12345", PaddingUtil.padZero(12345, 3));
		// the sign counts in the length
		assertEquals("-005", PaddingUtil.padZero(-5, 4));
	}

	@Test
	public void padSpaceFillsOnTheRight() {
		assertEquals("ab  ", PaddingUtil.padSpace("ab", 4));
		assertEquals("   ", PaddingUtil.padSpace(null, 3));
		assertEquals(60, PaddingUtil.padSpace("a", 60).length());
		assertThrows(IndexOutOfBoundsException.class, () -> PaddingUtil.padSpace("abcd", 3));
	}
}
