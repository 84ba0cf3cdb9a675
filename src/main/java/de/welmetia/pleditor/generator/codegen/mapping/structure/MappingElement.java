package de.welmetia.pleditor.generator.codegen.mapping.structure;

import de.welmetia.pleditor.generator.meta.MetaProgram;

/**
 * 
 * <p>
 * Titel: MappingElement
 * </p>
 * 
 * <p>
 * Beschreibung:
 * Container-Interface für die relevanten Informationen eines
 * Mapping-Eintrags.
 * </p>
 * 
 */
public interface MappingElement {

	/**
	 * Values returned by getType. DefaultMappingElement keeps whatever getMappingTyp delivers and
	 * does not check it against this range of 0 to 5.
	 */
	public final static int TYPE_FIELD = 0;

	public final static int TYPE_STRUCTE = 1;

	public final static int TYPE_MAIN_STRUCTURE = 2;

	/**
	 * Values 3 and 4 mark statistic context elements. Nothing in these classes branches on them.
	 */
	public final static int TYPE_STATISTICCONTEXT_FIELD = 3;
	
	public final static int TYPE_STATISTICCONTEXT_STRUCT = 4;

	/**
	 * The highest defined type value.
	 */
	public final static int TYPE_LIST_FIELD = 5;

	/**
	 * Liefert als Kennzeichen der Zielstruktur bei Feldern den Namen des
	 * Targetobjekts zurück, bei strukturbehafteten Elementen den Rumpf des
	 * zugehörigen Namens für eine Ionstanz als Kürzel, sonst den Namen der
	 * Struktur
	 * 
	 * @return .
	 */
	public String getTargetHierarchyAsString();

	/**
	 * Liefert als Kennzeichen der Quellstruktur bei Feldern den Namen des
	 * Quellobjekts zurück, bei strukturbehafteten Elementen den Rumpf des
	 * zugehörigen Namens für eine Ionstanz als Kürzel, sonst den Namen der
	 * Struktur
	 * 
	 * @return .
	 */
	public String getSourceHierarchyAsString();

	/**
	 * Liefert bei atomaren Feldern in den Mappings die Funktion, die das
	 * Mapping definiert, bei der Kopie auf einen Call des Sourcefeldes, bei
	 * der Funktion eine Konstante, ansonsten wird null geliefert
	 * 
	 * @return eine Definition der MEthode (entweder eine Referenz auf ein
	 *         Feld, eine Konstante oder einen "Call" auf ein bestehendes
	 *         Programm
	 */
	public MetaProgram getMappingRule();

	/**
	 * Liefert für das MappingElemetn analog zum Typ MetaField des TB-Elemetns
	 * den Typ des MappingElementes zurück (gemei´nsam mit der Liste der
	 * (Sub-)Elemente)
	 * 
	 * @return 1 bei struktur 0 bei Einzelfeldern, VKW und -WFGr
	 */
	public int getType();

	/**
	 * Liefert in den Feldern die Zahl der Dimensionen der referenzierten
	 * TB-Feldern zurück, aus denen die Felder bei Ausführung der Abbildungs-Methoden-Prozedur ausgelesen werden.
	 */
	public int[] getSourceDimensions();

	/**
	 * Liefert in den Feldern die Zahl der Dimensionen der referenzierten
	 * TB-Feldern zurück, in die die Felder bei Ausführung der Abbildungs-Methoden-Prozedur geschrieben werden.
	 */
	public int[] getTargetDimensions();
}
