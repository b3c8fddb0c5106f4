/*
 * Wraps Gson's JSON_ELEMENT adapter. parse reads one element from a JsonReader and turns each kind
 * of failure into a Gson exception type, and write2 serializes an element. asWriter adapts any
 * Appendable into a Writer so output can target it.
 */
package unnamed;

import com.google.gson.internal.bind.TypeAdapters;

import java.io.EOFException;
import java.io.IOException;
import java.io.Writer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

public final class JsonIo {

    public static JsonElement parse(JsonReader reader) throws JsonParseException {
        boolean isEmpty = true;
        try {
            // peek reads the first token so that isEmpty can tell an empty stream from one that
            // ends partway.
            reader.peek();
            isEmpty = false;
            return TypeAdapters.JSON_ELEMENT.read(reader);
        } catch (EOFException e) {
            // An empty document yields the null element.
            if (isEmpty) {
                return JsonNull.INSTANCE;
            }
            // The stream ended after the first token, so it is treated as a syntax error.
            throw new JsonSyntaxException(e);
        } catch (IoFailureException e) {
            // This branch is handled ahead of the general IOException branch, so
            // IoFailureException becomes a syntax error rather than a FaqException.
            throw new JsonSyntaxException(e);
        } catch (IOException e) {
            throw new FaqException(e);
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }

    public static Writer asWriter(Appendable appendable) {
        return appendable instanceof Writer ? (Writer) appendable : new AppendableWriter(appendable);
    }

    public static void write2(JsonElement jsonElement, JsonWriter jsonWriter) throws IOException {
        TypeAdapters.JSON_ELEMENT.write(jsonWriter, jsonElement);
    }

    public static final class AppendableWriter extends Writer {
        /**
         * Views whichever array write last received. Its length covers the whole array, so the
         * bounds come from the start and end passed to append.
         */
        public static class CharArraySequence implements CharSequence {

            public char[] chars;

            @Override
            public char charAt(int index) {
                return chars[index];
            }

            @Override
            public int length() {
                return chars.length;
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return new String(chars, start, end - start);
            }
        }

        public final Appendable target;
        public final CharArraySequence buffer = new CharArraySequence();

        public AppendableWriter(Appendable target) {
            this.target = target;
        }

        @Override
        public void write(char[] chars, int offset, int length) throws IOException {
            buffer.chars = chars;
            // append takes an end index, hence offset + length: offset 2 and length 3 append
            // indices 2 to 4 of the shared, uncopied array.
            target.append(buffer, offset, offset + length);
        }

        @Override
        public void write(int i) throws IOException {
            // The cast keeps only the low 16 bits of i.
            target.append((char) i);
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    }
}
