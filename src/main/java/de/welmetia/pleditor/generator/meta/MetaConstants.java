/*
 * Shared numeric codes for object states, field reference kinds, check kinds and field kinds, plus
 * the text fragments wrapped around user-written expressions to form complete rule code.
 */
package de.welmetia.pleditor.generator.meta;

public class MetaConstants {
	
	/** Status, bei freigegebenen welmetia-Objekten */
	public static final short STATE_APPROVED       = 1;
	
	/** Status, bei gesperrten welmetia-Objekten */
	public static final short STATE_LOCKED         = 0;

	/** feldReferenzTyp, bei bezug auf Merkmalsvariable */
	public static final short FIELDREFTYPE_STATISTIC_VARIABLE  = 2;

	public static final short FIELDREFTYP_TOPIC                = 1;
	
	public static final short PRUEFUNGTYPE_MANDATORY = 1;
	public static final short PRUEFUNGTYPE_OPTIONAL   = 2;
	public static final short PRUEFUNGTYPE_IMPUTATION = 3;
	
	/**
	 * The field kinds come in pairs: each even value is the order variant of the odd kind just
	 * before it.
	 */
	public static final short MERKMALFIELDTYPE_FIELD                   = 1;
	
	public static final short MERKMALFIELDTYPE_FIELD_ORDER             = 2;
	
	public static final short MERKMALFIELDTYPE_HELP_FIELD              = 3;
	
	public static final short MERKMALFIELDTYPE_HELP_FIELD_ORDER        = 4;
	
	public static final short MERKMALFIELDTYPE_DERIVED_FIELD           = 5;
	
	public static final short MERKMALFIELDTYPE_DERIVED_FIELD_ORDER     = 6;

	/**
	 * Each fragment starts or ends with a line break so the wrapped expression sits on its own
	 * line; prefix, expression X and postfix give WENN, X and the DANN line on three lines.
	 */
	public static final String EIGENSCHAFT_PREFIX_KODE                 = "WENN\n"; //$NON-NLS-1$
	
	public static final String EIGENSCHAFT_POSTFIX_KODE                = "\nDANN RUECKGABE WAHR SONST RUECKGABE FALSCH ENDE"; //$NON-NLS-1$

	public static final String PRUEFUNG_PREFIX_KODE                    = "WENN\n"; //$NON-NLS-1$

	public static final String PRUEFUNG_INFIX_KODE                     = "\nDANN";

	public static final String PRUEFUNG_POSTFIX_KODE                   = "\nFEHLER\nENDE"; //$NON-NLS-1$

}
