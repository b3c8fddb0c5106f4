/*
 * Pairs each constant with a byte code. The code field is public and not final, so it can be
 * reassigned.
 */
package unnamed;

public enum HostSystem
{
    SPECIFICATION_VERSION((byte)51),
    WINDOWS((byte)0),
    UNIX((byte)3);

    public byte code;

    HostSystem(byte code)
    {
            this.code = code;
    }

    public byte getCode()
    {
            return code;
    }

}
