package caltaTro;

public abstract interface IWebServiceInterface {
	public abstract void executeCommand();

	public abstract Object getResult();
}
