/*
 * A mutable descriptor for one symbol that keeps its base types as bits of an int mask and its
 * roles as separate boolean flags, alongside array dimensions, function parameters and descriptive
 * strings. Type checks start in checkMask, which maps the first base-type bit set to an entry of
 * SymbolDescriptor.TYPE_TRANSFORMATIONS. isTypeCompatible hands that mask to the other symbol's
 * checkType, which ANDs it with that symbol's own checkMask. isAssignableFrom accepts anything
 * when this symbol is polymorphic. Setters store values without validation, so a descriptor is
 * built up first and queried afterwards.
 */
package de.welmetia.pleditor.generator.codegen.support;

public class GenericSymbolDescriptor
 implements SymbolDescriptor {

	/**
	 * Bits in use: 2 numeric, 4 string, 8 boolean, 0x10 date, 0x40 range, 0x80 classification,
	 * 0x100 category, 0x200 generic type. Several bits may be set together. The per-bit setters
	 * touch only their own bit, while setType replaces the whole mask.
	 */
	private int typeMask = 0;
	private boolean isPolymorphic = false;
	/**
	 * Kept outside the mask, but transferType copies it together with the mask.
	 */
	private boolean isEmpty = false;
	private boolean isArray = false;
	private boolean isAblauf = false;
	private boolean isFunction = false;
	private boolean isEigenschaft = false;
	private boolean isPruefung = false;
	private boolean isLokaleVariable = false;
	private boolean isHilfsvariable = false;
	private boolean isInitwert = false;
	private boolean isParameter = false;
	private boolean isDsbKontext = false;
	private boolean isDsbSatzart = false;
	private boolean isSdfKontext = false;
	private boolean isSdfKontextdaten = false;
	/**
	 * Null means no parameter list was set, which numberOfFunctionParameters reports as -1. An
	 * empty array reports 0 instead.
	 */
	private SymbolDescriptor[] functionParameters = null;
	/**
	 * Starts as an empty array so dimensions() returns 0 without a null check. setDimensions
	 * stores the caller's array as given, and passing null there makes dimensions() throw
	 * NullPointerException.
	 */
	private int[] dimensions = new int[0];
	private boolean isScalar = false;
	private boolean isMaterial = false;
 	private boolean isReference = false;
 	private boolean isClassificationGroup = false;
 	private boolean isTbField = false;
	private boolean fieldReferencesTb = false;
	private String merkmal = null;
  private String merkmalMaske = null;
	private String displayName = null;
	private String context = null;
	private String description = null;
	private String specification = null;
 	
	public boolean isClassification(){
		if ((this.typeMask & 0x80) != 0)
			return true;
		return false;
	}
	
	public void setIsClassification(boolean isClassification){
		// Set with OR and clear with AND of the complement, so other bits survive: a mask of 0x82
		// cleared here becomes 0x02.
		if (isClassification)
			this.typeMask |= 0x80;
		else
			this.typeMask &= ~0x80;
	}
	
	public boolean isClassificationGroup(){
		return this.isClassificationGroup;
	}
	
	public void setIsClassificationGroup(boolean isClassificationGroup){
		this.isClassificationGroup = isClassificationGroup;
	}
	
	public boolean isCategory(){
		if ((this.typeMask & 0x100) != 0)
			return true;
		return false;
	}
	
	public void setIsCategory(boolean isCategory){
		if (isCategory)
			this.typeMask |= 0x100;
		else
			this.typeMask &= ~0x100;
	}
	
	public boolean isArray(){
		return this.isArray;
	}
	
	public void setIsArray(boolean isArray){
		this.isArray = isArray;
	}
	
	public boolean isAblauf(){
		return this.isAblauf;
	}
	
	public void setIsAblauf(boolean isAblauf){
		this.isAblauf = isAblauf;
	}
	
	public boolean isFunction(){
		return this.isFunction;
	}
	
	public void setIsFunction(boolean isFunction){
		this.isFunction = isFunction;
	}
	
	public boolean isEigenschaft(){
		return this.isEigenschaft;
	}
	
	public void setIsEigenschaft(boolean isEigenschaft){
		this.isEigenschaft = isEigenschaft;
	}
	
	public boolean isPruefung(){
		return this.isPruefung;
	}
	
	public void setIsPruefung(boolean isPruefung){
		this.isPruefung = isPruefung;
	}
	
	public boolean isLokaleVariable(){
		return this.isLokaleVariable;
	}
	
	public void setIsLokaleVariable(boolean isLokaleVariable){
		this.isLokaleVariable = isLokaleVariable;
	}
	
	public boolean isHilfsvariable(){
		return this.isHilfsvariable;
	}
	
	public void setIsHilfsvariable(boolean isHilfsvariable){
		this.isHilfsvariable = isHilfsvariable;
	}
	
	public boolean isInitwert(){
		return this.isInitwert;
	}
	
	public void setIsInitwert(boolean isInitwert){
		this.isInitwert = isInitwert;
	}
	
	public boolean isParameter(){
		return this.isParameter;
	}
	
	public void setIsParameter(boolean isParameter){
		this.isParameter = isParameter;
	}
	
	public boolean isDsbKontext() {
		return this.isDsbKontext;
	}
	
	public void setIsDsbKontext(boolean isDsbKontext) {
		this.isDsbKontext = isDsbKontext;
	}
	
	public boolean isDsbSatzart() {
		return this.isDsbSatzart;
	}
	
	public void setIsDsbSatzart(boolean isDsbSatzart) {
		this.isDsbSatzart = isDsbSatzart;
	}
	
	public boolean isSdfKontext()
	{
		return this.isSdfKontext;
	}
	
	public void setIsSdfKontext(boolean isSdfKontext)
	{
		this.isSdfKontext = isSdfKontext;
	}
	
	public boolean isSdfKontextdaten()
	{
		return this.isSdfKontextdaten;
	}
	
	public void setIsSdfKontextdaten(boolean isSdfKontextdaten)
	{
		this.isSdfKontextdaten = isSdfKontextdaten;
	}
	
	public void setFunctionParameters(SymbolDescriptor[] parameters){
		this.functionParameters = parameters;
	}
	
	public int numberOfFunctionParameters(){
		// -1 distinguishes "never set" from a function with zero parameters.
		return this.functionParameters != null ? this.functionParameters.length : -1;
	}
	
	public SymbolDescriptor functionParameterAt(int index){
		// Throws NullPointerException if no parameters were set, and
		// ArrayIndexOutOfBoundsException for an index outside the array.
		return this.functionParameters[index];
	}
	
	public int dimensions(){
		return this.dimensions.length;
	}
	
	public void setDimensions(int[] dimensions){
		this.dimensions = dimensions;
	}
	
	public int dimension(int dimensionIndex){
		return this.dimensions[dimensionIndex];
	}
	
	public boolean isScalar(){
		return this.isScalar;
	}
	
	public void setIsScalar(boolean isScalar){
		this.isScalar = isScalar;
	}

	public boolean checkType(int expectedMask){
		// Compares the expected mask with this symbol's transformation mask, not with its raw
		// typeMask, so a match means the two transformation masks share a bit. A symbol with no
		// base-type bit has checkMask 0 and never matches.
		boolean typeMatches = (checkMask() & expectedMask) > 0;
		if (!typeMatches){
			// The logged value is the raw typeMask rather than the mask actually compared.
			System.err.println(
				"check type " + expectedMask + " <=> " + this.typeMask + ": " +
				typeMatches
			);
		}
		return typeMatches;
	}
	
	public boolean isTypeCompatible(SymbolDescriptor aSymbol){
		int checkMask = this.checkMask();
		// A zero mask could never match in checkType anyway. Returning here also avoids the error
		// log on the other symbol.
		if (checkMask == 0)
			return false;
		// This symbol is the target and aSymbol the source. The target's allowed transformations
		// are tested against the source's transformation mask.
		return aSymbol.checkType(checkMask);
	}
	
	public boolean isAssignableFrom(SymbolDescriptor aSymbol){
		// A polymorphic target accepts any source, even one with no type bits, before
		// compatibility is checked.
		if (this.isPolymorphic() || this.isTypeCompatible(aSymbol)){
			return true;
		}
		
		return false;
	}
	
	/**
	 * Overwrites every type bit at once, clearing any bit set earlier through the per-bit setters.
	 */
	public void setType(int typeMask){
		this.typeMask = typeMask;
	}
	public int type(){
		return this.typeMask;
	}
	public void transferType(SymbolDescriptor toSym){
		// Only the mask and the empty flag are copied. Role flags, dimensions, function parameters
		// and strings stay as they are on the target.
		toSym.setType(this.typeMask);
		toSym.setIsEmpty(this.isEmpty());
	}
	
	public boolean isNumeric(){
		if ((this.typeMask & 2) != 0)
			return true;
		return false;
	}
	public void setIsNumeric(boolean isNumeric){
		if (isNumeric)
			this.typeMask |= 2;
		else
			this.typeMask &= ~2;
	}
	
	public boolean isString(){
		if ((this.typeMask & 4) != 0)
			return true;
		return false;
	}
	public void setIsString(boolean isString){
		if (isString)
			this.typeMask |= 4;
		else
			this.typeMask &= ~4;
	}
	
	public boolean isBoolean(){
		if ((this.typeMask & 8) != 0)
			return true;
		return false;
	}
	
	public void setIsBoolean(boolean isBoolean){
		if (isBoolean)
			this.typeMask |= 8;
		else
			this.typeMask &= ~8;
	}
	
	public boolean isDate(){
		if ((this.typeMask & 0x10) != 0)
			return true;
		return false;
	}
	
	public void setIsDate(boolean isDate){
		if (isDate)
			this.typeMask |= 0x10;
		else
			this.typeMask &= ~0x10;
	}
	
	public boolean isEmpty(){
		return this.isEmpty;
	}
	
	public void setIsEmpty(boolean isEmpty){
		this.isEmpty = isEmpty;
	}
	
	public boolean hasGenericType(){
		if ((this.typeMask & 0x200) != 0)
			return true;
		return false;
	}
	
	public void setHasGenericType(boolean isGeneric){
		if (isGeneric)
			this.typeMask |= 0x200;
		else
			this.typeMask &= ~0x200;
	}
	
	public boolean isPolymorphic(){
		return this.isPolymorphic;
	}
	
	public void setIsPolymorphic(boolean isPolymorphic){
		this.isPolymorphic = isPolymorphic;
	}
	
	public boolean isRange(){
		if ((this.typeMask & 0x40) != 0)
			return true;
		return false;
	}
	
	public void setIsRange(boolean isRange){
		if (isRange)
			this.typeMask |= 0x40;
		else
			this.typeMask &= ~0x40;
	}
	
	public boolean isMaterial(){
		return this.isMaterial;
	}
	
	public void setIsMaterial(boolean isMaterial){
		this.isMaterial = isMaterial;
	}
	
	public boolean isReference() {
		return this.isReference;
	}
	
	public void setIsReference(boolean reference) {
		this.isReference = reference;
	}
	
	public boolean isTbField(){
		return this.isTbField;
	}
	
	public void setIsTbField(boolean isTbField){
		this.isTbField = isTbField;
	}
	
	public boolean fieldReferencesTb(){
		return this.fieldReferencesTb;
	}
	
	public void setFieldReferencesTb(boolean fieldReferencesTb){
		this.fieldReferencesTb = fieldReferencesTb;
	}
	
	public String getMerkmal(){
		return this.merkmal;
	}
	
	public void setMerkmal(String merkmal){
		this.merkmal = merkmal;
	}
	
  public void setMerkmalMaske(String maske) {
    this.merkmalMaske = maske;
  }
  
  public String getMerkmalMaske() {
    return this.merkmalMaske;
  }
  
	public void setDisplayName(String displayName){
		this.displayName = displayName;
	}
	public String getDisplayName(){
		return this.displayName;
	}
	
	public void setContext(String context){
		this.context = context;
	}
	
	public String getContext(){
		return this.context;
	}

	public void setDescription(String description){
		this.description = description;
	}
	public String getDescription(){
		return this.description;
	}
	
	public void setSpecification(String specification){
		this.specification = specification;
	}
	
	public String getSpecification(){
		return this.specification;
	}
	
	// Picks the allowed transformation mask for the first matching base type.
	private int checkMask(){
		// Order decides which mask applies when several bits are set: a symbol that is both
		// numeric and string gets the numeric entry, and the string bit is ignored.
		int mask = 0;
		
		if (this.isNumeric())
			mask = SymbolDescriptor.TYPE_TRANSFORMATIONS[0];
		else if (this.isString())
			mask = SymbolDescriptor.TYPE_TRANSFORMATIONS[1];
		else if (this.isBoolean())
			mask = SymbolDescriptor.TYPE_TRANSFORMATIONS[2];
		else if (this.isDate())
			mask = SymbolDescriptor.TYPE_TRANSFORMATIONS[3];
		else if (this.isRange())
			mask = SymbolDescriptor.TYPE_TRANSFORMATIONS[5];
		else if (this.isClassification())
			mask = SymbolDescriptor.TYPE_TRANSFORMATIONS[6];
		else if (this.isCategory())
			mask = SymbolDescriptor.TYPE_TRANSFORMATIONS[7];
		else if (this.hasGenericType())
			mask = SymbolDescriptor.TYPE_TRANSFORMATIONS[8];
		
		// Stays 0 when no base-type bit is set, for example when only role flags or isEmpty are
		// set. That zero makes isTypeCompatible return false and checkType fail.
		return mask;
	}
}
