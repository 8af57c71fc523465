/*
 * Serializable response pairing a head bean with a body string of ready-built XML fragments.
 */
package caltaTro;

import java.io.Serializable;

public class ResponseInfo implements Serializable
{
  protected ResponseHeadInfo head;
  /**
   * Starts with ResultCode and ResultDesc elements, followed by data on success.
   */
  protected String body;

  public ResponseHeadInfo getHead()
  {
    return this.head;
  }

  public void setHead(ResponseHeadInfo value) {
    this.head = value;
  }

  public String getBody() {
    return this.body;
  }

  public void setBody(String value) {
    this.body = value;
  }
}
