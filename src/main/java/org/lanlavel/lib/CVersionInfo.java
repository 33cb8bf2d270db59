package org.lanlavel.lib;

/**
 * Plain data holder for version check and APK update dialogs.
 */
public class CVersionInfo {
    public String m_httpAPKURL;     // updating file url
    public String m_curVersion;     // current version
    public String m_noWifiDlgMsg;   // no wifi dialog message
    public String m_wifiDlgMsg;     // wifi dialog message
    public String m_lastAPKPath;    // the path of downloaed and updated apk
}
