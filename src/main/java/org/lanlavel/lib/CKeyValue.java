/*
 * Holds one key with both a string value and a float value.
 */
package org.lanlavel.lib;

public class CKeyValue {
	public String m_key;
	public String m_StringValue;
	public float m_floatValue;
}
