/*
 * String constants for symbol property names; META_ELEMENT has the same value as
 * Scope.META_ELEMENT_PROPERTY.
 */
package de.welmetia.pleditor.generator.codegen.support;

public class ScopeProperties {

    public static final String IS_ARRAY = "IsArray";

    public static final String IS_FUNCTION = "IsFunction";

    public static final String META_ELEMENT = "MetaElement";
}
