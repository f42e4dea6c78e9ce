package shoppinglist;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * Loads key/value messages from a properties resource the first time one is asked for. Keeps them
 * in a static table.
 */
public final class Messages {
	
	private static Hashtable messages;

	/** Set when a line ended at a carriage return, so that a line feed right after it is skipped. */
	private static boolean afterCarriageReturn;
	
	/**
	* Opens the resource bundle for the requested locale.
	* @param locale The locale in language (ISO 639) or
	* language+country (ISO 3166) format. Examples: "fi", "fr", "en-US".
	* @return Was the bundle found.
	*/
	private static boolean openBundle(final String locale ) {
		Class parent = Runtime.getRuntime().getClass();
		final String resourceLocation = "/shoppinglist/messages.properties";
		InputStream resource = null;
		try {
			// Lookup order for "en-US": messages_en_US.properties, then messages_en, then
			// messages.properties. The locale needs at least two characters because the first two
			// are used as the language.
			if (locale != null && locale.length() > 1) {	
				// Split into two parts.
				int splitPosition = resourceLocation.lastIndexOf('.');
				String baseName = resourceLocation.substring(0, splitPosition);
				String extension = resourceLocation.substring(splitPosition);
				// Insert the locale.
				final String language = locale.replace('-', '_');
				resource = parent.getResourceAsStream(baseName + "_" + language + extension);
				// Try without country part of locale.
				if (resource == null) {
					resource = parent.getResourceAsStream(baseName + "_"
					+ language.substring(0, 2) + extension);
				}
			}
			if (resource == null) {
				// Try with no locale.
				resource = parent.getResourceAsStream(resourceLocation);
			}
			if (resource == null) {
				// The formatted text is not kept. Only false is returned.
				formatArgument("Error when initializing localization support, reason: {0}", new Object[] { "No messages found" } );
				return false;
			}
			// Assigned before loading. If loading throws, the table stays non-null and possibly
			// partial, and later calls do not retry.
			messages = new Hashtable();
			try {
				loadProperties(resource);
			} finally {
				resource.close();
			}
		} catch (Exception e) {
			formatArgument("Error when initializing localization support, reason: {0}", new Object[] { e.getMessage() } );
			return false;
		}
		return true;
	}
	
	/**
	* Gets a message.
	* @param key The name of the message to be read, for example, "message".
	* @return Returns the displayable message.
	*/
	public static final String getString(String key) {
		if (messages == null) {
			// If no resource bundle, use default.
			boolean success = openBundle(System.getProperty("microedition.locale"));
			if (!success) {
				// "???" is returned both for a missing bundle and for a missing key.
				return "???";
			}
		}
	
		StringBuffer sb = new StringBuffer();

		key = (String)messages.get(key);
		
		if (key == null) {
			return "???";
		}
		
		// Parsing message format with a simplified version of MessageFormat.
		final int length = key.length();
		int openPos = 0;
		int closePos = 0;
		int copyFrom = 0;
		int level = 0;
		
		for (int pos = 0; pos < length; pos++) {
			if (key.charAt(pos) == '{') {        // Start of message argument
				// Only braces at the outermost level start an argument. Inner braces are copied as
				// part of the argument text.
				if (++level == 1) {
					openPos = pos;
					// Copy string before curly brace.
					sb.append(key.substring(copyFrom, pos));
					copyFrom = pos;
				}
			}
			if (key.charAt(pos) == '}') {       // End of message argument
				if (level == 1) { // Handle top level arguments first.
					closePos = pos;
					// No parameters are passed, so every placeholder becomes "???". Example: "Hi
					// {0}!" gives "Hi ???!".
					sb.append(formatArgument(key.substring(openPos + 1, closePos), null));
					openPos = 0;
					closePos = 0;
					copyFrom = pos + 1;
				}
				--level;
			}
		}
		
		// An unclosed brace turns the rest of the text into one argument.
		if (level > 0) {
			sb.append(formatArgument(key.substring(openPos + 1), null));
		} else {
			sb.append(key.substring(copyFrom));
		}
		
		return sb.toString();        
	}

	/**
	* Load property values from the given stream.
	* The format of the file is that each line consists of a key and
	* value separated by '=' or ':', possibly leaving blanks around
	* the separator. The rest of the line is the value.
	* If the line ends with a '\', the next line is a continuation.
	* Lines starting with # or ! are ingored.
	*/
	private static synchronized void loadProperties(final InputStream is) throws IOException {
		final String WHITESPACE = " \t\r\n\f";
		final String SEPARATOR = "=: \t\r\n\f";
		
		InputStreamReader r = new InputStreamReader(is);

		String line;
		while ((line = readLogicalLine(r)) != null) {
			if (line.length() > 0) {
				int len = line.length();
				
				// Skip leading whitespace.
				int pos;
				for (pos = 0; pos < len; pos++) {
					if (WHITESPACE.indexOf(line.charAt(pos)) == -1) {
						break;
					}
				}
				
				if (pos == len) { // Empty line, skip.
					continue;
				}
				
				// Check whether the first char is comment.
				char c = line.charAt(pos);
				if (c == '#' || c == '!') { // Comment starts, skip this line.
					continue;
				}
				
				// Handle lines continuing on next one.
				while (isLineContinued(line)) {
					String nextLine;
						if ((nextLine = readLogicalLine(r)) == null) {
						nextLine = "";
						}
					String loppedLine = line.substring(0, len - 1);
					int startIndex;
					
					// Advance beyond whitespace on new line.
					for (startIndex = 0; startIndex < nextLine.length(); startIndex++) {
						if (WHITESPACE.indexOf(nextLine.charAt(startIndex)) == -1)
							break;
					}
					
					nextLine = nextLine.substring(startIndex, nextLine.length());
					
					line = loppedLine + nextLine;
					len = line.length();
				}
				
				// Find end of key.
				int keyEnd;
				for (keyEnd = pos; keyEnd < len; keyEnd++) {
					c = line.charAt(keyEnd);
					if (c == '\\') {
						// A backslash escapes the next character, so "a\=b" keeps "a\=b" as the
						// key up to the first unescaped separator.
						keyEnd++; // Check the char next to backslash.
					} else if (SEPARATOR.indexOf(c) != -1) {
						break;
					}
				}
				
				// Skip over extra whitespace before key-value separator.
				int valueStart;
				for (valueStart = keyEnd; valueStart < len; valueStart++) {
					if (WHITESPACE.indexOf(line.charAt(valueStart)) == -1) {
						break;
					}
				}
				
				// Skip over = | : after key.
				if (valueStart < len && "=:".indexOf(line.charAt(valueStart)) != -1) {
					valueStart++;
				}
				
				// Skip over extra whitespace before value.
				for (; valueStart < len; valueStart++) {
					if (WHITESPACE.indexOf(line.charAt(valueStart)) == -1) {
						break;
					}
				}
				
				// Get key and value.
				String key = line.substring(pos, keyEnd);
				// A line with no separator gets the empty value. Example: "a = b" gives key "a"
				// and value "b".
				String value = (keyEnd < len ? line.substring(valueStart, len): "");
				
				// Store values to cache.
				key = unescape(key);
				value = unescape(value);
				messages.put(key, value);
			}
		}
	}

	/**
	* Read a line from the stream.
	* Returns null when the end of the stream is reached.
	*/
	private static String readLogicalLine(final InputStreamReader r) throws IOException {
		StringBuffer sb = new StringBuffer("");
		int c;
		// A blank line returns "". Only end of stream with nothing read returns null.
		while ( ( c = r.read()) != -1) {
			// The line feed of a CR LF pair ends no line of its own.
			if (afterCarriageReturn && (char) c == '\n') {
				afterCarriageReturn = false;
				continue;
			}
			afterCarriageReturn = false;
			// Handle carriage return and line feed in the end of line.
			if ((char) c == '\r' || (char) c == '\n') {
				afterCarriageReturn = (char) c == '\r';
				return sb.toString();
			}
			sb.append((char) c);
		}
		if (sb.length() > 0) {
			return sb.toString();
		}
		// End of stream reached.
		return null;
	}

	// Returns true if the line ends with an odd number of backslashes.
	private static boolean isLineContinued(final String line) {
		int count = 0;
		int index = line.length() - 1;
		while (index >= 0) {
			char c = line.charAt(index--);
			if (c == '\\') {
				count++;
			} else {
				break;
			}
		}
		return (count % 2 == 1);
	}

	/**
	* Convert encodings.
	*/
	private static String unescape(final String in) {
		int len = in.length();
		StringBuffer out = new StringBuffer(len);
		
		for (int x = 0; x < len;) {
			char aChar = in.charAt(x++);
			// A known escape letter maps to its control character. Any other escaped character is
			// kept as is, without the backslash.
			if (aChar == '\\') {
				aChar = in.charAt(x++);
				if (aChar == 'u') {
					// Read the xxxx.
					int value = 0;
					// Four hex digits make one 16-bit char. One non-hex digit makes the whole
					// string "???".
					for (int i = 0; i < 4; i++) {
						aChar = in.charAt(x++);
						switch (aChar) {
							case '0':
							case '1':
							case '2':
							case '3':
							case '4':
							case '5':
							case '6':
							case '7':
							case '8':
							case '9':
							value = (value << 4) + aChar - '0';
							break;
							case 'a':
							case 'b':
							case 'c':
							case 'd':
							case 'e':
							case 'f':
							value = (value << 4) + 10 + aChar - 'a';
							break;
							case 'A':
							case 'B':
							case 'C':
							case 'D':
							case 'E':
							case 'F':
							value = (value << 4) + 10 + aChar - 'A';
							break;
							default:
							return "???";
						}
					} 
					out.append((char) value);
					continue;
					} else if (aChar == 't') {
						aChar = '\t';
					} else if (aChar == 'r') {
						aChar = '\r';
					} else if (aChar == 'n') {
						aChar = '\n';
					} else if (aChar == 'f') {
						aChar = '\f';
					}
					out.append(aChar);
					}
				else {
					out.append(aChar);
				}
			}
		return (out.toString());
	}
	
	/**
	 * Returns "???" for a non-numeric argument, null params, an index out of range, or a null
	 * element.
	 */
	private static String formatArgument(final String argument, final Object[] params) {
		try {
			final int index = Integer.parseInt(argument);
			if (params == null) {
				return "???";
			}
			if (index < 0 || index >= params.length) {
				return "???";
			}
			if (params[index] == null) {
				return "???";
			}
			return params[index].toString();
		} catch(NumberFormatException nfe) {
				return "???";
			}
	}
	
}
