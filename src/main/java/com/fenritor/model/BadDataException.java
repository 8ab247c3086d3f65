/*
 * A checked exception with no message, fields or methods of its own.
 */
package com.fenritor.model;

public class BadDataException extends Exception {
}
