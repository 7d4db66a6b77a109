/*
 * Wraps a single opensdk BaseResp in one mutable object; the setter can replace the stored
 * response after construction.
 */
package com.cyrorel.news.state;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class ResponseHolder {
  private BaseResp response;

  public ResponseHolder(BaseResp resp) {
    response = resp;
  }

  public BaseResp getResponse() {
    return response;
  }

  public void setResponse(BaseResp response) {
    this.response = response;
  }
}
