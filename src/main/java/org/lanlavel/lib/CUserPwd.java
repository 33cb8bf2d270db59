/*
 * User and password pair. Both fields start null until they are assigned.
 */
package org.lanlavel.lib;

public class CUserPwd {
    public String user;
    public String pwd;
    public CUserPwd() {
        user = null;
        pwd  = null;
    }
}
