package csv;

import java.io.Closeable;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.List;

public class CsvWriter implements Closeable{

    public CsvWriter(Writer writer, char separator, char charFormat, char escapeChar) {
        this(writer, separator, charFormat, escapeChar, "\n");
    }
    
public CsvWriter(Writer writer, char separator, char charFormat, char escapeChar, String lineEnd) {
            this.out = writer;
            this.printer = new PrintWriter(writer);
            this.separator = separator;
            this.quoteChar= charFormat;
            this.escapeChar = escapeChar;
            this.lineEnd = lineEnd;
        }

        public StringBuilder escape(String value) {
            StringBuilder b = new StringBuilder(128);
            for (int j = 0; j < value.length(); j++) {
                char c = value.charAt(j);

                if (this.escapeChar != '\u0000' && c == this.quoteChar) {
                    b.append(this.escapeChar).append(c);
                } else
                    if ((this.escapeChar != '\u0000') && (c == this.escapeChar)) {
                        b.append(this.escapeChar).append(c);
                    } else {
                        b.append(c);
                    }
            }
            return b;
        }



        public void writeAll(List<String[]> allLines) {
            for (String[] line : allLines) {
                writeNext(line);
            }
        }

        @Override
        public void close() throws IOException {
            flush();
            this.printer.close();
            this.out.close();
        }

        public void writeNext(String[] line) {
            if (line == null) {
                return;
            }
            StringBuilder stringBuilder = new StringBuilder(128);
            for (int i = 0; i < line.length; i++) {

                if (i != 0) {
                    stringBuilder.append(this.separator);
                }
                String nextElement = line[i];
                if (nextElement != null) {
                    if (this.quoteChar != '\u0000') {
                        stringBuilder.append(this.quoteChar);
                    }
                    stringBuilder.append(needsQuoting(nextElement) ? escape(nextElement) : nextElement);

                    if (this.quoteChar != '\u0000') {
                        stringBuilder.append(this.quoteChar);
                    }

                }
            }
            stringBuilder.append(this.lineEnd);

            this.printer.write(stringBuilder.toString());
        }

        public final boolean needsQuoting(String value) {
            return (value.indexOf(this.quoteChar) != -1) || (value.indexOf(this.escapeChar) != -1);
        }

        /**
         * Flush underlying stream to writer.
         *
         * @throws IOException if bad things happen
         */
        public void flush() throws IOException {
            this.printer.flush();
        }

        public final Writer out;
        public final PrintWriter printer;
        public final char separator;
        public final char escapeChar;
        public final String lineEnd;
        public final char quoteChar;
}
