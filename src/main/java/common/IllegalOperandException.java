package common;

/**
 * 指令有非法操作数的异常
 */
public class IllegalOperandException extends IllegalInstructionException {
	
	/**
	 * 根据一条指令构造异常对象
	 * @param inst 异常指令
	 */
	public IllegalOperandException(Inst inst)
	{
		// Adds no state; only the type marks a bad operand.
		super(inst);
	}
}
