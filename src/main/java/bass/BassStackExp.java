package bass;

/**
 * Illegal stack operation
 */
class BassStackExp extends BassException
{
    BassStackExp(BassFile source, String s)
    {
        // Expects "reason: line:\tinstruction", so "stack under flow: 3:\tpop = -1" gives line 3
        // and reason "stack under flow".
        super(source, Integer.parseInt(s.substring(s.indexOf(": ") + 2, s.indexOf(":\t"))));
	setReason(s.substring(0, s.indexOf(": ")));
    }
}

/*
   Local Variables:
   mode: java
   c-basic-offset: 4
   tab-width: 8
   End:
*/
