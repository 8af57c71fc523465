/*
 * Commands do their work in executeCommand and then hand back the response from getResult.
 */
package caltaTro;

public interface IWebServiceInterface {
	public void executeCommand();

	public Object getResult();
}
