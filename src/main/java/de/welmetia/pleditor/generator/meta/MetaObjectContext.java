/*
 * Mutable holder for three strings describing an object: its id, package and class. Each stays
 * null until its setter is called, and code in the same package can also read the fields directly.
 */
package de.welmetia.pleditor.generator.meta;

public class MetaObjectContext {

   String objectID;
   String objectPakage;
   String objectClass;

   public String getObjectID() {
      return objectID;
   }

   public String getObjectPakage() {
      return objectPakage;
   }

   public void setObjectID(final String id) {
      objectID = id;
   }

   public void setObjectPakage(final String pakage) {
      objectPakage = pakage;
   }

   public String getObjectClass() {
      return objectClass;
   }

   public void setObjectClass(final String objectClass) {
      this.objectClass = objectClass;
   }
}
