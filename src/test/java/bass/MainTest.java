/*
 * Drives Main.main as the command line would, capturing everything it prints in one string. It
 * checks the messages, the class files written under -d and, by loading them, how they run. The
 * static helpers capture, run, write and load are shared with BassFileTest.
 */
package bass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of the command line, run through Main.
 */
public class MainTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs the body with standard output and error captured, and returns them.
     */
    static String capture(Runnable body)
    {
	// The old streams are kept so that finally restores them even when the body throws. Output and
	// error share one buffer, so their messages keep their order.
	PrintStream out = System.out, err = System.err;
	ByteArrayOutputStream buf = new ByteArrayOutputStream();
	PrintStream p = new PrintStream(buf, true);
	System.setOut(p);
	System.setErr(p);
	try {
	    body.run();
	} finally {
	    System.setOut(out);
	    System.setErr(err);
	}
	return buf.toString();
    }

    static String run(String... args)
    {
	return capture(() -> Main.main(args));
    }

    /**
     * Writes a .bass file into dir and returns its path.
     */
    static String write(File dir, String name, String text) throws Exception
    {
	File f = new File(dir, name);
	Files.writeString(f.toPath(), text);
	return f.getPath();
    }

    static Class load(File dir, String name) throws Exception
    {
	// The loader is rooted at dir, so a packaged name such as demo.Hello is read from
	// demo/Hello.class.
	return new URLClassLoader(new URL[] { dir.toURI().toURL() }).loadClass(name);
    }

    @Test
    public void exampleAssemblesAndRuns() throws Exception
    {
	File out = tmp.getRoot();
	// The relative path resolves against the working directory.
	String log = run("-d", out.getPath(), "examples/Hello.bass");
	assertEquals("Assembling examples/Hello.bass\nGenerating demo.Hello\n", log);
	assertTrue(new File(out, "demo/Hello.class").isFile());

	Class c = load(out, "demo.Hello");
	String printed = capture(() -> {
	    try {
		c.getMethod("main", String[].class).invoke(null, (Object)new String[0]);
	    } catch (Exception exp) {
		throw new RuntimeException(exp);
	    }
	});
	assertEquals("Hello from Bass\n15\none\ntwo\nmany\nFor input string: \"x\"\n", printed);
    }

    @Test
    public void badFileIsReportedAndNextFileAssembles() throws Exception
    {
	File dir = tmp.getRoot();
	String bad = write(dir, "bad.bass", ".class Bad\n.method void f()\n    nosuch\n");
	String good = write(dir, "good.bass", ".class Good\n");
	// The bad file aborts at its first error, yet the good file after it is still assembled.
	String log = run("-d", dir.getPath(), bad, good);
	assertTrue(log, log.contains("bad.bass(3): unknown instruction -- nosuch"));
	assertTrue(log, log.contains("Abort assembling of " + bad));
	assertTrue(new File(dir, "Good.class").isFile());
    }

    @Test
    public void stackErrorIsReportedAndOtherClassesAreWritten() throws Exception
    {
	File dir = tmp.getRoot();
	String bad = write(dir, "bad.bass", ".class public super Bad\n"
			   + ".method public static void f()\n    pop\n    return\n");
	String good = write(dir, "good.bass", ".class Good\n");
	String log = run("-d", dir.getPath(), bad, good);
	assertTrue(log, log.contains("bad.bass(3): stack under flow <Abort generation of Bad>"));
	assertTrue(log, log.contains("Generating Good"));
	assertTrue(new File(dir, "Good.class").isFile());
    }

    @Test
    public void classPathIsSearched() throws Exception
    {
	File lib = tmp.newFolder("lib");
	run("-d", lib.getPath(), write(lib, "helper.bass", ".package util\n.class public Helper\n"));
	String user = write(tmp.getRoot(), "user.bass", ".import util.*\n.class User\n.extends Helper\n");
	String log = run("-cp", lib.getPath(), "-d", tmp.getRoot().getPath(), user);
	assertFalse(log, log.contains("not found"));
	assertTrue(new File(tmp.getRoot(), "User.class").isFile());
	// Without -cp, the -d folder is not searched, so Helper is not found.
	assertTrue(run("-d", lib.getPath(), user).contains("class not found -- Helper"));
    }

    @Test
    public void commandLineErrors()
    {
	// Each malformed command line prints one message, and no arguments print nothing.
	assertEquals("-cp requires argument\n", run("-cp"));
	assertEquals("-d requires argument\n", run("-d"));
	assertEquals("nosuch does not exist.\n", run("-d", "nosuch", "a.bass"));
	assertEquals("invalid flag: -x\n", run("-x"));
	assertEquals("invalid argument: a.txt\n", run("a.txt"));
	assertEquals("", run());
    }
}

/*
   Local Variables:
   mode: java
   c-basic-offset: 4
   tab-width: 8
   End:
*/
