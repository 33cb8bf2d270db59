/*
 * Carries a dialog's title and body text as a Handler message object.
 */
package org.lanlavel.lib;

public class DialogMessage {
    public String title;
    public String msg;
}
