/*
 * Abstract base giving subclasses a public Charset field set at construction.
 */
package unnamed;

import java.nio.charset.Charset;

public abstract class CharsetHolder {
    public Charset charset;

    public CharsetHolder(Charset charset) {
        this.charset = charset;
    }
}
