/*
 * Builds a ClassDefinition from only a declaration and modifiers, and lets the inherited modifiers
 * field be overwritten later.
 */
package bass;

import org.glassfish.rmic.tools.java.ClassDeclaration;
import org.glassfish.rmic.tools.java.ClassDefinition;

/**
 * ClassDefinition with accessor for modifiers.
 */
class BassClassDefinition extends ClassDefinition {
    BassClassDefinition(ClassDeclaration dec, int mod) {
        super(null, 0L, dec, mod, null, null);
    }

    void setModifiers(int mod) {
        modifiers = mod;
    }
}
