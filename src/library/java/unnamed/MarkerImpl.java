/*
 * Implements Marker with no members, so its instances carry only their type.
 */
package unnamed;

public final class MarkerImpl
implements Marker {}
