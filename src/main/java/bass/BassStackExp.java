package bass;

/**
 * Illegal stack operation
 */
class BassStackExp extends BassException
{
    BassStackExp(BassFile source, String s)
    {
        // Expects "line:reason", so "12:text" gives line 12 and reason "text". A message without
        // ':' throws.
        super(source, Integer.parseInt(s.substring(0, s.indexOf(':'))));
	setReason(s.substring(s.indexOf(':') + 1));
    }
}

/*
   Local Variables:
   mode: java
   c-basic-offset: 4
   tab-width: 8
   End:
*/
