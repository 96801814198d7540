/*
 * Base of the assembler's errors, carrying a source file, a position where 0 means none, a reason
 * and an optional action. The set methods fill a value only while it is null, so the first one
 * recorded wins, while the reset methods overwrite. Every setter returns this for chaining.
 */
package bass;

/**
 * Super class of exceptions in Bass
 */
class BassException extends Exception
{
    private BassFile source = null;
    private int where = 0;
    private String reason;
    private String action;

    BassException(BassFile source, int where, String reason, String action)
    {
	this.source = source;
        this.where = where;
        this.reason = reason;
        this.action = action;
    }

    BassException(BassFile source, int where, String reason)
    {
        this(source, where, reason, null);
    }

    BassException(BassFile source, int where)
    {
        this(source, where, null, null);
    }

    BassException(String reason)
    {
        this(null, 0, reason, null);
    }

    BassException setSource(BassFile source, int where)
    {
	this.source = source;
	this.where = where;
        return this;
    }

    BassException setAction(String action)
    {
	if (this.action == null)
	    this.action = action;
        return this;
    }

    BassException resetAction(String action)
    {
	this.action = action;
        return this;
    }

    BassException setReason(String reason)
    {
	if (this.reason == null)
	    this.reason = reason;
        return this;
    }

    BassException resetReason(String reason)
    {
	this.reason = reason;
        return this;
    }

    public String toString() 
    {
        // Example: a source printing as t.bass, where 12, reason "missing argument" and action
        // "skip" give t.bass(12): missing argument <skip>. A null reason prints as null.
        return ((source != null) ? source.toString() : "")
	    + ((where != 0) ? ("(" + where + ")") : "")
	    + ": " + reason
	    + ((action != null) ? (" <" + action + ">") : "");
    }
}

/*
   Local Variables:
   mode: java
   c-basic-offset: 4
   tab-width: 8
   End:
*/
