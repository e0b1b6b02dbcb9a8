package edu.ou.kmi.ocml.util;

/**
* Static string library
*/
public class StringUtility {

  /**
  * Returns false if s is composed of useful characters, otherwise return true
  */
  public static boolean isStringEmpty(String s) {
    // Both null and whitespace-only strings count as empty.
    if ((s==null) || s.trim().length()<=0) {
      return true;
    } else {
      return false;
    }
  }

  /**
  * lrTrim(" Hello   ") return "Hello"
  */
  public static String lrTrim(String s) {
    // Blank input returns null, not an empty string.
    if ((s==null) || (s.trim().length()<=0)) {
      return null;
    }

    s=s.trim();

    while (s.charAt(0)==' ') {
      s=s.substring(1);
    }
    return s;

  }

}
