package bass;

/**
 * Illegal literal
 */
class BassIllLitExp extends BassException
{
    BassIllLitExp(BassFile source, int where, String literal)
    {
	// Reason is "illegal literal -- " followed by the literal.
	super(source, where, "illegal literal -- " + literal);
    }
}

/*
   Local Variables:
   mode: java
   c-basic-offset: 4
   tab-width: 8
   End:
*/
