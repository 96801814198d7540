package common;

import org.glassfish.rmic.tools.java.Constants;

/**
 * 字节码树和生成jasmin器生成的class汇编语言Bass中出现
 * 的各种类型常量、flag、模式名称等
 */
public interface Const extends Constants {

	/**
	 * 类名/接口名分隔符
	 */
	public static final char SEPARATOR_CN = '#';
	
	/**
	 * 函数等的 名字#类型 分隔符
	 */
	public static final char SEPARATOR_NT = '#';

	/**
	 * 特殊指令wide的标志
	 */
	public static final int WIDE = 256;

	/**
	 * 指令先于有后继
	 */
	public static final int PREV_IS_FANIN = 1;

	/**
	 * 指令是无条件跳转目标
	 */
	public static final int UNCOND_BRANCH_TARGET = 2;

	/**
	 * 指令是条件跳转目标
	 */
	public static final int COND_BRANCH_TARGET = 4;

	/**
	 * 指令是switch指令的目标
	 */
	public static final int SWITCH_TARGET = 8;

	/**
	 * 指令是函数入口
	 */
	public static final int METHOD_ENTRY = 16;

	/**
	 * 指令是子过程调用的入口
	 */
	public static final int SUBROUTINE_ENTRY = 32;

	/**
	 * 指令是try块的入口
	 */
	public static final int TRY_BLOCK_ENTRY = 64;

	/**
	 * 指令是try块的出口
	 */
	public static final int TRY_BLOCK_END = 128;

	/**
	 * 指令是catch块的入口
	 */
	public static final int CATCH_BLOCK_ENTRY = 256;

	/**
	 * 条件跳转目标、无条件跳转目标、switch目标和子过程入口
	 */
	public static final int BRANCH_TARGET = (COND_BRANCH_TARGET | UNCOND_BRANCH_TARGET | SWITCH_TARGET | SUBROUTINE_ENTRY);

	/**
	 * 非法操作码的标志
	 */
	public static final int ILLEGAL_OPCODE = 0x80000000;

	/**
	 * 反汇编形式：精简
	 */
	public static final int DISASM_BRIEF = 1;

	/**
	 * 反汇编形式：原始
	 */
	public static final int DISASM_GENERIC = 2;

	/**
	 * 反汇编形式：完全导入信息
	 */
	public static final int DISASM_IMPORT = 4;

	/**
	 * 反汇编形式：只导入所用包的信息
	 */
	public static final int DISASM_IMPORTPACKAGE = 8;

	/**
	 * 调用字节码树的方法的调用者：反汇编器
	 */
	public static final int CALLER_DISASSEMBLER = 1;

	/**
	 * 调用字节码树的方法的调用者：IDE显示界面类
	 */
	public static final int CALLER_VIEWER = 2;

	/**
	 * modifier的来源：类
	 */
	public static final int MODIFIER_CLASS = 4;

	/**
	 * modifier的来源：变量
	 */
	public static final int MODIFIER_FIELD = 8;

	/**
	 * modifier的来源：函数
	 */
	public static final int MODIFIER_METHOD = 16;

	/**
	 * 错误指令的标记
	 */
	public static final int bass_errorKey = 203;

	/**
	 * 标号的标记
	 */
	public static final int bass_label = 204;

	/**
	 * 伪指令的起始标记
	 */
	public static final int BASS_DIRECTIVE = 205;

	/**
	 * 包声明的标记
	 */
	public static final int bass_package = 205;

	/**
	 * 导入声明的标记
	 */
	public static final int bass_import = 206;

	/**
	 * 类声明的标记
	 */
	public static final int bass_class = 207;

	/**
	 * 接口声明的标记
	 */
	public static final int bass_interface = 208;

	/**
	 * 类声明父类的标记
	 */
	public static final int bass_extends = 209;

	/**
	 * 类声明接口标记
	 */
	public static final int bass_implements = 210;

	/**
	 * 变量声明的标记
	 */
	public static final int bass_field = 211;

	/**
	 * 函数声明的标记
	 */
	public static final int bass_method = 212;

	/**
	 * class文件中throw子句的标记
	 */
	public static final int bass_throws = 213;

	/**
	 * try块开始的标记
	 */
	public static final int bass_try = 214;

	/**
	 * try块结束的标记
	 */
	public static final int bass_tryend = 215;

	/**
	 * catch子句的标记
	 */
	public static final int bass_catch = 216;

	/**
	 * 伪指令的长度
	 */
	public static final int BASS_DIRECTIVE_LENGTH = 12;

	/**
	 * 伪指令的名字
	 */
	public static final String dirNames[] = { ".package", ".import", ".class", ".interface", ".extends", ".implements",
			".field", ".method", ".throws", ".try", ".tryend", ".catch" };

	/**
	 * 扩展指令的起始标记
	 */
	public static final int BASS_EXT_OPCODE = 217;
	
	/**
	 * switch指令
	 */
	public static final int opc_bass_switch = BASS_EXT_OPCODE;
	
	/**
	 * case标号
	 */
	public static final int opc_bass_case = BASS_EXT_OPCODE + 1;
	
	/**
	 * default标号
	 */
	public static final int opc_bass_default = BASS_EXT_OPCODE + 2;
	
	/**
	 * default:标号
	 */
	public static final int opc_bass_default0 = BASS_EXT_OPCODE + 3;
	
	/**
	 * 扩展指令的种类
	 */
	public static final int BASS_EXT_OPCODE_LENGTH = 4;

	/**
	 * 扩展指令的名字
	 */
	public static final String eOpcNames[] = { "switch", "case", "default", "default:" };
}
