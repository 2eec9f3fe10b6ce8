/*
 * Wraps an AppUserRankData payload in a result type extending BaseData.
 */
package com.ralrorex.model.distinct;

public class AppUserRank extends BaseData {
  private AppUserRankData data;

  public AppUserRankData getData() {
    return data;
  }

  public void setData(AppUserRankData data) {
    this.data = data;
  }
}
