package engine_awt;

import java.util.Arrays;

/**
 * The device factory: collects the errors that the {@link DeviceBuilder} reports, in parallel arrays indexed 0 to
 * {@link #lastErrorIndex}.
 */
public class DeviceFactory {

	/** The index of the last error, -1 when there is none. */
	public int lastErrorIndex = -1;
	/** The errors. */
	public ParseError[] errors = new ParseError[0];
	/** The text of the description of each error. */
	public char[][] sources = new char[0][];
	/** The file name of each error. */
	public String[] fileNames = new String[0];

	/**
	 * Tells whether an error is reported and not yet printed.
	 */
	public boolean hasErrors() {
		return this.lastErrorIndex != -1;
	}

	/**
	 * Reports an error.
	 *
	 * @param error
	 *                 the error.
	 * @param source
	 *                 the text of the description.
	 * @param fileName
	 *                 the name of the description.
	 */
	public void addError(ParseError error, char[] source, String fileName) {
		final int index = ++this.lastErrorIndex;
		if (index >= this.errors.length) {
			this.errors = Arrays.copyOf(this.errors, index + 1);
			this.sources = Arrays.copyOf(this.sources, index + 1);
			this.fileNames = Arrays.copyOf(this.fileNames, index + 1);
		}
		this.errors[index] = error;
		this.sources[index] = source;
		this.fileNames[index] = fileName;
	}

	/**
	 * Formats a location: the file name, line and column, then the text of that line and a marker under the column.
	 */
	public String formatLocation(int line, int column, char[] source, String fileName) {
		final StringBuilder location = new StringBuilder().append(fileName).append(':').append(line).append(':')
				.append(column);
		final String[] lines = new String(source).split("\r?\n|\r", -1);
		if (line >= 1 && line <= lines.length) {
			location.append('\n').append(lines[line - 1]).append('\n');
			for (int i = 1; i < column; i++) {
				location.append(i <= lines[line - 1].length() && lines[line - 1].charAt(i - 1) == '\t' ? '\t' : ' ');
			}
			location.append('^');
		}
		return location.toString();
	}
}
