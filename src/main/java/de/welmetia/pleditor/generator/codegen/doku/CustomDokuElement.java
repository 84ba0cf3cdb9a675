package de.welmetia.pleditor.generator.codegen.doku;

/**
 * Die Klasse repraesentiert ein Element für das in MetaCustomVariable
 * Ablauf-XML-Tags vorhanden sind 
 */
public class CustomDokuElement extends DokuElement
{

    /**Bezeichnung (Name) des zugeordneten Ablaufs*/
    private String ablaufName = "";
    /**ID des zugeordneten Ablaufs*/
    private String ablaufId = "";
    /**Lokale Interne generierte Id dieses Ablaufs*/
    private int localIndex;
    
    public CustomDokuElement(String id, String name)
    {
        super(id,name);
    }
    
    public String getAblaufName()
    {
        return ablaufName;
    }

    /**
     * Liefert die ID des zugeordneten Ablaufs
     * 
     * @return String - die ID des Ablaufs
     */
    public String getAblaufId()
    {
        return ablaufId;
    }
    
    /**
     * Setzt die Ablaufinformationen, wenn zu dieser Variablen auch ein Ablauf
     * existiert
     * 
     * @param name -
     *            Bezeichnung (Name) des zugeordneten Ablaufs
     * @param id -
     *            ID des zugeordneten Ablaufs
     */
    public void setAblauf(String name, String id)
    {
        // Both values are stored as given, and null is not replaced by "".
        this.ablaufName = name;
        this.ablaufId = id;
    }


    /**
     * @return Liefert die lokale (Doku-) Index-Nummer dieses Ablaufs zurueck
     */
    public int getLocalIndex()
    {
		return localIndex;
	}

    /**
     * Vermerkt die lokale Indexnummer dieses Ablaufs 
     * @param i Lokale Index-Nummer dieses Ablaufs
     */
	public void setLocalIndex(int i)
	{
		localIndex = i;
	}
}
