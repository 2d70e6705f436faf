package engine_awt;

/**
 * An error found in the device description, at its line and column.
 */
public class ParseError {

	private final String header;
	private final String description;
	private final int line;
	private final int column;
	private final boolean fatal;

	/**
	 * Creates an error.
	 *
	 * @param header
	 *                    what kind of error.
	 * @param description
	 *                    what is wrong.
	 * @param line
	 *                    the line, from 1, or 0 when there is no text.
	 * @param column
	 *                    the column, from 1.
	 * @param fatal
	 *                    true when nothing can be built.
	 */
	public ParseError(String header, String description, int line, int column, boolean fatal) {
		this.header = header;
		this.description = description;
		this.line = line;
		this.column = column;
		this.fatal = fatal;
	}

	/**
	 * Gets what kind of error this is.
	 */
	public String getHeader() {
		return this.header;
	}

	/**
	 * Gets what is wrong.
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * Gets the line.
	 */
	public int getLine() {
		return this.line;
	}

	/**
	 * Gets the column.
	 */
	public int getColumn() {
		return this.column;
	}

	/**
	 * Tells whether nothing can be built.
	 */
	public boolean isFatal() {
		return this.fatal;
	}
}
