/*
 * Empty class with no fields or methods.
 */
package org.lanlavel.lib;

public class CLogin {
}
