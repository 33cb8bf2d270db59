/*
 * Public fields for one update package's version, size, file path and flag.
 */
package org.lanlavel.lib;

public class CUpdatePackInfo {
    public String m_version;
    public long m_size;
    public String m_updateFilePath;
    public boolean m_IsTinyRes;
}
