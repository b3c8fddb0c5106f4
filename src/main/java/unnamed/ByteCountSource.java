package unnamed;

import java.io.IOException;

/**
 * byte[]有关的byte数据来源接口
 */
public interface ByteCountSource {
    /**
     * 获得byte数据总个数
     * @return byte总个数
     */
    int count();

    /**
     * 返回byte数据在流中占用的字节长度
     * @return 占用字节长度
     * @throws IOException 抛出IOException
     */
    long size() throws IOException;
}
