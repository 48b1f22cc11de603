/*
 * Holds one untyped value, which getValue returns as an Object.
 */
package app.sort;

public interface ValueHolder {

   public Object getValue();

}
