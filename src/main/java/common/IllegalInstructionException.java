package common;

/**
 * 指令异常的基类
 */
public class IllegalInstructionException extends Exception {

	/**
	 * 异常指令
	 */
	public Inst inst;

	/**
	 * 根据一条指令构造异常对象
	 * @param inst 异常指令
	 */
	public IllegalInstructionException(Inst inst) {
		// Keeps the offending instruction public so that handlers can read it.
		this.inst = inst;
	}
}
