/*
 * Wraps an AppConfigData payload in a result type extending BaseData.
 */
package com.ralrorex.model.distinct;

public class AppConfigInfo extends BaseData {
  private AppConfigData data;

  public AppConfigData getData() {
    return data;
  }

  public void setData(AppConfigData data) {
    this.data = data;
  }
}
