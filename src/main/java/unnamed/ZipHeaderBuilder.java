/*
 * Builds ZIP entry headers from ZipParameters. buildCentralDirectoryHeader validates the
 * parameters and fills a central directory record: versions, compression and encryption, name and
 * its byte length, disk, DOS time, attributes, size, CRC, flag bytes and comment.
 * buildLocalFileHeader then copies the matching fields into a local file header. The two flag
 * bytes come from buildGeneralPurposeBytes, which adds the charset-based UTF-8 bit to the low byte
 * from buildGeneralPurposeByte.
 */
package unnamed;

import java.nio.charset.Charset;

public class ZipHeaderBuilder {
    /**
     * 构建通用标志位的低字节
     *
     * @param isFileEncrypted 文件是否加密
     * @param parameters 参数
     * @return 通用标志位的低字节
     */
    public final byte buildGeneralPurposeByte(boolean isFileEncrypted, ZipParameters parameters) {
        // Each branch sets or clears single bits of the low byte, starting from zero. Example: an
        // encrypted entry using DEFLATE at MAXIMUM with a data descriptor sets bits 0, 1 and 3,
        // giving 0x0B. Any method other than DEFLATE leaves bits 1 and 2 at zero.
        byte generalPurposeFlag = 0;
        if (isFileEncrypted) {
            // 设置第0位：文件是否加密
            generalPurposeFlag = BitUtils.setBit((byte) 0, 0);
        }
        if (CompressionMethod.DEFLATE.equals(parameters.getCompressionMethod())) {
            // A DEFLATE level that matches none of these branches leaves bits 1 and 2 clear, the
            // same as NORMAL.
            if (ImageQuality.NORMAL.equals(parameters.getCompressionLevel())) {
                // 设置第1、2位：压缩运用DEFLATE算法，压缩等级为Normal
                generalPurposeFlag = BitUtils.clearBit(generalPurposeFlag, 1);
                generalPurposeFlag = BitUtils.clearBit(generalPurposeFlag, 2);
            } else if (ImageQuality.MAXIMUM.equals(parameters.getCompressionLevel())) {
                // 设置第1、2位：压缩运用DEFLATE算法，压缩等级为Maxmum
                generalPurposeFlag = BitUtils.setBit(generalPurposeFlag, 1);
                generalPurposeFlag = BitUtils.clearBit(generalPurposeFlag, 2);
            } else if (ImageQuality.FAST.equals(parameters.getCompressionLevel())) {
                // 设置第1、2位：压缩运用DEFLATE算法，压缩等级为Fast
                generalPurposeFlag = BitUtils.clearBit(generalPurposeFlag, 1);
                generalPurposeFlag = BitUtils.setBit(generalPurposeFlag, 2);
            } else if (ImageQuality.FASTEST.equals(parameters.getCompressionLevel()) || ImageQuality.ULTRA
                    .equals(parameters.getCompressionLevel())) {
                // 设置第1、2位：压缩运用DEFLATE算法，压缩等级为Super Fast
                generalPurposeFlag = BitUtils.setBit(generalPurposeFlag, 1);
                generalPurposeFlag = BitUtils.setBit(generalPurposeFlag, 2);
            }
        }
        // 设置第3位：使用数据描述符
        if (parameters.isDataDescriptorUsed()) {
            generalPurposeFlag = BitUtils.setBit(generalPurposeFlag, 3);
        }
        return generalPurposeFlag;
    }

    /**
     * Counts bytes, not characters. "é.txt" is 6 bytes in UTF-8 but 5 characters, so the stored
     * name length depends on the charset.
     */
    public final int getEncodedLength(String fileName, Charset charset) {
        return fileName.getBytes(charset).length;
    }

    /**
     * 校验文件名信息
     *
     * @param fileName 文件名
     * @return 校验完成后的文件名
     * @throws StreamException 文件名为空时抛出StreamException
     */
    public final String validateFileName(String fileName) throws StreamException {
        if (!ZipUtil.isNotEmpty(fileName)) {
            throw new StreamException("fileNameInZip is null or empty");
        } else {
            return fileName;
        }
    }

    /**
     * 构建AES加密信息
     *
     * @param parameters 参数
     * @return AES加密实体
     * @throws StreamException 加密密钥强度信息非法
     */
    public final MailCategory buildAesEncryptionData(ZipParameters parameters) throws StreamException {
        MailCategory data = new MailCategory();
        if (parameters.getAesVersion() != null) {
            data.setAesVersion(parameters.getAesVersion());
        }
        // Any strength other than the three listed, null included, throws.
        if (parameters.getAesKeyStrength() == AesKeyStrength.KEY_STRENGTH_128
                || parameters.getAesKeyStrength() == AesKeyStrength.KEY_STRENGTH_192
                || parameters.getAesKeyStrength() == AesKeyStrength.KEY_STRENGTH_256) {
            data.setAesKeyStrength(parameters.getAesKeyStrength());
        } else {
            throw new StreamException("invalid AES key strength");
        }
        // The entry's real compression method is kept here, because for AES entries the central
        // header records AES_INTERNAL_ONLY in its place.
        data.setCompressionMethod(parameters.getCompressionMethod());
        return data;
    }

    /**
     * 构建中央目录头
     *
     * @param parameters             构建参数
     * @param isMultiZipFile         是否是多格式ZIP文件
     * @param currentDisk            当前磁盘
     * @param defaultCharset         默认字符集
     * @param littleEndianCodec      小端编解码器
     * @return 中央目录头
     * @throws StreamException 流编解码器异常
     */
    public CentralDirectoryHeader buildCentralDirectoryHeader(ZipParameters parameters, boolean isMultiZipFile,
                                                              int currentDisk, Charset defaultCharset,
                                                              LittleEndianCodec littleEndianCodec)
            throws StreamException {

        CentralDirectoryHeader centralDirectoryHeader = new CentralDirectoryHeader();
        centralDirectoryHeader.setSignature(HeaderSignature.CENTRAL_DIRECTORY);
        centralDirectoryHeader.setVersionMadeBy(
                ZipHeaderUtil.computeVersionChecksum(parameters, littleEndianCodec));
        centralDirectoryHeader.setVersionNeededToExtract(ZipHeaderUtil.getZipFormat(parameters).getCode());
        // For AES encryption the header's compression method becomes AES_INTERNAL_ONLY, and the
        // data from buildAesEncryptionData is attached. The extra-field length grows by 11 for
        // that data. An invalid key strength throws here, before the encryption method is
        // validated below.
        if (parameters.isEncryptFiles() && parameters.getEncryptionMethod() == ZipEncryptionMethod.AES) {
            centralDirectoryHeader.setCompressionMethod(CompressionMethod.AES_INTERNAL_ONLY);
            centralDirectoryHeader.setAesExtraData(buildAesEncryptionData(parameters));
            centralDirectoryHeader.setExtraFieldLength(centralDirectoryHeader.getExtraFieldLength() + 11);
        } else {
            centralDirectoryHeader.setCompressionMethod(parameters.getCompressionMethod());
        }
        // When encryptFiles is set, a null or NONE method throws, so every returned encrypted
        // header carries a real encryption method.
        if (parameters.isEncryptFiles()) {
            if (parameters.getEncryptionMethod() == null
                    || parameters.getEncryptionMethod() == ZipEncryptionMethod.NONE) {
                throw new StreamException("Encryption method has to be set when encryptFiles flag is set in zip parameters");
            }
            centralDirectoryHeader.setEncrypted(true);
            centralDirectoryHeader.setEncryptionMethod(parameters.getEncryptionMethod());
        }

        String fileNameForHeader = parameters.getFileNameInZip();
        // An empty name throws before the name or its length is stored.
        validateFileName(fileNameForHeader);
        centralDirectoryHeader.setFileName(fileNameForHeader);
        centralDirectoryHeader.setFileNameLength(getEncodedLength(fileNameForHeader, defaultCharset));
        // A single-archive entry always starts on disk 0; currentDisk is used only when
        // isMultiZipFile is set.
        if (isMultiZipFile) {
            centralDirectoryHeader.setDiskNumberStart(currentDisk);
        } else {
            centralDirectoryHeader.setDiskNumberStart(0);
        }
        // A time of 0 or less falls back to the current clock, so an unset time becomes the build
        // time before the DOS conversion.
        long lastModifiedTimeForEntry = parameters.getLastModifiedFileTime() > 0 ? parameters.getLastModifiedFileTime()
                : System.currentTimeMillis();

        centralDirectoryHeader.setLastModifiedTime(ZipUtil.toDosTime(lastModifiedTimeForEntry));
        // The UTF-8 flag and the external attributes follow the name's content. The UTF-8 bit in
        // the flag bytes follows the charset argument instead, so the two can differ.
        boolean isUtf8 = PlatformUtil.isUtf8(fileNameForHeader);
        centralDirectoryHeader.setUtf8(isUtf8);
        centralDirectoryHeader.setExternalFileAttributes(PlatformUtil.getFileAttributes(isUtf8));

        // With a data descriptor and an entry size of -1, the uncompressed size is written as 0.
        // In every other case the entry size is copied as given.
        if (parameters.isDataDescriptorUsed() && parameters.getEntrySize() == -1) {
            centralDirectoryHeader.setUncompressedSize(0L);
        } else {
            centralDirectoryHeader.setUncompressedSize(parameters.getEntrySize());
        }
        // ZIP_STANDARD时，cdr设置CRC-32
        if (parameters.isEncryptFiles() && parameters.getEncryptionMethod() == ZipEncryptionMethod.ZIP_STANDARD) {
            centralDirectoryHeader.setCrc(parameters.getEntryCrc());
        }
        // Built after encryption is settled, so bit 0 reflects the header's isEncrypted value.
        byte[] buf = buildGeneralPurposeBytes(centralDirectoryHeader.isEncrypted(), parameters, defaultCharset);
        centralDirectoryHeader.setGeneralPurposeFlag(buf);
        centralDirectoryHeader.setDataDescriptorExists(parameters.isDataDescriptorUsed());
        centralDirectoryHeader.setFileComment(parameters.getFileComment());
        return centralDirectoryHeader;
    }

    /**
     * 构建本地文件头
     *
     * @param centralDirectoryHeader 中央目录头
     * @return 中本地文件头
     */
    public LocalFileHeader buildLocalFileHeader(CentralDirectoryHeader centralDirectoryHeader) {
        // Copies values from the central directory header at call time, so
        // buildCentralDirectoryHeader must have filled it first, and later changes to it are not
        // seen here. Version made by, disk start, external attributes, the UTF-8 flag and the
        // comment are not copied.
        LocalFileHeader localFileHeader = new LocalFileHeader();
        localFileHeader.setSignature(HeaderSignature.LOCAL_FILE_HEADER);
        localFileHeader.setVersionNeededToExtract(centralDirectoryHeader.getVersionNeededToExtract());
        localFileHeader.setCompressionMethod(centralDirectoryHeader.getCompressionMethod());
        localFileHeader.setLastModifiedTime(centralDirectoryHeader.getLastModifiedTime());
        localFileHeader.setUncompressedSize(centralDirectoryHeader.getUncompressedSize());
        localFileHeader.setFileNameLength(centralDirectoryHeader.getFileNameLength());
        localFileHeader.setFileName(centralDirectoryHeader.getFileName());
        localFileHeader.setEncrypted(centralDirectoryHeader.isEncrypted());
        localFileHeader.setEncryptionMethod(centralDirectoryHeader.getEncryptionMethod());
        localFileHeader.setAesExtraData(centralDirectoryHeader.getAesExtraData());
        localFileHeader.setCrc(centralDirectoryHeader.getCrc());
        localFileHeader.setCompressedSize(centralDirectoryHeader.getCompressedSize());
        // The flag array is cloned so the two headers never share one array and cannot alter each
        // other's flag bytes.
        localFileHeader.setGeneralPurposeFlag(centralDirectoryHeader.getGeneralPurposeFlag().clone());
        localFileHeader.setDataDescriptorExists(centralDirectoryHeader.isDataDescriptorExists());
        localFileHeader.setExtraFieldLength(centralDirectoryHeader.getExtraFieldLength());
        return localFileHeader;
    }

    /**
     * Returns two bytes: the low byte from buildGeneralPurposeByte, and a high byte that stays 0
     * unless charset equals the UTF-8 constant.
     */
    public final byte[] buildGeneralPurposeBytes(boolean isFileEncrypted, ZipParameters parameters,
                                                 Charset charset) {
        byte[] generalPurposeFlags = new byte[2];
        generalPurposeFlags[0] = buildGeneralPurposeByte(isFileEncrypted, parameters);
        if (charset.equals(FileConstants.utf8Charset)) {
            // Bit 3 of the high byte is bit 11 of the 16-bit ZIP flag field, the standard marker
            // for UTF-8 names and comments.
            generalPurposeFlags[1] = BitUtils.setBit(generalPurposeFlags[1], 3);
        }
        return generalPurposeFlags;
    }
}
