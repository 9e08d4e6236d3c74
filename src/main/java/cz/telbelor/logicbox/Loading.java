package cz.telbelor.logicbox;

/**
 * Holds a single loading flag, false by default.
 */
public class Loading {
	
	private boolean loading;
	
	//konstruktor
	public Loading() {
		loading = false;
	}
	
	//konstruktor
	public Loading(boolean status) {
		loading = status;
	}
	
	//nastaví stav loading
	public void setLoading(boolean status) {
		loading = status;
	}
	
	//vrací status loading
	public boolean getLoading() {
		return loading;
	}

}
