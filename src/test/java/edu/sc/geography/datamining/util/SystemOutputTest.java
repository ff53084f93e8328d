/*
 * Checks that SystemOutput's print methods echo into its static message board, with both error
 * variants prefixed by ---ERROR--- and ended by a newline.
 */
package edu.sc.geography.datamining.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class SystemOutputTest {

	@Test
	public void messagesAreMirroredIntoTheMessageBoard() {
		// Cleared first because the board is static and shared by every test.
		SystemOutput.messageBoard.setText("");
		SystemOutput.println("one");
		SystemOutput.print("two");
		SystemOutput.println();
		SystemOutput.error("bad");
		SystemOutput.err("worse");
		assertEquals("one\ntwo\n---ERROR---bad\n---ERROR---worse\n", SystemOutput.messageBoard.getText());
	}
}
