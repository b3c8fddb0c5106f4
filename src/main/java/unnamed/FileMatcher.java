package unnamed;

import java.io.File;

/**
 * 文件匹配器接口
 */
public interface FileMatcher {
    /**
     * 判断文件是否符合要求
     *
     * @param file 文件
     * @return 如果是符合要求的文件，则返回true，否则返回false
     */
    boolean accept(File file);
}
