/*
 * Code and value pair used as a classification entry; every conversion and comparison delegates to
 * the code, while the value is only stored and returned. Membership in a ClassificationGroup is
 * set once through setGroup and adds the group's code as a prefix in fullCode.
 */
package de.welmetia.pleditor.generator.runtime;

public class Classification extends Value {

    /**
     * Nil defaults, although the constructor always replaces both fields.
     */
    private Value code = NilValue.instance();
    private Value value = NilValue.instance();
    private ClassificationGroup group = null;

    public Classification(Value code, Value value) {
        this.code = code;
        this.value = value;
    }

    public Value code() {
        return code;
    }

    public Value value() {
        return value;
    }

    @Override
	public double asDouble() throws ValueConversionException {
        return this.code().asDouble();
    }

    @Override
	public long asLong() throws ValueConversionException {
        return this.code().asLong();
    }

    @Override
	public boolean asBoolean() throws ValueConversionException {
        return this.code().asBoolean();
    }

    @Override
	public String asString() throws ValueConversionException {
        return this.code().asString();
    }

    /**
     * Prefixes the parent group's full code, itself built the same way, with a dot between: code B
     * in group A inside group R gives R.A.B, each code appended through its toString.
     */
    public String fullCode() {
    	StringBuffer buffer = new StringBuffer("");

        if (this.group != null) {
            buffer.append(this.group.fullCode());
            buffer.append(".");
        }

        buffer.append(this.code());
        
        return buffer.toString();
    }

    protected int operatorLevel() {
        return 4;
    }

    protected boolean eqImpl(Value aValue) {
        return this.code().eq(aValue);
    }

    protected boolean ltImpl(Value aValue) {
        return this.code().lt(aValue);
    }

    protected boolean leImpl(Value aValue) {
        return this.code().le(aValue);
    }

    protected boolean gtImpl(Value aValue) {
        return this.code().gt(aValue);
    }

    protected boolean geImpl(Value aValue) {
        return this.code().ge(aValue);
    }

    protected boolean neImpl(Value aValue) {
        return this.code().ne(aValue);
    }

    @Override
	protected boolean containsImpl(Value aValue) {
        return this.code().contains(aValue);
    }

    /**
     * Called by ClassificationGroup.addClassfication; a classification may belong to only one
     * group, which the assertion checks when assertions are enabled.
     */
    protected void setGroup(ClassificationGroup group) {
        assert this.group == null : "Auspraegung gehoert bereits zu einer Gruppe";
        this.group = group;
    }

}
