/*
 * Reads CSV text line by line and turns it into records of field strings. Line splitting is
 * delegated to CsvParser, and a configured number of leading lines is skipped once, on the first
 * read. A record may span several physical lines: reading continues while the parser reports a
 * pending field, and the parts of each line are concatenated.
 */
package csv;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;

/**
 * A very simple CSV reader.
 */
public class CsvReader implements Closeable {
	public final BufferedReader reader;
	/**
	 * Becomes false once the underlying reader returns end of stream, and never turns true again.
	 */
	public boolean hasNext = true;
	public final CsvParser parser;
	public final int skipLines;
	public boolean headerSkipped;

	public CsvReader(Reader reader) {
		this(reader, ',', '"', '\\');
	}

	public CsvReader(Reader reader, char separator, char quotechar, char escape) {
		this(reader, separator, quotechar, escape, 0, false);
	}

	public CsvReader(Reader reader, char separator, char quotechar, char escape, int line, boolean strictQuotes) {
		this(reader, separator, quotechar, escape, line, strictQuotes, true);
	}

	public CsvReader(Reader reader, char separator, char quotechar, char escape, int line, boolean strictQuotes, boolean ignoreLeadingWhiteSpace) {
		this.reader = new BufferedReader(reader);
		this.parser = new CsvParser(separator, quotechar, escape, strictQuotes, ignoreLeadingWhiteSpace);
		this.skipLines = line;
	}

	public final String nextLine() throws IOException {
		// The skip happens lazily on the first call only; headerSkipped prevents skipping again.
		if (!this.headerSkipped) {
			for (int i = 0; i < this.skipLines; i++) {
				this.reader.readLine();
			}
			this.headerSkipped = true;
		}
		String nextLine = this.reader.readLine();
		if (nextLine == null) {
			this.hasNext = false;
		}
		return this.hasNext ? nextLine : null;
	}

	public String[] readRecord() throws IOException {
		String[] record = null;
		do {
			String nextLine = nextLine();
			// At end of input the fields gathered so far are returned, so a record cut off by the
			// end of the file comes back partial, and an empty stream gives null.
			if (!this.hasNext) {
				return record;
			}
			String[] tmptParts = this.parser.parseLine(nextLine);
			// Lines that parse to no parts are ignored instead of adding empty entries.
			if (tmptParts.length > 0) {
				if (record == null) {
					record = tmptParts;
				} else {
					String[] combineResult = new String[(record.length + tmptParts.length)];
					System.arraycopy(record, 0, combineResult, 0, record.length);
					System.arraycopy(tmptParts, 0, combineResult, record.length, tmptParts.length);
					record = combineResult;
				}
			}
		} while (parser.isPending());
		return record;
	}

	@Override
	public void close() throws IOException {
		reader.close();
	}
}
