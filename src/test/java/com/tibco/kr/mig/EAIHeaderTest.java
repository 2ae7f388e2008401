/*
 * Checks EAIHeader's fixed layout and its id parts. The header is a 150-character text that parses
 * back to the same fields. The tests also cover the interface id cut to 8 characters, the 32-digit
 * message id, the two-digit hop count, and the sequences of Number4UID and ThreadUID.
 */
package com.tibco.kr.mig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EAIHeaderTest {

	@Test
	public void headerIs150CharactersAndParsesBack() {
		EAIHeader header = new EAIHeader("IF01", "", "30");
		String text = header.toString();
		assertEquals(EAIHeader.TOT_LEN, text.length());

		EAIHeader parsed = new EAIHeader(text + "data");
		assertEquals(header.getMessageId(), parsed.getMessageId());
		// "IF01" is padded with spaces to 8 characters and "30" becomes "030" seconds, read back
		// as 30000 ms; the sub id and the hop count both start at "01".
		assertEquals("IF01    ", parsed.getInterfaceId());
		assertEquals("01", parsed.getInterfaceSubId());
		assertEquals("01", parsed.getHopCount());
		assertEquals("030", parsed.getTimeoutInterval());
		assertEquals(30000, parsed.getTimeoutMs());
		assertEquals(text, parsed.toString());
	}

	@Test
	public void interfaceIdIsCutToEightCharacters() {
		assertEquals("ABCDEFGH", new EAIHeader("ABCDEFGHIJ", "").getInterfaceId());
	}

	@Test
	public void messageIdIs32CharactersAndUnique() {
		String first = new EAIHeader("IF01", "").getMessageId();
		String second = new EAIHeader("IF01", "").getMessageId();
		assertEquals(32, first.length());
		assertTrue(first.matches("[0-9]{32}"));
		assertNotEquals(first, second);
		// Characters 17 to 22 of the message id are the alternative pid of Number4UID.
		assertEquals(Number4UID.getInstance().getAlternativePid(), first.substring(17, 22));
	}

	@Test
	public void increaseHopCountKeepsTwoDigits() {
		EAIHeader header = new EAIHeader("IF01", "");
		header.increaseHopCount();
		assertEquals("02", header.getHopCount());
		header.setHopCount("09");
		header.increaseHopCount();
		// The hop count is kept as two digits, so "09" goes to "10" with no padding lost.
		assertEquals("10", header.getHopCount());
	}

	@Test
	public void uidsCountPerThreadName() {
		Number4UID uid = Number4UID.getInstance();
		String a1 = uid.getNexValue("uid-test-a");
		String a2 = uid.getNexValue("uid-test-a");
		String b1 = uid.getNexValue("uid-test-b");
		assertEquals(10, a1.length());
		// Each value is a 4-character prefix per thread name followed by a 6-digit sequence.
		// Repeated calls for one name keep the prefix and add 1, and a new name starts at 000001.
		assertEquals(a1.substring(0, 4), a2.substring(0, 4));
		assertEquals(Integer.parseInt(a1.substring(4)) + 1, Integer.parseInt(a2.substring(4)));
		assertNotEquals(a1.substring(0, 4), b1.substring(0, 4));
		assertEquals("000001", b1.substring(4));
	}

	@Test
	public void threadUidWrapsAfterMaxSequence() {
		ThreadUID uid = new ThreadUID(12);
		assertEquals("0012000001", uid.getNextUID());
		// ThreadUID(12) gives "0012" and then a sequence starting at 000001; after MAX_SEQ_NUMBER
		// values, the next one wraps back to 000001.
		for (int i = 2; i <= ThreadUID.MAX_SEQ_NUMBER; i++) uid.getNextUID();
		assertEquals("0012000001", uid.getNextUID());
	}
}
