/*
 * Helpers that derive ZIP header values from an entry's parameters.
 */
package unnamed;

public class ZipHeaderUtil {
	// 计算ZIP文件头中的“创建者版本”字段

	public static int computeVersionChecksum(ZipParameters zipParameters, LittleEndianCodec littleEndianCodec)
	{
		// When decoded little-endian, byte 0 (the spec version) becomes the low byte and byte 1
		// (the host system) the high byte.
		byte[] versionChecksum = new byte[2];

		versionChecksum[0] = HostSystem.SPECIFICATION_VERSION.getCode();
		versionChecksum[1] = HostSystem.UNIX.getCode();

		// 根据平台判断
		if (PlatformUtil.isWindows())
		{
			if (!zipParameters.isUnixMode())	// 非Unix模式时标记为Windows
			{
                versionChecksum[1] = HostSystem.WINDOWS.getCode();
			}
		}

		return littleEndianCodec.decodeShortAt(versionChecksum, 0);
	}

	public static ZipFormat getZipFormat(ZipParameters zipParameters) {
		ZipFormat result = ZipFormat.DEFAULT;
		// The checks run in order and later ones overwrite earlier ones, so AES encryption beats
		// ZIP64, which beats DEFLATE. Example: an unencrypted DEFLATE entry over 0xFFFFFFFF bytes
		// yields ZIP_64_FORMAT.
		if (zipParameters.getCompressionMethod() == CompressionMethod.DEFLATE) {
			result = ZipFormat.DEFLATE_COMPRESSED;
		}
		if (zipParameters.getEntrySize() > 0xFFFFFFFFL) {
			result = ZipFormat.ZIP_64_FORMAT;
		}
		if (zipParameters.isEncryptFiles() && zipParameters.getEncryptionMethod().equals(ZipEncryptionMethod.AES)) {
			result = ZipFormat.AES_ENCRYPTED;
		}
		return result;
	}

}
