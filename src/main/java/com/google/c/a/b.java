package com.google.c.a;

/**
 * The types of entry, each with the two codes that mark it.
 */
@com.google.b.a.b
enum b {

  PRIVATE(':', ','),

  ICANN('!', '?');

  private final char c;

  private final char d;

  b(char c, char d) {
    this.c = c;
    this.d = d;
  }

  char a() {
    return d;
  }

  char b() {
    return c;
  }

  /**
   * Accepts either code of a type, so ':' and ',' both give PRIVATE; any other character throws
   * IllegalArgumentException.
   */
  static b a(char code) {
    for (b type : values()) {
      if (type.b() == code || type.a() == code) {
        return type;
      }
    }
    throw new IllegalArgumentException("No enum corresponding to given code: " + code);
  }

  static b a(boolean isPrivate) {
    return isPrivate ? PRIVATE : ICANN;
  }
}
