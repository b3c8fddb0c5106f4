/*
 * Extracts, for one attribute type, every value from a distinguished name rendered in RFC 2253
 * form. getValues copies the name into a char array and walks it: readKeyword reads an attribute
 * type, then one of readHexString, readQuotedValue or readValue reads the value, and a separator
 * must follow. Unescaped characters are written back into the same array, between tokenStart and
 * tokenEnd, behind the read cursor pos. readEscape and readHexChar handle backslash escapes,
 * including UTF-8 bytes written as hex pairs. Any malformed input throws IllegalStateException.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.security.auth.x500.X500Principal;

/**
 * Parses the RFC 2253 form of an X.500 principal and extracts attribute values by type.
 */
public class Rfc2253DnParser {
    public final String dn;
    public final int length;
    /**
     * Read cursor into chars; the readers advance it and leave it on the character after what they
     * consumed.
     */
    public int pos;
    public int tokenStart;
    /**
     * Write position for unescaped output. It never passes pos, so writing in place never
     * overwrites unread input.
     */
    public int tokenEnd;
    /**
     * Where the latest run of spaces began in the output, so readValue can drop trailing spaces.
     */
    public int trailingSpaceStart;
    /**
     * Filled only by getValues, so the readers must not be called before it.
     */
    public char[] chars;

    public Rfc2253DnParser(X500Principal x500Principal) {
        this.dn = x500Principal.getName("RFC2253");
        this.length = this.dn.length();
    }

    /**
     * Needs two characters at p and p+1 and accepts 0-9, a-f and A-F. Example: "4F" gives 4*16 +
     * 15 = 79.
     */
    public final int readHexByte(int p) {
        int upper;
        int lower;
        if (p + 1 >= this.length) {
            throw new IllegalStateException("Malformed DN: " + this.dn);
        }

        upper = this.chars[p];
        if (upper >= 48 && upper <= 57) {
            upper -= '0';
        } else if (upper >= 97 && upper <= 102) {
            upper -= 87;
        } else if (upper >= 65 && upper <= 70) {
            upper -= 55;
        } else {
            throw new IllegalStateException("Malformed DN: " + this.dn);
        }

        lower = this.chars[p + 1];
        if (lower >= 48 && lower <= 57) {
            lower -= '0';
        } else if (lower >= 97 && lower <= 102) {
            lower -= 87;
        } else if (lower >= 65 && lower <= 70) {
            lower -= 55;
        } else {
            throw new IllegalStateException("Malformed DN: " + this.dn);
        }

        return (upper << 4) + lower;
    }

    public final String readValue() {
        // Output starts where input starts and only falls behind as escapes shrink the text.
        this.tokenStart = this.pos;
        this.tokenEnd = this.pos;

        scanLoop:
        while (this.pos < this.length) {
            int c = this.chars[this.pos];
            switch (c) {
                case 32:
                    // Spaces are copied as they come; if the run ends at a separator or at the
                    // end, the value is cut back to trailingSpaceStart. Example: "ab  ," yields
                    // "ab", while "a b" keeps its inner space.
                    this.trailingSpaceStart = this.tokenEnd;
                    ++this.pos;
                    char[] buffer = this.chars;
                    int index = this.tokenEnd;
                    this.tokenEnd = index + 1;
                    buffer[index] = ' ';

                    while (this.pos < this.length && this.chars[this.pos] == ' ') {
                        this.chars[this.tokenEnd++] = ' ';
                        ++this.pos;
                    }

                    // Trailing spaces before a separator or the end are not part of the value
                    if (this.pos != this.length && this.chars[this.pos] != ',' && this.chars[this.pos] != '+' && this.chars[this.pos] != ';') {
                        continue scanLoop;
                    }

                    return new String(this.chars, this.tokenStart, this.trailingSpaceStart - this.tokenStart);
                case 43:
                case 44:
                case 59:
                    return new String(this.chars, this.tokenStart, this.tokenEnd - this.tokenStart);
                case 92:
                    // readEscape leaves pos on the last character it consumed, so pos is advanced
                    // past it here.
                    this.chars[this.tokenEnd++] = this.readEscape();
                    ++this.pos;
                    continue;
                default:
                    this.chars[this.tokenEnd++] = this.chars[this.pos];
                    ++this.pos;
            }
        }

        return new String(this.chars, this.tokenStart, this.tokenEnd - this.tokenStart);
    }

    public List<String> getValues(String attributeType) {
        // All state is reset and chars is copied afresh on each call, because earlier parses
        // overwrote the array with unescaped text.
        this.pos = 0;
        this.tokenStart = 0;
        this.tokenEnd = 0;
        this.trailingSpaceStart = 0;
        this.chars = this.dn.toCharArray();
        // Returns the shared empty list when nothing matches, and allocates a new list only on the
        // first match.
        List<String> result = Collections.emptyList();
        String name = this.readKeyword();
        if (name == null) {
            return result;
        } else {
            do {
                String value;
                if (this.pos >= this.length) {
                    return result;
                }

                switch (this.chars[this.pos]) {
                    case '#':
                        value = this.readHexString();
                        break;
                    case '+':
                    case ',':
                    case ';':
                        // A separator right after '=' means an empty value.
                        value = "";
                        break;
                    case '\"':
                        value = this.readQuotedValue();
                        break;
                    default:
                        value = this.readValue();
                }

                // Types are compared ignoring case. '+' (multi-valued entries) is treated like
                // ','. Example: "CN=a+O=b,CN=c" with "cn" gives [a, c].
                if (attributeType.equalsIgnoreCase(name)) {
                    if (result.isEmpty()) {
                        result = new ArrayList<>();
                    }

                    result.add(value);
                }

                if (this.pos >= this.length) {
                    return result;
                }

                // After a value, only a separator or the end of the name may follow.
                if (this.chars[this.pos] != ',' && this.chars[this.pos] != ';' && this.chars[this.pos] != '+') {
                    throw new IllegalStateException("Malformed DN: " + this.dn);
                }

                ++this.pos;
                name = this.readKeyword();
            } while (name != null);

            // Reached when a separator is followed only by spaces or by nothing, meaning no type
            // follows it.
            throw new IllegalStateException("Malformed DN: " + this.dn);
        }
    }

    public final char readEscape() {
        // pos moves to the escaped character. Special characters are returned as they are;
        // anything else is taken as the first hex digit of an escaped byte.
        ++this.pos;
        if (this.pos == this.length) {
            throw new IllegalStateException("Unexpected end of DN: " + this.dn);
        } else {
            char c = this.chars[this.pos];
            switch (c) {
                case ' ':
                case '\"':
                case '#':
                case '%':
                case ',':
                case ';':
                case '<':
                case '=':
                case '>':
                case '\\':
                case '_':
                    return this.chars[this.pos];
                case '*':
                    return this.chars[this.pos];
                case '+':
                    return this.chars[this.pos];
                default:
                    return this.readHexChar();
            }
        }
    }

    // Decodes a hex-escaped UTF-8 sequence (\XX\XX...) into a single char, '?' if malformed
    public final char readHexChar() {
        int v = this.readHexByte(this.pos);
        ++this.pos;
        if (v < 128) {
            return (char) v;
        } else if (v >= 192 && v <= 247) {
            int res;
            int count;
            // The lead byte sets the sequence length: 192–223 keeps 5 bits with 1 continuation
            // byte, 224–239 keeps 4 bits with 2, 240–247 keeps 3 bits with 3. Example: "\C3\A9"
            // gives 195&31 = 3, then 3*64 + (169&63) = 233.
            if (v <= 223) {
                res = v & 31;
                count = 1;
            } else if (v <= 239) {
                res = v & 15;
                count = 2;
            } else {
                res = v & 7;
                count = 3;
            }

            for (int i = 0; i < count; ++i) {
                ++this.pos;
                // Each continuation byte must be preceded by its own backslash and have the form
                // 10xxxxxx; otherwise '?' is returned and the rest of the sequence is left unread.
                if (this.pos == this.length || this.chars[this.pos] != '\\') {
                    return '?';
                }

                ++this.pos;
                int b = this.readHexByte(this.pos);
                ++this.pos;
                if ((b & 192) != 128) {
                    return '?';
                }

                res = (res << 6) + (b & 63);
            }

            // pos is left on the last hex digit, and the caller steps past it.
            return (char) res;
        } else {
            return '?';
        }
    }

    public final String readHexString() {
        // Needs '#' plus at least four more characters, which is two hex bytes.
        if (this.pos + 4 >= this.length) {
            throw new IllegalStateException("Unexpected end of DN: " + this.dn);
        } else {
            this.tokenStart = this.pos;

            while (true) {
                ++this.pos;
                if (this.pos != this.length && this.chars[this.pos] != '+' && this.chars[this.pos] != ',' && this.chars[this.pos] != ';') {
                    if (this.chars[this.pos] == ' ') {
                        // A space ends the token, and the spaces after it are skipped so that pos
                        // lands on the separator or the end.
                        this.tokenEnd = this.pos++;

                        for (; this.pos < this.length && this.chars[this.pos] == ' '; ++this.pos) {
                        }
                        break;
                    }

                    // Lower-case the hex digits in place
                    if (this.chars[this.pos] >= 65 && this.chars[this.pos] <= 70) {
                        char[] buffer = this.chars;
                        int index = this.pos;
                        buffer[index] += 'a' - 'A';
                        continue;
                    }

                    continue;
                }

                this.tokenEnd = this.pos;
                break;
            }

            int len = this.tokenEnd - this.tokenStart;
            // The length counts the '#', so it must be odd and at least 5. Example: "#0401ab" has
            // length 7 and holds 3 bytes.
            if (len >= 5 && (len & 1) != 0) {
                byte[] data = new byte[len / 2];
                int p = this.tokenStart + 1;

                // Each pair goes through readHexByte, which throws on a non-hex character. The
                // method returns the lower-cased "#..." text, not these bytes.
                for (int i = 0; i < data.length; p += 2) {
                    data[i] = (byte) this.readHexByte(p);
                    ++i;
                }

                return new String(this.chars, this.tokenStart, len);
            } else {
                throw new IllegalStateException("Unexpected end of DN: " + this.dn);
            }
        }
    }

    public final String readKeyword() {
        // Returns null when only spaces remain, which getValues takes to mean no further entries.
        while (this.pos < this.length && this.chars[this.pos] == ' ') {
            ++this.pos;
        }

        if (this.pos == this.length) {
            return null;
        } else {
            this.tokenStart = this.pos;

            do {
                ++this.pos;
                if (this.pos >= this.length) {
                    break;
                }
            } while (this.chars[this.pos] != '=' && this.chars[this.pos] != ' ');

            if (this.pos >= this.length) {
                throw new IllegalStateException("Unexpected end of DN: " + this.dn);
            } else {
                this.tokenEnd = this.pos;
                if (this.chars[this.pos] == ' ') {
                    while (this.pos < this.length && this.chars[this.pos] != '=' && this.chars[this.pos] == ' ') {
                        ++this.pos;
                    }

                    // Spaces between the type and '=' are allowed, but '=' must follow them.
                    if (this.chars[this.pos] != '=' || this.pos == this.length) {
                        throw new IllegalStateException("Unexpected end of DN: " + this.dn);
                    }
                }

                ++this.pos;

                while (this.pos < this.length && this.chars[this.pos] == ' ') {
                    ++this.pos;
                }

                // Strip an "OID." prefix from the attribute type
                if (this.tokenEnd - this.tokenStart > 4 && this.chars[this.tokenStart + 3] == '.' && (this.chars[this.tokenStart] == 'O' || this.chars[this.tokenStart] == 'o') && (this.chars[this.tokenStart + 1] == 'I' || this.chars[this.tokenStart + 1] == 'i') && (this.chars[this.tokenStart + 2] == 'D' || this.chars[this.tokenStart + 2] == 'd')) {
                    this.tokenStart += 4;
                }

                return new String(this.chars, this.tokenStart, this.tokenEnd - this.tokenStart);
            }
        }
    }

    public final String readQuotedValue() {
        // The opening quote is skipped. Text is then copied with its escapes resolved, and
        // unescaped separators are kept as literal characters.
        ++this.pos;
        this.tokenStart = this.pos;
        this.tokenEnd = this.pos;

        while (this.pos != this.length) {
            if (this.chars[this.pos] == '\"') {
                ++this.pos;

                // Spaces after the closing quote are skipped so that the caller's separator check
                // sees the next ',' '+' or ';'.
                while (this.pos < this.length && this.chars[this.pos] == ' ') {
                    ++this.pos;
                }

                return new String(this.chars, this.tokenStart, this.tokenEnd - this.tokenStart);
            }

            if (this.chars[this.pos] == '\\') {
                this.chars[this.tokenEnd] = this.readEscape();
            } else {
                this.chars[this.tokenEnd] = this.chars[this.pos];
            }

            ++this.pos;
            ++this.tokenEnd;
        }

        throw new IllegalStateException("Unexpected end of DN: " + this.dn);
    }
}
