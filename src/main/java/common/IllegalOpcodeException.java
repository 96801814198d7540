package common;

/**
 * 非法操作码异常
 */
public class IllegalOpcodeException extends IllegalInstructionException {
	
	/**
	 * 根据一条指令构造异常对象
	 * @param inst 异常指令
	 */
	public IllegalOpcodeException(Inst inst)
	{
		// Adds no state; only the type marks a bad opcode.
		super(inst);
	}
}
