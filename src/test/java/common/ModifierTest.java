/*
 * Checks that Modifier names each bit by the kind of declaration, so 0x20 reads synchronized for a
 * method but super for a field or class. Every word is followed by a space.
 */
package common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ModifierTest implements Const {

	@Test
	public void wordsDependOnTheDeclaration() {
		assertEquals("public static ", new Modifier(0x9, MODIFIER_METHOD).toString());
		assertEquals("synchronized bridge varargs ", new Modifier(0xe0, MODIFIER_METHOD).toString());
		assertEquals("super volatile transient interface ", new Modifier(0x2e0, MODIFIER_FIELD).toString());
		assertEquals("super interface abstract ", new Modifier(0x6e0, MODIFIER_CLASS).toString());
		assertEquals("native strictfp synthetic annotation enum ",
			new Modifier(0x7900, MODIFIER_CLASS).toString());
	}
}
