/*
 * Holds OAID_PARM, a public static string that any code can reassign.
 */
package com.dorratia.cdk;

public class Constants {
    public static String OAID_PARM = "dorratia_oaid";
}
