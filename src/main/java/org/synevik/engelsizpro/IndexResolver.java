/*
 * Single-method contract that maps a position to another int.
 */
package org.synevik.engelsizpro;

public interface IndexResolver {
	public int resolve(int position);
}
