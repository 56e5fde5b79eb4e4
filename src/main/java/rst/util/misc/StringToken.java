/*
 * Splits a string on a separator by recording separator indices, then cuts each token with
 * substring on demand; tokenize must run before getToken.
 */
package rst.util.misc;

public class StringToken
{
	String text;
	// separator indices, bracketed by -1 and the text length
	int[] positions;
	int count = 0;
	
	public StringToken() {
		positions = new int[1024];
	}
	
	public int tokenize(String text, char separator) {
		this.text = text;
		if(null == text) {
			count = -1;
			return count;
		}
		int len = text.length();
		if(0 == len) {
			count = 0;
			return count;
		}
		if(len + 2 > positions.length) {
			positions = new int[len + 2];
		}
		positions[0] = -1;
		// Slot 0 holds -1, so counting starts at one; "a,b" yields positions -1,1,3, count 2, and
		// tokens "a" and "b".
		int separatorCount = 1;
		for(int i = 0; i < len; ++i) {
			if(separator == text.charAt(i)) {
				positions[separatorCount++] = i;
			}
		}
		positions[separatorCount] = len;
		count = separatorCount;
		return count;
	}
	
	public int countTokens() {
		return count;
	}
	
	public String getToken(int i) {
		return text.substring(positions[i] + 1, positions[i + 1]);
	}
	
	public String getTokenizing() {
		return text;
	}
}
