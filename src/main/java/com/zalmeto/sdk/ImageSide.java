/*
 * Front and back document sides with their codes, passed with each image to addAutoDocImage;
 * getEnum matches a code ignoring case and throws IllegalArgumentException otherwise.
 */
package com.zalmeto.sdk;

public enum ImageSide {
  Front("FP"),
  Back("BP");

  public String value;

  ImageSide(String value) {
    this.value = value;
  }

  public static ImageSide getEnum(String value) {
    for (ImageSide e : values()) {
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
