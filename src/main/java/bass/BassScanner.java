/*
 * Splits assembler source into tokens one line at a time. The first token of each line is looked
 * up in a static table of opcode, extended opcode, directive and wide-instruction names and
 * returned as TT_KEY with its code in kval. Later tokens come back as plain words, quoted strings,
 * punctuation or TT_ERROR. A last line lacking a newline still ends in TT_EOL.
 */
package bass;

import common.Const;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.Hashtable;

class BassScanner extends StreamTokenizer implements Const
{
    /**
     * These lie below StreamTokenizer's own codes, which go down to TT_NOTHING at -4, so they
     * never collide.
     */
    static final int TT_KEY = -5;
    static final int TT_ERROR = -6;

    /**
     * Holds a code only right after nextToken returned TT_KEY.
     */
    int kval ;
  
    private boolean noEolBeforeEof = false;

    BassScanner(Reader in)
    {
        super(in);
        // resetSyntax turns off number parsing, so numerals arrive as words. Because ':' is a word
        // character, a label such as loop: stays one word.
        resetSyntax();
        whitespaceChars(0, ' ');
        commentChar(';');
        quoteChar('"');
        quoteChar('\'');
        eolIsSignificant(true);
        wordChars('a', 'z');
        wordChars('A', 'Z');
        wordChars('_', '_');
        wordChars('0', '9');
        wordChars('$', '$');
        wordChars('.', '.');
        wordChars('*', '*');
        wordChars('<', '<');
        wordChars('>', '>');
	wordChars('[', '[');
	wordChars(']', ']');
	wordChars(':', ':');
        wordChars('+', '+');
	wordChars('-', '-');
        wordChars('#', '#');
	// Starting in the end-of-line state makes the first call treat its token as the start of a
	// line.
	ttype = TT_EOL;
    }

    public int nextToken()
	throws IOException
    {
	return nextToken(true);
    }

    int nextToken(boolean key)
	throws IOException
    {
	// Only the first token after an end of line takes this branch, and runs of blank lines are
	// skipped here.
	while (ttype == TT_EOL) {
            while (super.nextToken() == TT_EOL);

	    switch (ttype) {
            case TT_EOF:
            case '\'':
            case '\"':
	        return ttype;

            case '(':
            case ')':
	    case ',':
            case '=':
	    case '@':
	        sval = new Character((char)ttype).toString();
		return ttype;

            case TT_WORD:
		if (key) {
		    kval = bass_errorKey;
		    // An unknown word makes the unboxing throw, leaving bass_errorKey, or bass_label for
		    // words ending in ':'.
		    try { kval = ((Integer)keys.get(sval)).intValue(); }
		    catch (NullPointerException exp) {
			if (sval.endsWith(":")) kval = bass_label;
                    }
		    ttype = TT_KEY;
		}
		return ttype;

            default:
                sval = new Character((char)ttype).toString();
		ttype = TT_ERROR;
	        return ttype;
            }
        }

	// Tokens after the first on a line, where words are returned as TT_WORD without a table
	// lookup.
	super.nextToken();
	switch (ttype) {
	case TT_WORD:
	case TT_EOL:
        case '\'':
        case '\"':
            return ttype;

	case TT_EOF:
	    // Check whether the last line is terminated by '\n'
	    noEolBeforeEof = true;
	    // The missing newline is reported as TT_EOL. The next call starts from TT_EOL, reads
	    // TT_EOF again and returns it.
	    ttype = TT_EOL;
	    return ttype;

        case '(':
        case ')':
	case ',':
        case '=':
	case '@':
	    sval = new Character((char)ttype).toString();
	    return ttype;

        default:
            sval = new Character((char)ttype).toString();
	    ttype = TT_ERROR;
	    return ttype;
        }
    }

    public int lineno()
    {
	// StreamTokenizer counts only newlines it has read, so adding 1 makes the last line report the
	// same number it would with a trailing newline.
	return noEolBeforeEof ? super.lineno() + 1 : super.lineno();
    }

    private static Hashtable keys;
    
    static {
	keys = new Hashtable();
	// Opcode keys are their own indices, with invokedynamic, wide and breakpoint left out.
	for (int i = 0; i < opc_invokedynamic; i++)
	    keys.put(opcNames[i], new Integer(i));
	for (int i = opc_invokedynamic + 1; i < opc_wide; i++)
	    keys.put(opcNames[i], new Integer(i));
	for (int i = opc_wide + 1; i < opc_breakpoint; i++)
	    keys.put(opcNames[i], new Integer(i));
	for (int i = 0; i < BASS_EXT_OPCODE_LENGTH; i++)
	    keys.put(eOpcNames[i], new Integer(i + BASS_EXT_OPCODE));
	for (int i = 0; i < BASS_DIRECTIVE_LENGTH; i++)
	    keys.put(dirNames[i], new Integer(i + BASS_DIRECTIVE));
	// Each wide form is its own key, coded as the base opcode plus WIDE.
	keys.put("wide-aload", new Integer(WIDE + opc_aload));
	keys.put("wide-astore", new Integer(WIDE + opc_astore));
	keys.put("wide-dload", new Integer(WIDE + opc_dload));
	keys.put("wide-dstore", new Integer(WIDE + opc_dstore));
	keys.put("wide-fload", new Integer(WIDE + opc_fload));
	keys.put("wide-fstore", new Integer(WIDE + opc_fstore));
	keys.put("wide-iload", new Integer(WIDE + opc_iload));
	keys.put("wide-istore", new Integer(WIDE + opc_istore));
	keys.put("wide-lload", new Integer(WIDE + opc_lload));
	keys.put("wide-lstore", new Integer(WIDE + opc_lstore));
	keys.put("wide-ret", new Integer(WIDE + opc_ret));
	keys.put("wide-iinc", new Integer(WIDE + opc_iinc));
    }
}

/*
   Local Variables:
   mode: java
   c-basic-offset: 4
   tab-width: 8
   End:
*/
