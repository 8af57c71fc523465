/*
 * Serializable request holding a head bean and a raw XML body string that the services parse.
 */
package caltaTro;

import java.io.Serializable;

public class RequestInfo implements Serializable
{
  protected RequestHeadInfo head;
  /**
   * Holds XML fragments without a root element; the services wrap it in one before parsing.
   */
  protected String body;

  public RequestHeadInfo getHead()
  {
    return this.head;
  }

  public void setHead(RequestHeadInfo value) {
    this.head = value;
  }

  public String getBody() {
    return this.body;
  }

  public void setBody(String value) {
    this.body = value;
  }
}
