package de.welmetia.pleditor.generator.codegen.doku;

import de.welmetia.pleditor.generator.meta.MetaElement;

public class DokuElement implements Comparable
{
	private String name;
    private String id;
    private String tbId = "";
	private int[] dimensionen = null;
    private MetaElement element = null;        
    private String zusatz = "";
	private String toStringValue;

    // ################### Konstruktoren ##################### //
    public DokuElement(String id, String name)
    {
        this(id,name,null);
    }
    
    public DokuElement(String id, String name, int[]  dimensionen)
    {
        this.id = id;
        this.name = name;
		this.dimensionen = dimensionen;
        // toString starts out as the name without dimensions. setName does not update it until
        // setNameAsToStringValue is called.
        this.toStringValue = name;
    }

    // ################### getter / setter ################### //

	public String getBaseName() 
	{
		int von = getName().lastIndexOf('.');
		// When there is no dot, lastIndexOf gives -1, so von becomes 0 and the whole name is
		// returned. For example, "Block.Feld" with dimensions {2,-1} gives "Feld[2][N]".
		von = von + 1;
		int bis = getName().length();

		return getName().substring(von, bis);
	}
    
    public MetaElement getElement()
    {
        return element;
    }
    
    public String getId()
    {
        return id;
    }
    
    /**
     * Liefert den Namen des Elements als String zurueck.
     * An den Namen wird der String aus den Dimensionen
     * angehaengt.
     * 
     * @return String Namen als String
     */
    public String getName()
    {
    	// The dimension suffix comes from getDimensionenAlsString, for example "Feld" with {3}
    	// gives "Feld[3]".
    	return name + getDimensionenAlsString();
    }
    
    /** 
     * @return Returns the tbId.
     */
    public String getTbId() 
    {
        return tbId;
    }    
    
    public void setElement( MetaElement element )
    {
        this.element = element;
    }
    
    
    public void setId(String id)
    {
        this.id = id;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public void setNameAsToStringValue() 
    {
		// This uses the raw name without dimensions, unlike getName.
		this.toStringValue = name;
	}

    
    /** 
     * @param value The tbId to set.
     */
    public void setTbId(String value) 
    {
        tbId = value;
    }


    /**
     * Vertauscht den Namen als String gegen die ID.
     * ID ist danach der ToString-Rueckgabewert.
     */
    public void setIdAsToStringValue()
	{
		this.toStringValue = id;
	}


    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        return toStringValue;
    }
    
    
    /**
     * compareTo(Object o)
     * 
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object o)
    {
		// The order depends on each side's toString, so elements set by setIdAsToStringValue sort
		// by id. Any object with a toString can be compared.
		return this.toString().compareTo(o.toString());
    }
    
    
    /**
     * Vergleich mit der ID als Argument.
	 * 
	 * @param Object o Das zu vergleichende Objekt
	 * @return boolean Weisen die IDs gleich den Wert true, ansonsten false
     */
    public boolean equals(Object o)
	{
        // Another DokuElement is compared by its id. Any other object is compared with the id
        // through String.equals, so the element equals a String with the same content. hashCode
        // uses the same id.
        if (o instanceof DokuElement)
        {
            return this.id.equals(((DokuElement) o).id);
        }
        return this.id.equals(o);
    }

    /**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		return this.id.hashCode();
	}


// ############### Zusaetzliche Default-Methoden ############### //

	public int[] getDimensionen() 
	{
		return dimensionen;
	}
	
	public String getDimensionenAlsString() 
	{
		String result = "";
		if (dimensionen != null) 
		{
			for (int i=0; i < dimensionen.length; ++i) 
			{
				result += "[";
				// A -1 entry is written as "N", and every other value as its number. For example,
				// {3,-1} gives "[3][N]", and null gives "".
				if (dimensionen[i] == -1) 
				{
					result += "N";
				} else {
					result += dimensionen[i];
				}
				result += "]";
			}
			return result;
		} else {
			return result;
		}
	}
    /**
     * @return Liefert den "Zusatz" zu diesem Element zurueck.
     */
    public String getZusatz() {
        return zusatz;
    }
    /**
     * Setzt den Zusatz zu diesem DokuElement
     * 
     * @param zusatz
     *            Zusatz, z.B. Dimension und Ablaufinformation fuer eine {@link MetaTBField}
     * @see MetaTBField#getDimension()
     * @see de.welmetia.pleditor.generator.meta.generated.MetaCustomVariable#getAblaufID()
     */
    public void setZusatz(String zusatz) {
        this.zusatz = zusatz;
    }
     
}
