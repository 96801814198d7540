/*
 * Turns a class-file access-flag word into the space-separated modifier keywords of a .bass
 * listing; the flags word picks how bits shared by classes, fields and methods are read.
 */
package common;

/**
 * 字节码树中类、变量、函数的flag
 */
public class Modifier implements Const {

	/**
	 * Raw access-flag bits; each bit from 0x1 to 0x4000 adds at most one keyword.
	 */
	private int modifiers;
	/**
	 * MODIFIER_METHOD or MODIFIER_FIELD pick the meaning of bits 0x20, 0x40 and 0x80; bit 0 set
	 * drops super and interface.
	 */
	private int flags;
	
	/**
	 * @param modifiers 从class中读取的access flags
	 * @param flags 初始化该Modifier的类型（类声明、成员变量、成员函数）
	 */
	public Modifier(int modifiers, int flags)
	{
		this.modifiers = modifiers;
		this.flags = flags;
	}

	/**
	 * 将对象替换为对应的.bass文件的字符串
	 * @return .bass文件的字符串
	 */
	@Override
	public String toString()
	{
		// Keywords follow bit order, each with a trailing space: 0x9 gives "public static ", and 0
		// gives "".
		String s="";
		if ((modifiers & 0x1)!=0) s += "public ";		
		if ((modifiers & 0x2)!=0) s += "private ";    
		if ((modifiers & 0x4)!=0) s += "protected ";  
		if ((modifiers & 0x8)!=0) s += "static ";     
		if ((modifiers & 0x10)!=0) s += "final ";      
		
		// 0x20在函数中表示synchronized，否则表示super
		if ((flags & MODIFIER_METHOD)!=0)
		{
			if ((modifiers & 0x20)!=0) s += "synchronized ";
		} 
		else if ((flags & 1)==0)		
		{
			if ((modifiers & 0x20)!=0) s += "super ";      
		}	
		
		if ((modifiers & 0x40)!=0)
		{                    
			// With neither MODIFIER_METHOD nor MODIFIER_FIELD set, bits 0x40 and 0x80 add nothing.
			if ((flags & MODIFIER_METHOD)!=0) s += "bridge ";      
			else if ((flags & MODIFIER_FIELD)!=0) s += "volatile ";
		} 
		if ((modifiers & 0x80)!=0) 
		{
			if ((flags & MODIFIER_METHOD)!=0) s+="varargs ";       
			else if ((flags & MODIFIER_FIELD)!=0) s += "transient ";
		} 
		if ((modifiers & 0x100)!=0) s += "native ";  
		if ((flags & 1)==0)
		{
			if ((modifiers & 0x200)!=0) s += "interface "; 
		}
		if ((modifiers & 0x400)!=0) s += "abstract ";  
		if ((modifiers & 0x800)!=0) s += "strictfp ";
		if ((modifiers & 0x1000)!=0) s += "synthetic ";
		if ((modifiers & 0x2000)!=0) s += "annotation ";
		if ((modifiers & 0x4000)!=0) s += "enum ";
		
		return s;
	}
}
