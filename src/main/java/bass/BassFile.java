package bass;

import common.Const;
import common.Modifier;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.lang.model.SourceVersion;

import org.glassfish.rmic.tools.asm.ArrayData;
import org.glassfish.rmic.tools.asm.Assembler;
import org.glassfish.rmic.tools.asm.Label;
import org.glassfish.rmic.tools.asm.SwitchData;
import org.glassfish.rmic.tools.asm.TryData;
import org.glassfish.rmic.tools.java.Identifier;
import org.glassfish.rmic.tools.java.MemberDefinition;
import org.glassfish.rmic.tools.java.Type;
import org.glassfish.rmic.tools.tree.StringExpression;

/**
 * Parser of a .bass file. It stops at the first error by throwing it.
 */
class BassFile implements Const
{
    private static final Type[] basicTypes = {
	Type.tBoolean, Type.tByte, Type.tChar, Type.tShort, Type.tInt,
	Type.tLong, Type.tFloat, Type.tDouble, Type.tVoid
    };

    private BassEnvironment env;
    private File file;
    private BassScanner scanner;
    /**
     * Line of the latest key, for errors.
     */
    private int line;

    private Identifier pkg = idNull;
    private Hashtable singles = new Hashtable();
    /**
     * Packages imported on demand, in order, with java.lang last.
     */
    private Vector packages = new Vector();
    private Hashtable classDefs = new Hashtable();

    // The class whose header is read; it is made at its first member or at its end.
    private Identifier classId;
    private int classLine;
    private int classMods;
    private Identifier superId;
    private Vector interfaces;
    private BassClass bassClass;

    // The method whose code is read; it is added at the end of its chunk.
    private Identifier methodName;
    private int methodLine;
    private int methodMods;
    private Type methodType;
    private Vector exceptions;
    /**
     * Null for an abstract or native method, which has no code.
     */
    private Assembler asm;
    private Hashtable labels;
    /**
     * Labels used before their definition, with the line of their first use.
     */
    private Hashtable undefined;
    private Vector tries;
    private TryData lastTry;
    private SwitchData sw;
    /**
     * Line of the latest switch while it has no default, else 0.
     */
    private int switchLine;

    BassFile(BassEnvironment env, File file) throws IOException
    {
	this.env = env;
	this.file = file;
	scanner = new BassScanner(new FileReader(file));
	packages.addElement(idJavaLang);
    }

    void parse() throws BassException, IOException
    {
	try {
	    for (;;) {
		int key = nextLine();
		try {
		    if (methodName != null) {
			code(key);
			continue;
		    }
		} catch (BassEOC exp) {
		    endMethod();
		}
		statement(key);
	    }
	} catch (BassEOF exp) {
	    endMethod();
	    if (classId != null) current();
	}
    }

    public String toString()
    {
	return file.getPath();
    }

    /**
     * Reads the key of the next line; the end of the file throws BassEOF.
     */
    private int nextLine() throws BassException, BassEOF, IOException
    {
	int t = scanner.nextToken();
	line = scanner.lineno();
	if (t == BassScanner.TT_EOF) throw new BassEOF();
	if (t != BassScanner.TT_KEY) throw misplaced();
	return scanner.kval;
    }

    /**
     * Takes a line outside method code.
     */
    private void statement(int key) throws BassException, IOException
    {
	switch (key) {
	case bass_package:
	    pkg = Identifier.lookup(name(need()));
	    break;
	case bass_import:
	    String s = need();
	    if (s.endsWith(".*")) {
		s = name(s.substring(0, s.length() - 2));
		packages.insertElementAt(Identifier.lookup(s), packages.size() - 1);
	    } else {
		Identifier id = Identifier.lookup(name(s));
		singles.put(id.getName(), id);
	    }
	    break;
	case bass_class:
	case bass_interface:
	    if (classId != null) current();
	    classMods = modifiers();
	    if (key == bass_interface) classMods |= ACC_INTERFACE | ACC_ABSTRACT;
	    classId = Identifier.lookup(pkg, Identifier.lookup(simpleName(scanner.sval)));
	    // Declared now, so that its simple name resolves
	    env.getClassDeclaration(classId);
	    classLine = line;
	    superId = idJavaLangObject;
	    interfaces = new Vector();
	    bassClass = null;
	    break;
	case bass_extends:
	case bass_implements:
	    if (classId == null || bassClass != null) throw misplaced();
	    if (key == bass_implements) {
		classes(interfaces);
		return;
	    }
	    superId = resolve(need());
	    break;
	case bass_field:
	    field();
	    return;
	case bass_method:
	    method();
	    return;
	default:
	    throw misplaced();
	}
	endLine();
    }

    /**
     * The class being defined, made from its header when first needed.
     */
    private BassClass current() throws BassException
    {
	if (classId == null) throw misplaced();
	if (bassClass == null) {
	    Identifier[] ids = new Identifier[interfaces.size()];
	    interfaces.copyInto(ids);
	    bassClass = new BassClass(env, this, classLine, classMods,
				      classId, superId, ids);
	}
	return bassClass;
    }

    /**
     * .field <modifiers> <type> <name> [= <literal>]
     */
    private void field() throws BassException, IOException
    {
	BassClass bc = current();
	int mods = modifiers();
	Type type = type(scanner.sval, false);
	Identifier name = Identifier.lookup(simpleName(need()));
	Object value = null;
	if (scanner.nextToken() == '=') {
	    value = literal(type);
	    endLine();
	} else if (scanner.ttype != BassScanner.TT_EOL) {
	    throw unexpected();
	}
	bc.addField(line, mods, name, type, value);
    }

    /**
     * .method <modifiers> <return type> <name>(<type>, ...), whose code follows.
     */
    private void method() throws BassException, IOException
    {
	current();
	methodMods = modifiers();
	Type ret = type(scanner.sval, true);
	methodName = Identifier.lookup(methodName(need()));
	methodType = Type.tMethod(ret, args());
	endLine();
	methodLine = line;
	exceptions = new Vector();
	asm = ((methodMods & (ACC_ABSTRACT | ACC_NATIVE)) != 0) ? null : new Assembler();
	labels = new Hashtable();
	undefined = new Hashtable();
	tries = new Vector();
	lastTry = null;
	sw = null;
	switchLine = 0;
    }

    /**
     * Adds the method whose code is read, if any.
     */
    private void endMethod() throws BassException
    {
	if (methodName == null) return;
	if (asm != null) {
	    checkDefault();
	    if (!tries.isEmpty())
		throw new BassIllInstExp(this, line, ".try without .tryend");
	    Enumeration e = undefined.keys();
	    if (e.hasMoreElements()) {
		String name = (String)e.nextElement();
		throw new BassIllInstExp(this, ((Integer)undefined.get(name)).intValue(),
					 "undefined label -- " + name);
	    }
	}
	Identifier[] exc = null;
	if (!exceptions.isEmpty()) {
	    exc = new Identifier[exceptions.size()];
	    exceptions.copyInto(exc);
	}
	current().addMethod(methodLine, methodMods, methodName, methodType, exc, asm);
	methodName = null;
    }

    /**
     * Takes a line of method code; a line that starts another chunk throws BassEOC.
     */
    private void code(int key) throws BassException, BassEOC, IOException
    {
	long where = (long)line << WHEREOFFSETBITS;
	switch (key) {
	case bass_class:
	case bass_interface:
	case bass_field:
	case bass_method:
	    throw new BassEOC(scanner.sval);
	}
	if (key == bass_throws && (asm == null || asm.empty())) {
	    classes(exceptions);
	    return;
	}
	if (asm == null || (key >= BASS_DIRECTIVE && key < bass_try))
	    throw misplaced();

	switch (key) {
	case bass_try:
	    TryData td = new TryData();
	    asm.add(where, opc_try, td);
	    tries.addElement(td);
	    break;
	case bass_tryend:
	    if (tries.isEmpty()) throw misplaced();
	    lastTry = (TryData)tries.lastElement();
	    tries.removeElementAt(tries.size() - 1);
	    asm.add(lastTry.getEndLabel());
	    break;
	case bass_catch:
	    // With no class it catches everything
	    if (lastTry == null) throw misplaced();
	    Object cls = null;
	    try {
		cls = env.getClassDeclaration(resolve(word()));
		endLine();
	    } catch (BassEOM exp) {}
	    asm.add(lastTry.add(cls).getLabel());
	    return;
	case bass_label:
	    String name = scanner.sval.substring(0, scanner.sval.length() - 1);
	    if (labels.containsKey(simpleName(name)) && !undefined.containsKey(name))
		throw new BassIllInstExp(this, line, "label defined twice -- " + name);
	    asm.add(label(name));
	    undefined.remove(name);
	    break;
	case opc_bass_switch:
	case opc_tableswitch:
	case opc_lookupswitch:
	    checkDefault();
	    sw = new SwitchData();
	    switchLine = line;
	    asm.add(where, (key == opc_lookupswitch) ? opc_lookupswitch : opc_tableswitch, sw);
	    break;
	case opc_bass_case:
	    if (sw == null) throw new BassIllInstExp(this, line, "case without switch");
	    String s = need();
	    if (!s.endsWith(":")) throw new BassIllInstExp(this, line, "case without ':'");
	    Label l = new Label();
	    try {
		sw.add(Integer.decode(s.substring(0, s.length() - 1)).intValue(), l);
	    } catch (NumberFormatException exp) {
		throw new BassIllLitExp(this, line, s);
	    }
	    asm.add(l);
	    break;
	case opc_bass_default:
	    if (!need().equals(":")) throw unexpected();
	    // fall through
	case opc_bass_default0:
	    if (switchLine == 0) throw new BassIllInstExp(this, line, "default without switch");
	    switchLine = 0;
	    asm.add(sw.getDefaultLabel());
	    break;
	case bass_errorKey:
	    throw new BassIllInstExp(this, line, "unknown instruction -- " + scanner.sval);
	default:
	    instruction(where, key);
	}
	endLine();
    }

    /**
     * Adds an instruction with its operand. The library chooses the short and the wide forms.
     */
    private void instruction(long where, int opc) throws BassException, IOException
    {
	if (opc >= WIDE) opc -= WIDE;
	Object value = null;
	Type type;
	switch (opc) {
	case opc_bipush:
	    value = Integer.valueOf(number(Byte.MIN_VALUE, Byte.MAX_VALUE));
	    break;
	case opc_sipush:
	    value = Integer.valueOf(number(Short.MIN_VALUE, Short.MAX_VALUE));
	    break;
	case opc_ldc:
	case opc_ldc_w:
	    value = literal(Type.tInt, Type.tFloat, Type.tString);
	    break;
	case opc_ldc2_w:
	    value = literal(Type.tLong, Type.tDouble);
	    break;
	case opc_iload: case opc_lload: case opc_fload: case opc_dload: case opc_aload:
	case opc_istore: case opc_lstore: case opc_fstore: case opc_dstore: case opc_astore:
	case opc_ret:
	    value = Integer.valueOf(number(0, 0xffff));
	    break;
	case opc_iinc:
	    value = new int[] { number(0, 0xffff), number(Short.MIN_VALUE, Short.MAX_VALUE) };
	    break;
	case opc_ifeq: case opc_ifne: case opc_iflt: case opc_ifge: case opc_ifgt: case opc_ifle:
	case opc_if_icmpeq: case opc_if_icmpne: case opc_if_icmplt: case opc_if_icmpge:
	case opc_if_icmpgt: case opc_if_icmple: case opc_if_acmpeq: case opc_if_acmpne:
	case opc_goto: case opc_jsr: case opc_ifnull: case opc_ifnonnull:
	case opc_goto_w: case opc_jsr_w:
	    value = label(simpleName(need()));
	    break;
	case opc_getstatic: case opc_putstatic: case opc_getfield: case opc_putfield:
	case opc_invokevirtual: case opc_invokespecial: case opc_invokestatic:
	case opc_invokeinterface:
	    value = member(where, opc);
	    break;
	case opc_new:
	case opc_anewarray:
	case opc_checkcast:
	case opc_instanceof:
	    type = type(need(), false);
	    if (type.isType(TC_ARRAY)) {
		value = type;
	    } else if (type.isType(TC_CLASS)) {
		value = env.getClassDeclaration(type);
	    } else {
		throw new BassIllTypeExp(this, line, scanner.sval);
	    }
	    break;
	case opc_newarray:
	    // The index in this string is the array type code, T_BOOLEAN (4) to T_LONG (11)
	    int code = "....ZCFDBSIJ".indexOf(type(need(), false).getTypeSignature());
	    if (code < 0) throw new BassIllTypeExp(this, line, scanner.sval);
	    value = Integer.valueOf(code);
	    break;
	case opc_multianewarray:
	    type = type(need(), false);
	    if (!type.isType(TC_ARRAY)) throw new BassIllTypeExp(this, line, scanner.sval);
	    value = new ArrayData(type, number(1, type.getArrayDimension()));
	    break;
	default:
	    // The library takes <x>load_<n> and <x>store_<n> as <x>load and <x>store with n
	    if (opc >= opc_iload_0 && opc <= opc_aload_3
		|| opc >= opc_istore_0 && opc <= opc_astore_3) {
		int first = (opc <= opc_aload_3) ? opc_iload : opc_istore;
		int n = opc - first - 5;
		value = Integer.valueOf(n % 4);
		opc = first + n / 4;
	    }
	}
	asm.add(where, opc, value);
    }

    /**
     * Reads "<type> <Class>#<name>" for a field, or "<return type> <Class>#<name>(<type>, ...)"
     * for a method.
     */
    private MemberDefinition member(long where, int opc) throws BassException, IOException
    {
	boolean isMethod = (opc >= opc_invokevirtual);
	Type type = type(need(), isMethod);
	String ref = need();
	int i = ref.indexOf(SEPARATOR_CN);
	if (i < 0) throw new BassIllInstExp(this, line, "illegal member -- " + ref);
	Identifier cls = resolve(ref.substring(0, i));
	String name = ref.substring(i + 1);
	if (isMethod) {
	    name = methodName(name);
	    type = Type.tMethod(type, args());
	} else {
	    simpleName(name);
	}
	BassClassDefinition def = (BassClassDefinition)classDefs.get(cls);
	if (def == null) {
	    def = new BassClassDefinition(env.getClassDeclaration(cls), 0);
	    classDefs.put(cls, def);
	}
	// The pool writes an InterfaceMethodref for a class with this bit
	if (opc == opc_invokeinterface) def.setModifiers(ACC_INTERFACE);
	return new MemberDefinition(where, def, 0, type, Identifier.lookup(name), null, null);
    }

    /**
     * The label of the name, made at its first use or definition.
     */
    private Label label(String name)
    {
	Label l = (Label)labels.get(name);
	if (l == null) {
	    l = new Label();
	    labels.put(name, l);
	    undefined.put(name, Integer.valueOf(line));
	}
	return l;
    }

    private void checkDefault() throws BassIllInstExp
    {
	if (switchLine != 0)
	    throw new BassIllInstExp(this, switchLine, "switch without default");
    }

    /**
     * Reads modifier words and returns their access flags; the word after them stays in the
     * scanner.
     */
    private int modifiers() throws BassException, IOException
    {
	int mods = 0;
	for (int bit; (bit = modifier(need())) != 0; )
	    mods |= bit;
	return mods;
    }

    /**
     * The access flag that common.Modifier prints as the word, or 0.
     */
    private static int modifier(String word)
    {
	for (int bit = 1; bit <= 0x4000; bit <<= 1) {
	    if (new Modifier(bit, MODIFIER_FIELD).toString().equals(word + " ")
		|| new Modifier(bit, MODIFIER_METHOD).toString().equals(word + " "))
		return bit;
	}
	return 0;
    }

    /**
     * Type of a word such as "int", "String" or "java.lang.Object[][]"; "void" only when
     * isReturn.
     */
    private Type type(String word, boolean isReturn) throws BassException
    {
	String base = word;
	int dims = 0;
	while (base.endsWith("[]")) {
	    base = base.substring(0, base.length() - 2);
	    dims++;
	}
	Type type = null;
	for (int i = 0; i < basicTypes.length; i++) {
	    if (basicTypes[i].toString().equals(base)) type = basicTypes[i];
	}
	if ((type == null && !SourceVersion.isName(base))
	    || (type == Type.tVoid && (!isReturn || dims > 0)))
	    throw new BassIllTypeExp(this, line, word);
	if (type == null) type = Type.tClass(resolve(base));
	while (dims-- > 0)
	    type = Type.tArray(type);
	return type;
    }

    /**
     * Reads "(<type>, ...)".
     */
    private Type[] args() throws BassException, IOException
    {
	if (scanner.nextToken() != '(') throw unexpected();
	Vector v = list(')');
	Type[] types = new Type[v.size()];
	for (int i = 0; i < types.length; i++)
	    types[i] = type((String)v.elementAt(i), false);
	return types;
    }

    /**
     * Reads the words of "a, b, ..." up to close: the end of the line, or ')' after a
     * list that may be empty.
     */
    private Vector list(int close) throws BassException, IOException
    {
	Vector v = new Vector();
	int t = scanner.nextToken();
	if (t == ')' && close == ')') return v;
	for (;;) {
	    if (t != BassScanner.TT_WORD) throw unexpected();
	    v.addElement(scanner.sval);
	    t = scanner.nextToken();
	    if (t == close) return v;
	    if (t != ',') throw unexpected();
	    t = scanner.nextToken();
	}
    }

    /**
     * Reads "<Class>, ..." to the end of the line and adds the classes to v.
     */
    private void classes(Vector v) throws BassException, IOException
    {
	Vector names = list(BassScanner.TT_EOL);
	for (int i = 0; i < names.size(); i++)
	    v.addElement(resolve((String)names.elementAt(i)));
    }

    /**
     * Resolves a class name: a qualified one as written, a simple one by its single-type
     * import, the current package, the on-demand imports, then java.lang.
     */
    private Identifier resolve(String s) throws BassException
    {
	Identifier id = Identifier.lookup(name(s));
	if (id.isQualified()) return id;
	Identifier c = (Identifier)singles.get(id);
	if (c != null) return c;
	c = Identifier.lookup(pkg, id);
	for (int i = 0; !env.classExists(c); i++) {
	    if (i == packages.size()) throw new BassClassNotFoundExp(this, line, s);
	    c = Identifier.lookup((Identifier)packages.elementAt(i), id);
	}
	return c;
    }

    /**
     * Checks a name that may be qualified.
     */
    private String name(String s) throws BassIllNameExp
    {
	if (!SourceVersion.isName(s)) throw new BassIllNameExp(this, line, s);
	return s;
    }

    /**
     * Checks a class, member or label name.
     */
    private String simpleName(String s) throws BassException
    {
	if (s.indexOf('.') >= 0) throw new BassNotSimpleNameExp(this, line, s);
	return name(s);
    }

    private String methodName(String s) throws BassException
    {
	return (s.equals("<init>") || s.equals("<clinit>")) ? s : simpleName(s);
    }

    /**
     * Reads a literal of the first of the types that takes it.
     */
    private Object literal(Type... types) throws BassException, IOException
    {
	scanner.nextToken();
	for (int i = 0; i < types.length; i++) {
	    Object value = constant(types[i]);
	    if (value != null) return value;
	}
	if (scanner.ttype == BassScanner.TT_EOL) throw new BassMissArgExp(this, line);
	throw new BassIllLitExp(this, line, scanner.sval);
    }

    /**
     * The current token as a constant of the type, or null: an integer or 'c' for int and the
     * narrower types, a long, a float, a double, or "text" for java.lang.String.
     */
    private Object constant(Type type)
    {
	String s = scanner.sval;
	boolean isInt = (type.getTypeCode() <= TC_INT);
	try {
	    switch (scanner.ttype) {
	    case '"':
		if (type != Type.tString) return null;
		return new StringExpression((long)line << WHEREOFFSETBITS, s);
	    case '\'':
		return (isInt && s.length() == 1) ? Integer.valueOf(s.charAt(0)) : null;
	    case BassScanner.TT_WORD:
		switch (type.getTypeCode()) {
		case TC_LONG:
		    return Long.decode(s);
		case TC_FLOAT:
		    return Float.valueOf(s);
		case TC_DOUBLE:
		    return Double.valueOf(s);
		}
		return isInt ? Integer.decode(s) : null;
	    }
	} catch (NumberFormatException exp) {}
	return null;
    }

    /**
     * Reads an int literal from min to max.
     */
    private int number(int min, int max) throws BassException, IOException
    {
	int v = ((Integer)literal(Type.tInt)).intValue();
	if (v < min || v > max) throw new BassIllLitExp(this, line, scanner.sval);
	return v;
    }

    /**
     * Next word of the line; the end of the line throws BassEOM.
     */
    private String word() throws BassException, BassEOM, IOException
    {
	if (scanner.nextToken() == BassScanner.TT_EOL) throw new BassEOM("end-of-line");
	if (scanner.ttype != BassScanner.TT_WORD) throw unexpected();
	return scanner.sval;
    }

    /**
     * Next word of the line, which must be there.
     */
    private String need() throws BassException, IOException
    {
	try {
	    return word();
	} catch (BassEOM exp) {
	    throw new BassMissArgExp(this, line);
	}
    }

    private void endLine() throws BassException, IOException
    {
	if (scanner.nextToken() != BassScanner.TT_EOL) throw unexpected();
    }

    /**
     * The error for the current token where it can't stand.
     */
    private BassException unexpected()
    {
	if (scanner.ttype == BassScanner.TT_EOL) return new BassMissArgExp(this, line);
	return new BassIllLineExp(this, line, "unexpected -- " + scanner.sval);
    }

    /**
     * The error for a line that can't stand where it is.
     */
    private BassIllLineExp misplaced()
    {
	return new BassIllLineExp(this, line, "misplaced -- " + scanner.sval);
    }
}

/*
   Local Variables:
   mode: java
   c-basic-offset: 4
   tab-width: 8
   End:
*/
