/*
 * Fixed values that Experian.init copies into the Settings it passes to the base SDK's
 * initialization.
 */
package com.zalmeto.sdk;

public class Constants {

  public static final String DEV_API_TOKEN = "YOUR_DEV_API_TOKEN";

  public static final Long USER_ID = 1242L;

  public static final String AGENT = "DocScanSDK";

  public static final String CLIENT_REF = "DocScanSDK";

  public static final String PASSWORD = "YOUR_PASSWORD";

  public static final Long WEB_USER_ID = 3L;
}
