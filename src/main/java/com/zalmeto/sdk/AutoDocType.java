/*
 * Maps document types to one-letter codes; getEnum looks a code up ignoring case and throws
 * IllegalArgumentException for unknown or null input.
 */
package com.zalmeto.sdk;

public enum AutoDocType {
  Unkown("U"),
  Passport("P"),
  DrivingLicense("D"),
  IDCard("I");

  public String value;

  AutoDocType(String value) {
    this.value = value;
  }

  public static AutoDocType getEnum(String value) {
    for (AutoDocType e : values()) {
      // Case-insensitive, so "p" returns Passport.
      if (e.getValue().equalsIgnoreCase(value)) {
        return e;
      }
    }
    throw new IllegalArgumentException();
  }

  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return this.getValue();
  }
}
