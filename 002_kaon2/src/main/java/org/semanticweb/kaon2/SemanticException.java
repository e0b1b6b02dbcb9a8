/*
 * A KAON2Exception whose message is a fixed string, built once in the static initializer and
 * shared by every instance through the no-argument constructor.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

public class SemanticException extends KAON2Exception {
  /**
   * A fixed value keeps the serialized form stable across builds.
   */
  private static final long serialVersionUID=2613402271213466350L;
  /**
   * Filled once at class initialization and read by every constructor call.
   */
  private static String message;
  // Decodes the XOR-encoded message string.
  static {
    String s0 = "";
    char[] cs = s0.toCharArray();
    int len = cs.length;
    int off = 0;
    int max = len;
    char[] data = cs;
    boolean brk = (len != 1) ? true : false;
    for (;;) {
      if (!brk) {
        char[] cs2 = data;
        int i = off;
        for (;;) {
          char c = cs2[i];
          char c2;
          // The key character repeats every five positions, chosen by the running offset.
          switch (off % 5) {
            case 0: {
              c2 = '\\';
              break;
            }
            case 1: {
              c2 = 'h';
              break;
            }
            case 2: {
              c2 = '\u0015';
              break;
            }
            case 3: {
              c2 = 'm';
              break;
            }
            default: {
              c2 = 'Z';
              break;
            }
          }
          cs2[i] = (char) (c ^ c2);
          off++;
          int m;
          if ((m = max) == 0) {
            cs2 = data;
            i = m;
          } else
            break;
        }
        brk = true;
        continue;
      }
      if ((max = max) > off) {
        brk = false;
        continue;
      }
      String decoded = new String(data);
      max = max;
      // Interned and stored only once the loop has covered every character.
      message = decoded.intern();
      break;
    }
  }

  /**
   * Every instance carries the same class-wide message, with no detail or cause of its own.
   */
  public SemanticException() {
    super(SemanticException.message);
  }
}
