package bass;

/**
 * Missing argument
 */
class BassMissArgExp extends BassException
{
    BassMissArgExp(BassFile source, int where)
    {
	// Fixed reason, with only the position to tell cases apart.
	super(source, where, "missing argument");
    }
}

/*
   Local Variables:
   mode: java
   c-basic-offset: 4
   tab-width: 8
   End:
*/
