/*
 * Decodes standard Base64 text (A–Z, a–z, 0–9, +, / with = padding) into bytes, and returns null
 * instead of throwing on malformed input. The lookup tables are filled once in the static
 * initializer. decode removes whitespace in place and checks the length, then turns each full
 * quartet into three bytes. The last quartet is handled on its own, because only it may carry
 * padding.
 */
package com.solvefen.reader.compress;

public final class Base64 {
    private static char PAD = '=';
    /**
     * Indexed by character code; -1 marks any character outside the alphabet, including the pad
     * character '='.
     */
    private static byte[] decodeTable = new byte[128];
    private static char[] encodeTable = new char[64];

    static {
        for (int i=0; i<128; i++) {
            decodeTable[i] = -1;
        }
        for (int i='Z'; i>='A'; i--) {
            decodeTable[i]=(byte)(i-'A');
        }
        for (int i='z'; i>='a'; i--) {
            decodeTable[i]=(byte)(i-'a'+26);
        }
        for (int i='9'; i>='0'; i--) {
            decodeTable[i]=(byte)(i-'0'+52);
        }
        decodeTable['+']=62;
        decodeTable['/']=63;
        for (int i=0; i<=25; i++) {
            encodeTable[i]=(char)('A'+i);
        }
        for (int i=26,j=0; i<=51; i++,j++) {
            encodeTable[i]=(char)('a'+j);
        }
        for (int i=52,j=0; i<=61; i++, j++){
            encodeTable[i]=(char)('0'+j);
        }
        encodeTable[62]='+';
        encodeTable[63]='/';
    }

    /**
     * 判断是否为填充字符
     */
    private static boolean isPad(char octet){
        return (octet == PAD);
    }

    /**
     * 判断是否为 Base64 字符
     */
    private static boolean isBase64Char(char in){
        // The < 128 test comes first, so a character beyond the table never indexes it.
        return (in < 128 && decodeTable[in] != -1);
    }

    /**
     * 解码 Base64 编码的字符串
     */
    public static byte[] decode(String s) {
        if (s == null) {
            return null;
        }
        char[] base64Char = s.toCharArray();
        int base64Count = stripWhitespace(base64Char);
        // After whitespace is removed, the length must be a multiple of four; empty or
        // whitespace-only input gives zero quartets and an empty array.
        if (base64Count % 4 != 0) {
            return null;
        }
        int fragmentCount = base64Count / 4;
        if (fragmentCount == 0) {
            return new byte[0];
        }
        // Sized for three bytes per quartet; a padded final quartet returns a shorter copy instead
        // of this array.
        byte[] decodedByte = new byte[fragmentCount * 3];
        int i = 0; // Base64 字符索引
        int r = 0; // result[] 索引
        for (int j = 0; j < fragmentCount - 1; j++) {
            char x1 = base64Char[i++];
            if (!isBase64Char(x1)) {
                return null;
            }
            char x2 = base64Char[i++];
            if (!isBase64Char(x2)) {
                return null;
            }
            char x3 = base64Char[i++];
            if (!isBase64Char(x3)) {
                return null;
            }
            char x4 = base64Char[i++];
            if (!isBase64Char(x4)) {
                return null;
            }
            int a1 = decodeTable[x1];
            int a2 = decodeTable[x2];
            int a3 = decodeTable[x3];
            int a4 = decodeTable[x4];
            // Each quartet packs 24 bits into three bytes: TWFu gives 19, 22, 5, 46, so the bytes
            // are 76|1 = 77, (6<<4)|1 = 97, and the low eight bits of 320|46, which is 110.
            decodedByte[r++] = (byte) ((a1 << 2) | (a2 >> 4));
            decodedByte[r++] = (byte) (((a2 & 0xf) << 4) | ((a3 >> 2) & 0xf));
            decodedByte[r++] = (byte) ((a3 << 6) | a4);
        }

        // 处理最后一节编码字符，可能包含 1 到 3 字节
        char precharat1 = base64Char[i++];
        if (!isBase64Char(precharat1)) {
            return null;
        }
        char precharat2 = base64Char[i++];
        if (!isBase64Char(precharat2)) {
            return null;
        }
        int a1 = decodeTable[precharat1];
        int a2 = decodeTable[precharat2];
        precharat1 = base64Char[i++];
        precharat2 = base64Char[i++];
        // Two alphabet characters mean no padding, two pads mean one byte, and a character
        // followed by a pad means two bytes; any other mix, such as a pad before a character,
        // returns null.
        if (isBase64Char(precharat1) && isBase64Char(precharat2)) {
            int a3 = decodeTable[precharat1];
            int a4 = decodeTable[precharat2];
            decodedByte[r++] = (byte) ((a1 << 2) | (a2 >> 4));
            decodedByte[r++] = (byte) (((a2 & 0xf) << 4) | ((a3 >> 2) & 0xf));
            decodedByte[r++] = (byte) ((a3 << 6) | a4);
        } else if (isPad(precharat1) && isPad(precharat2)) {
            // With two pads only a1 and the top two bits of a2 are used, so the rest of a2 must be
            // zero; TQ== gives 19 and 16, 16 & 0xf is 0, and the result is the single byte 77.
            if ((a2 & 0xf) != 0) // last 4 bits should be zero
            {
                return null;
            }
            byte[] tmp = new byte[(fragmentCount - 1) * 3 + 1];
            System.arraycopy(decodedByte, 0, tmp, 0, (fragmentCount - 1) * 3);
            tmp[r++] = (byte) ((a1 << 2) | (a2 >> 4));
            return tmp;
        } else if (isBase64Char(precharat1) && isPad(precharat2)) {
            byte b3;
            b3 = decodeTable[precharat1];
            // With one pad the third character supplies only four bits, so its low two bits must
            // be zero.
            if ((b3 & 3) != 0) // last 2 bits should be zero
            {
                return null;
            }
            byte[] tmp = new byte[(fragmentCount - 1) * 3 + 2];
            System.arraycopy(decodedByte, 0, tmp, 0, (fragmentCount - 1) * 3);
            tmp[r++] = (byte) ((a1 << 2) | (a2 >> 4));
            tmp[r++] = (byte) (((a2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            return tmp;
        } else {
            return null;
        }
        return decodedByte;
    }

    /**
     * Moves the non-whitespace characters to the front of the array and returns their count;
     * characters past that count are leftovers that decode never reads.
     */
    private static int stripWhitespace(char[] data)
    {
        if (data == null) {
            return 0;
        }
        int p = 0;
        int l = data.length;
        for (int i=0;i<l;i++){
            if (!isWhitespace(data[i])){
                if (p != i){
                    data[p] = data[i];
                }
                p++;
            }
        }
        return p;
    }

    private static boolean isWhitespace(char octet) {
        return (octet == 0x20 || octet == 0xd || octet == 0xa || octet
                == 0x9);
    }
}
