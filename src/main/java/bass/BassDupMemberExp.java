/*
 * Reports a second field of one name, or a second method of one name and type, citing where the
 * first was defined.
 */
package bass;

/**
 * Duplicate member
 */
class BassDupMemberExp extends BassException
{
    BassDupMemberExp(BassFile source, int where,
	String name, int dupWhere, boolean isMethod)
    {
	// The superclass constructor leaves reason null, so setReason here always takes effect.
	super(source, where);
	if (isMethod) {
	    setReason("method " + name
		+ " with the same arguments "
		+ "has been defined in line " + dupWhere);
	} else {
	    setReason("field " + name 
		+ " has been defined in line " + dupWhere);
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
