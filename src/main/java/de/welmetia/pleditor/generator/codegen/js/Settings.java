/*
 * Fixed prefixes and names used in the generated JavaScript, for example cls_ before
 * classification arrays and errmsg for the collected error messages.
 */
package de.welmetia.pleditor.generator.codegen.js;

public class Settings
{
	public static final String THEMENBEREICH_PREFIX = "tb_";
	public static final String PROGRAM_FUNCTION_PREFIX = "prg_";
	public static final String ERROR_FUNCTION_PREFIX = "err_";
	public static final String CLASSIFICATION_PREFIX = "cls_";
	public static final String NAMESPACE_PARAMETER = "ns";
	public static final String ERROR_MASSAGES_VARIABLE = "errmsg";

}
