package com.zenlanor.sdk.widget;

/**
 * An entry of a popup's action list (see AbsPopupWindow.populateActionItems); the help menu adds
 * none, so it carries nothing.
 */
public class ActionItem {
}
