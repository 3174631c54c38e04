package com.zalrerel.connector.app;

/**
 * App-wide constants: the shown version, the RegisterActivity modes and the add/modify modes.
 */
public class AppConstants {

    public static final String VERSION = "1.0.0";

    /** RegisterActivity "type": register a new account */
    public static final int ACCOUNT_REGISTER = 1;
    /** RegisterActivity "type": reset a forgotten password */
    public static final int ACCOUNT_FORGET = 2;

    /** "type" of an edit screen: create a new record */
    public static final int ADD = 0;
    /** "type" of an edit screen: change an existing record */
    public static final int MODIFY = 1;
}
