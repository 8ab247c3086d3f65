/*
 * Holds four package-private String fields, with no methods or logic.
 */
package com.fenritor.ui;

public class MoreApp {
	String appName;
	String appUrl;
	String appPackage;
	String appIcon;
}
