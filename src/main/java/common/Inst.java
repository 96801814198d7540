package common;

/**
 * 字节码树中的一条指令
 */
public class Inst {
}
