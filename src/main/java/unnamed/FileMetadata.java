/*
 * A mutable holder for a file's title, size and dimensions; only summary starts non-null.
 */
package unnamed;

public class FileMetadata
        extends Object
{
    public String title;
    public Long size;
    public Integer width;
    public Integer height;
    public String summary = "";

}
