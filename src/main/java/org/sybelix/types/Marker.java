/*
 * Empty interface with no members, so implementing it adds no methods.
 */
package org.sybelix.types;

public interface Marker {
}
