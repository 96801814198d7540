/*
 * Collects one class's header, fields and methods and serializes them into class-file bytes. The
 * constructor registers the instance with the environment. addField and addMethod reject
 * duplicates through one shared hash and put into the constant pool every name, signature and
 * attribute name that the output later needs. write then emits the pool before the members and
 * only looks entries up, so all add calls must come before write. Members are emitted in the order
 * they were added.
 */
package bass;

import common.Const;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.glassfish.rmic.tools.asm.Assembler;
import org.glassfish.rmic.tools.asm.ConstantPool;
import org.glassfish.rmic.tools.java.ClassDeclaration;
import org.glassfish.rmic.tools.java.CompilerError;
import org.glassfish.rmic.tools.java.Identifier;
import org.glassfish.rmic.tools.java.Type;

/**
 * Class for a class being assembled
 */
class BassClass implements Const
{
    private BassEnvironment env;
    private ConstantPool pool = new ConstantPool() ;
    private BassFile source;
    int where;
    private int modifiers;
    private ClassDeclaration thisClass;
    private ClassDeclaration superClass;
    private ClassDeclaration[] interfaces;

    /**
     * Fields are keyed by their Identifier and methods by a string built from name and type, so a
     * repeat of either kind is caught while methods with different types coexist.
     */
    private Hashtable membersHash = new Hashtable();
    private Vector fields = new Vector();
    private Vector methods = new Vector();

    BassClass(BassEnvironment env, BassFile source,
		int where, int modifiers,
		Identifier thisClassId, Identifier superClassId,
		Identifier[] interfaceIds)
    {
	// Registration comes first, so the class is listed for generation even if a later step in this
	// constructor throws.
	env.addBass(this);
	this.env = env;
	this.source = source;
	this.where = where;
	this.modifiers = modifiers;

	// This class
	thisClass = env.getClassDeclaration(thisClassId);
	pool.put(thisClass) ;

	// Superclass (may be null)
	try {
	    // A NullPointerException while resolving or pooling the superclass is swallowed and leaves
	    // superClass null.
	    superClass = env.getClassDeclaration(superClassId);
	    pool.put(superClass);
	} catch (NullPointerException exp) {}

	// Super interfaces (may be null)
	try {
	    // If interfaceIds is null, or a lookup throws NullPointerException, the array becomes
	    // empty so that write can always read its length.
	    interfaces = new ClassDeclaration[interfaceIds.length];
	    for (int i = 0; i < interfaceIds.length; i++) {
		interfaces[i] = env.getClassDeclaration(interfaceIds[i]);
		pool.put(interfaces[i]);
	    }
	} catch (NullPointerException exp) {
	    interfaces = new ClassDeclaration[0];
	}
    }

    void addField(int where, int modifiers,
	Identifier name, Type type, Object value) throws BassDupMemberExp
    {
    	String nameStr = name.toString();
	String typeSig = type.getTypeSignature();

	// Check duplicate definition
	BassField bf = new BassField(where, modifiers, nameStr, typeSig, value);
	// put stores the new field and returns any earlier one of the same name. When the exception is
	// thrown, the new field has already replaced the old entry in the hash, but it never reaches
	// the fields list.
	BassField prev = (BassField)membersHash.put(name, bf);
	if (prev != null) {
	    throw new BassDupMemberExp(source, where, nameStr, prev.where, false);
	}

	// Put to the constant pool
	pool.put(nameStr);
	pool.put(typeSig);
	if (value != null) {
	    pool.put("ConstantValue");
	    pool.put(value);
	}

	// Save for later
	fields.addElement(bf);
    }

    void addMethod(int where, int modifiers,
	Identifier name, Type type, Identifier[] exceptions, Assembler asm)
	throws BassDupMemberExp
    {
    	String nameStr = name.toString();
	String typeSig = type.getTypeSignature();

	// Resolve exceptions
	ClassDeclaration[] excClasses = null;
	if (exceptions != null) {
	    excClasses = new ClassDeclaration[exceptions.length];
	    for (int i = 0; i < exceptions.length; i++)
		excClasses[i] = env.getClassDeclaration(exceptions[i]);
	}

 	// Check duplicate definition
	BassMethod bm =
	    new BassMethod(where, modifiers, nameStr, type, excClasses, asm);
        BassMethod prev = (BassMethod)membersHash.put(type.typeString(nameStr, false, false), bm);
	if (prev != null) {
	    throw new BassDupMemberExp(source, where, nameStr, prev.where, true);
	}

	// Put to the constant pool
	pool.put(nameStr);
	pool.put(typeSig);
	if (excClasses != null) {
	    pool.put("Exceptions");
	    for (int i = 0; i < excClasses.length; i++)
		pool.put(excClasses[i]);
	}
	// The pool is handed to the assembler's collect step before write emits the pool, because the
	// Code attribute written later indexes into it.
	if (asm != null) {
	    pool.put("Code");
	    asm.collect(null, null, pool);
	}

	// Save for later
	methods.addElement(bm);
    }

    /**
     * Emits magic, versions, constant pool, flags, this and super class, interfaces, fields,
     * methods and a zero class-attribute count. A BassStackExp from a method's code means nothing
     * reaches disk.
     */
    void write()
	throws BassStackExp, IOException
    {
	// Built in memory, so a class that fails leaves no partial file behind.
	ByteArrayOutputStream classOut = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(classOut);

        // Signature
	out.writeInt(JAVA_MAGIC);

        // Minor/Major Version
	out.writeShort(env.getMinorVersion());
	out.writeShort(env.getMajorVersion());

	// Constant pool
        pool.write(env, out);

	// This class
	out.writeShort(modifiers);
	out.writeShort(pool.index(thisClass));

	// Superclass
	try {
	    // A NullPointerException from the lookup writes 0, the class-file value for no superclass.
	    out.writeShort(pool.index(superClass));
	} catch (NullPointerException exp) {
	    out.writeShort(0);
	}

	// Interfaces
	out.writeShort(interfaces.length);
	for (int i = 0; i < interfaces.length; i++) {
	    out.writeShort(pool.index(interfaces[i]));
        }

	// Fields
	out.writeShort(fields.size());
	Enumeration e = fields.elements();
	while (e.hasMoreElements()) {
	    BassField bf = (BassField)e.nextElement();

	    out.writeShort(bf.modifiers);
	    out.writeShort(pool.index(bf.name));
	    out.writeShort(pool.index(bf.type));

	    // A field has either no attributes or one ConstantValue attribute, whose body is a single
	    // 2-byte pool index; hence the length of 2.
	    if (bf.value == null) {
	        out.writeShort(0);
	    } else {
		out.writeShort(1);
		out.writeShort(pool.index("ConstantValue"));
                out.writeInt(2);
		out.writeShort(pool.index(bf.value));
	    }
	}

	// Methods
	out.writeShort(methods.size());
	e = methods.elements();
	while (e.hasMoreElements()) {
	    BassMethod bm = (BassMethod)e.nextElement();

	    out.writeShort(bm.modifiers);
            out.writeShort(pool.index(bm.name));
            out.writeShort(pool.index(bm.type));

	    int attCount = 0;
	    if (bm.exceptions != null) attCount++;
	    if (bm.asm != null) attCount++;
            out.writeShort(attCount);

 	    if (bm.asm != null) {
                // The Code attribute body is buffered so its length is known and its max_locals
                // can be patched before it is copied out.
                ByteArrayOutputStream baOut = new ByteArrayOutputStream(256);
                DataOutputStream dOut = new DataOutputStream(baOut);
		try {
		    bm.asm.write(env, dOut, null, pool);
		} catch (CompilerError exp) {
		    // The message is parsed by BassStackExp as "reason: line:\tinstruction".
		    throw new BassStackExp(source, exp.getMessage());
		}
		// Appends the Code attribute's own nested attribute count, zero, so that buf holds the
		// complete body.
		dOut.writeShort(0);

		byte[] buf = baOut.toByteArray();
		// Bytes 2 and 3 hold the assembler's max_locals, which is raised to argSize because
		// parameters occupy locals even if unused. For example, an instance method whose type has
		// stack size 2 has argSize 3, so a reported 1 becomes 3.
		DataInputStream dIn = 
		    new DataInputStream(new ByteArrayInputStream(buf, 2, 2));
		int maxVar = dIn.readUnsignedShort();
		if (bm.argSize > maxVar)
		    maxVar = bm.argSize;

	        out.writeShort(pool.index("Code"));
		out.writeInt(buf.length);
		// Copies max_stack, substitutes the adjusted max_locals, then copies the rest, so the
		// length stays buf.length.
		out.write(buf, 0, 2);
		out.writeShort(maxVar);
		out.write(buf, 4, buf.length - 4);
	    }

	    if (bm.exceptions != null) {
		out.writeShort(pool.index("Exceptions"));
	        // The length is the 2-byte count plus 2 bytes per class, so three exceptions give 8.
	        out.writeInt(bm.exceptions.length * 2 + 2);
		out.writeShort(bm.exceptions.length);
		for (int i = 0; i < bm.exceptions.length; i++) {
		    out.writeShort(pool.index(bm.exceptions[i]));
                }
	    }
	}

	// Attributes
	out.writeShort(0);

	// The file is opened only after the whole class is serialized, and it is closed even if the
	// copy fails.
	FileOutputStream fileOut = new FileOutputStream(env.createFile(thisClass));
	try {
	    classOut.writeTo(fileOut);
	} finally {
	    fileOut.close();
	}
    }

    public String toString()
    {
        return thisClass.getName().toString();
    }

    private class BassField
    {
	int where;
	int modifiers;
	String name;
	String type;
	Object value;

	BassField(int where, int modifiers,
		  String name, String type, Object value)
	{
	    this.where = where;
	    this.modifiers = modifiers;
	    this.name = name;
	    this.type = type;
	    this.value = value;
	}
    }

    private class BassMethod
    {
	int where;
	int modifiers;
	String name;
	String type;
	ClassDeclaration[] exceptions;
	Assembler asm;
        int argSize;

	BassMethod(int where, int modifiers,
		   String name, Type type,
		   ClassDeclaration[] exceptions,
		   Assembler asm)
	{
	    this.where = where;
	    this.modifiers = modifiers;
	    this.name = name;
	    this.type = type.getTypeSignature();
	    this.exceptions = exceptions;
	    this.asm = asm;
	    // Non-static methods also take "this"
            this.argSize = type.stackSize() + 
		(((modifiers & M_STATIC) != 0) ? 0 : 1);
	}
    }
}

/*
   Local Variables:
   mode: java
   c-basic-offset: 4
   tab-width: 8
   End:
*/
