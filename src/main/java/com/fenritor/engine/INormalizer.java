/*
 * Declares a single method that maps a word string to another string.
 */
package com.fenritor.engine;

interface INormalizer{
	public String normalize(String word);
}
