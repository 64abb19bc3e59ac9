package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.minidns.constants.DnssecConstants.SignatureAlgorithm;
import org.minidns.record.Record.TYPE;
import org.minidns.util.Base64;

/**
 * DnsKey记录<br>
 * 其中Flags占2字节，Protocol占1字节，Algorithm占1字节，其余部分为PublicKey。
 */
public class DnsKeyRecord extends RecordData {
    /**
     * Evaluates to 0x0100 (256). The next line evaluates to 0x0080 (128).
     */
    public static final short FLAG_ZONE_KEY      = (short) 0x01 << 8;
    public static final short FLAG_SECURE_ENTRY  = (short) 0x01 << 7;
    public static final short FLAG_LOW_BIT       = (short) 0x01;
    /**
     * 标准公钥协议
     */
    public static final byte PROTOCOL_VALUE      = (byte) 0x03;

    public final short flags;
    public final byte protocol;
    public final byte algorithmCode;
    public final SignatureAlgorithm algorithm;
    public final byte[] publicKey;
    /**
     * Lazy caches. They are safe to keep because the fields they derive from are final.
     */
    public Integer keyTagCache;
    public String base64Cache;

    /**
     * 构造DNSKEY记录<br>
     * 注意，算法为空时由算法代码映射成为{@link Algorithm}<br>
     * 而算法代码保持原值
     * 
     * @param flags 旗标域
     * @param protocol 协议代码
     * @param algorithm 算法
     * @param algorithmCode 算法代码
     * @param publicKey 公钥
     */
    public DnsKeyRecord(short flags, byte protocol, SignatureAlgorithm algorithm, byte algorithmCode,
                        byte[] publicKey) {
        super();
        this.flags  = flags;
        this.protocol = protocol;
        this.algorithmCode = algorithmCode;
        // A null algorithm is looked up from the code, while algorithmCode keeps the raw byte.
        this.algorithm = (algorithm == null) ? SignatureAlgorithm.forByte(algorithmCode) : algorithm;
        this.publicKey = publicKey;
    }
    
    /**
     * 构造DNSKEY记录
     * 
     * @param flags 旗标域
     * @param protocol 协议代码
     * @param algorithm 算法
     * @param publicKey 公钥
     */
    public DnsKeyRecord(short flags, byte protocol, SignatureAlgorithm algorithm, byte[] publicKey) {
        this(flags, protocol, algorithm, algorithm.number, publicKey);
    }
    
    /**
     * 构造DNSKEY记录
     * 
     * @param flags 旗标域
     * @param protocol 协议代码
     * @param algorithmCode 算法代码
     * @param publicKey 公钥
     */
    public DnsKeyRecord(short flags, byte protocol, byte algorithmCode, byte[] publicKey) {
        this(flags, protocol, SignatureAlgorithm.forByte(algorithmCode), algorithmCode, publicKey);
    }

    /**
     * 读取DNSKEY记录
     * 
     * @param input 输入流
     * @param valueLength 长度
     * @return DNSKEY记录
     * @throws IOException 当且仅当读取过程中发生异常时
     */
    public static DnsKeyRecord read(DataInputStream input, int valueLength) throws IOException {
        short flags = input.readShort();
        byte protocol = input.readByte();
        byte algorithm = input.readByte();
        
        // Everything after the 4 header bytes is the key. A valueLength under 4 makes the array
        // size negative and throws.
        byte[] keys = new byte[valueLength - 4];
        input.readFully(keys);
        return new DnsKeyRecord(flags, protocol, algorithm, keys);
    }

    @Override
    public TYPE getType() {
        return TYPE.DNSKEY;
    }

    @Override
    public void writeTo(DataOutputStream output) throws IOException {
        output.writeShort(flags);
        output.writeByte(protocol);
        // Writes algorithmCode, the raw algorithm byte.
        output.writeByte(algorithmCode);
        output.write(publicKey);
    }
    
    /**
     * 获取公钥
     * 
     * @return 公钥
     */
    public byte[] getPublicKey() {
        // Returns a copy, so callers cannot change the stored key through it.
        return publicKey.clone();
    }
    
    /**
     * 获取公钥数据以Base64的形式组成的字符串
     * 
     * @return 公钥的Base64形式
     */
    public String getBase64Key() {
        if (base64Cache == null) {
            base64Cache = Base64.encodeToString(publicKey);
        }
        
        return base64Cache;
    }
    
    /**
     * 判断输入的公钥是否与此DNSKEY中的密钥一致
     * 
     * @param publicKey 公钥
     * @return 若相等，返回真；否则返回假
     */
    public boolean matchesKey(byte[] publicKey) {
        return Arrays.equals(this.publicKey, publicKey);
    }
    
    /**
     * 获取公钥长度
     * 
     * @return 公钥长度（字节）
     */
    public int getPublicKeyLength() {
        return publicKey.length;
    }

    /**
     * 计算 keyTag 校验和
     * @return the key tag for this DNSKEY
     */
    public int getKeyTag() {
        // Sums the bytes as big-endian 16-bit words, folds the carry back in, and keeps the low 16
        // bits. For example, bytes 01 02 03 give 0x0100 + 0x02 + 0x0300 = 0x0402 (1026). A sum of
        // 0x12345 folds to 0x12346 and then keeps 0x2346.
        if (keyTagCache == null) {
            byte[] buf = toByteArray();
            long s = 0;

            for (int i = 0; i < buf.length; i++) {
                s += ((i & 1) > 0) ? (0xFF & buf[i]) : (0xFF & buf[i]) << 8;
            }

            s += (s >> 16) & 0xFFFF;

            keyTagCache = (int) (s & 0xFFFF);
        }

        return keyTagCache;
    }

    /**
     * 判断 flags 的区域密钥位(0x0100)是否置位
     */
    public boolean isZoneKey() {
        return (flags & FLAG_ZONE_KEY) == FLAG_ZONE_KEY;
    }

    @Override
    public String toString() {
        return flags + " " + protocol + " " + algorithm + " " + Base64.encodeToString(publicKey);
    }
}
