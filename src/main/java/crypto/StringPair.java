/*
 * Mutable holder for two strings, exposed as public fields and through accessors.
 */
package crypto;

public class StringPair {
	public String first;
	public String second;
	
	public String getFirst() {
		return first;
	}

	public String getSecond() {
		return second;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public void setSecond(String second) {
		this.second = second;
	}


}
