package fi.peltevel.kuuratablet.greis;

/**
 * Generic interface for sentences that parse themselves from a string.
 */

public interface GreisSentence {
	/**
	 * Parses a sentence taken as a string.
	 * @param s the sentence to parse
	 */
	void parseMessage(String s);

}
