/*
 * AutoDoc product levels with their codes, passed as strings by startAutoDocRequest; getEnum
 * ignores case, so "docid_basic" returns AutoDocBasic, and it throws IllegalArgumentException for
 * an unknown code.
 */
package com.zalmeto.sdk;

public enum ProductCode {
  AutoDocBasic("DocID_Basic"),
  AutoDocFullScan("DocID_Full"),
  AutoDocUploadScan("DocID_Upload");

  public String value;

  ProductCode(String value) {
    this.value = value;
  }

  public static ProductCode getEnum(String value) {
    for (ProductCode e : values()) {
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
