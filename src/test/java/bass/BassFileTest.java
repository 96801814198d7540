/*
 * Writes small .bass texts to a temporary folder and assembles them through Main. It then checks
 * either the log, for an error tied to the file and its 1-based line, or the generated classes,
 * loaded by reflection, for names, modifiers, constants and runnable code. The helpers in MainTest
 * do the writing, running and loading. Each test gets its own folder from the rule.
 */
package bass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The parser's rules and errors.
 */
public class BassFileTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every call overwrites t.bass in the same root and writes classes there with -d, so
     * MainTest.load can find them; the result is all printed output.
     */
    private String assemble(String text) throws Exception
    {
	File dir = tmp.getRoot();
	return MainTest.run("-d", dir.getPath(), MainTest.write(dir, "t.bass", text));
    }

    @Test
    public void errorsGiveTheirLine() throws Exception
    {
	String[][] cases = {
	    { "iadd", "(1): misplaced -- iadd" },
	    { ".field int x", "(1): misplaced -- .field" },
	    { ".class A\n.field int x\n.extends Object", "(3): misplaced -- .extends" },
	    { "\"text\"", "(1): misplaced -- text" },
	    { ".class A B", "(1): unexpected -- B" },
	    { ".class A\n.method abstract void f()\n    return", "(3): misplaced -- return" },
	    { ".class A\n; comment\n\n.method void f()\n    nosuch", "(5): unknown instruction -- nosuch" },
	    { ".class A\n.method void f()\n    goto x\n    return", "(3): undefined label -- x" },
	    { ".class A\n.method void f()\nx:\nx:", "(4): label defined twice -- x" },
	    { ".class A\n.method void f()\n    case 1:", "(3): case without switch" },
	    { ".class A\n.method void f()\n    iconst_0\n    switch\ncase 1:\n    return",
	      "(4): switch without default" },
	    { ".class A\n.method void f()\n    bipush 128", "(3): illegal literal -- 128" },
	    { ".class A\n.field int x = 1.5", "(2): illegal literal -- 1.5" },
	    { ".class 9A", "(1): illegal name -- 9A" },
	    { ".class a.A", "(1): illegal simple name -- a.A" },
	    { ".class A\n.field void x", "(2): illegal type -- void" },
	    { ".class A\n.method void f()\n    newarray String", "(3): illegal type -- String" },
	    { ".class A\n.method void f()\n    iload", "(3): missing argument" },
	    { ".class A\n.field NoSuch x", "(2): class not found -- NoSuch" },
	    { ".class A\n.field int x\n.field long x", "(3): field x has been defined in line 2" },
	};
	for (int i = 0; i < cases.length; i++) {
	    String log = assemble(cases[i][0]);
	    // The prefix ties the message to the file, since the parser's errors name it by its path.
	    assertTrue(log, log.contains("t.bass" + cases[i][1]));
	}
    }

    @Test
    public void namesResolveAsInJava() throws Exception
    {
	// Date comes from the single-type import, ahead of java.util.*. The simple String resolves to
	// p.String, declared first in the same package, ahead of java.lang. Integer is found through
	// java.lang, which is searched last. A qualified name is kept as written.
	assemble(".package p\n.import java.sql.Date\n.import java.util.*\n"
		 + ".class public String\n"
		 + ".class public A\n"
		 + ".field public Date single\n"
		 + ".field public String samePackage\n"
		 + ".field public ArrayList onDemand\n"
		 + ".field public Integer[][] javaLang\n"
		 + ".field public java.lang.String qualified\n");
	Class a = MainTest.load(tmp.getRoot(), "p.A");
	assertEquals("java.sql.Date", a.getField("single").getType().getName());
	assertEquals("p.String", a.getField("samePackage").getType().getName());
	assertEquals("java.util.ArrayList", a.getField("onDemand").getType().getName());
	assertEquals("[[Ljava.lang.Integer;", a.getField("javaLang").getType().getName());
	assertEquals("java.lang.String", a.getField("qualified").getType().getName());
    }

    @Test
    public void modifiersConstantsAndAttributes() throws Exception
    {
	// The interface gets interface and abstract added by the parser. Its .throws comes right after
	// the .method line, before any code. The long literal is too large for an int. 'x' is taken as
	// a char through its int value, and the native method carries no code.
	assemble(".interface public I\n"
		 + ".method public abstract void f()\n.throws java.io.IOException\n"
		 + ".class public final super C\n"
		 + ".field private static transient volatile int x\n"
		 + ".field public static final long L = 5000000000\n"
		 + ".field public static final char CH = 'x'\n"
		 + ".field public static final double D = 2.5\n"
		 + ".method public static native synchronized void n()\n");
	Class i = MainTest.load(tmp.getRoot(), "I");
	assertEquals(Modifier.PUBLIC | Modifier.INTERFACE | Modifier.ABSTRACT, i.getModifiers());
	Method f = i.getMethod("f");
	assertEquals(Modifier.PUBLIC | Modifier.ABSTRACT, f.getModifiers());
	assertEquals(java.io.IOException.class, f.getExceptionTypes()[0]);

	Class c = MainTest.load(tmp.getRoot(), "C");
	assertEquals(Modifier.PUBLIC | Modifier.FINAL, c.getModifiers());
	assertEquals(Modifier.PRIVATE | Modifier.STATIC | Modifier.TRANSIENT | Modifier.VOLATILE,
		     c.getDeclaredField("x").getModifiers());
	assertEquals(5000000000L, c.getField("L").getLong(null));
	assertEquals('x', c.getField("CH").getChar(null));
	assertEquals(2.5, c.getField("D").getDouble(null), 0);
	assertEquals(Modifier.PUBLIC | Modifier.STATIC | Modifier.NATIVE | Modifier.SYNCHRONIZED,
		     c.getMethod("n").getModifiers());
    }

    @Test
    public void instructionForms() throws Exception
    {
	// Trace: the null throw is caught by the classless .catch, and 1/0 then reaches the
	// ArithmeticException handler. iinc makes local 300 hold 2000; 2000+97+2+1+2+4+1 = 2107 is
	// returned by case 5. The sipush 1000 stays unused below it on the stack.
	String log = assemble("""
	    .class public super Code
	    .method public static int run()
	    .try
	    .try
	        aconst_null
	        athrow
	    .tryend
	    .catch
	        pop
	        iconst_1
	        iconst_0
	        idiv
	        ireturn
	    .tryend
	    .catch ArithmeticException
	        pop
	        sipush 1000
	        istore 300
	        iinc 300 1000
	        iload 300
	        bipush 'a'
	        iadd
	        ldc2_w 2.5
	        d2i
	        iadd
	        ldc 1.5
	        f2i
	        iadd
	        iconst_2
	        iconst_3
	        multianewarray int[][] 2
	        arraylength
	        iadd
	        iconst_4
	        anewarray String
	        arraylength
	        iadd
	        ldc "s"
	        instanceof CharSequence
	        iadd
	        iconst_5
	        lookupswitch
	    case 5:
	        ireturn
	    default :
	        pop
	        iconst_0
	        ireturn
	    """);
	// The generation line being last shows that no error was printed after the class was
	// generated.
	assertTrue(log, log.endsWith("Generating Code\n"));
	Method run = MainTest.load(tmp.getRoot(), "Code").getMethod("run");
	assertEquals(1000 + 1000 + 'a' + 2 + 1 + 2 + 4 + 1, run.invoke(null));
    }
}

/*
   Local Variables:
   mode: java
   c-basic-offset: 4
   tab-width: 8
   End:
*/
