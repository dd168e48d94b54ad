/*
 * Encodes bytes to standard Base64 text with '=' padding and decodes it back, using two lookup
 * tables built once in the static block. encode walks the input three bytes at a time into four
 * characters and pads the last one or two bytes. decode first squeezes whitespace out in place,
 * then reads four characters at a time and checks only the final quad for padding. Malformed input
 * makes decode return null rather than throw.
 */
package com.utils;

public final class Base64
{

    private static boolean isWhitespace(char c)
    {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }
 
    private static boolean isPadChar(char c)
    {
        return c == '=';// PAD == '='
    }
 
    /**
     * The bound check keeps the index inside the 128-entry decodeTable; '=' and every unmapped
     * ASCII code hold -1, so padding counts as not a Base64 character.
     */
    private static boolean isBase64Char(char c)
    {
        return c < '\200' && decodeTable[c] != -1;
    }
 
    public static String encode(byte data[])
    {
        if(data == null)
            return null;
        int bitCount = data.length * 8;
        if(bitCount == 0)
            return "";
        // Output is four characters per started three-byte group: 4 bytes give 32 bits, one full
        // group and remainder 8, so eight characters.
        int remainderBits = bitCount % 24;
        int groupCount = bitCount / 24;
        char out[] = null;
        if(remainderBits != 0)
            out = new char[(groupCount + 1) * 4];
        else
            out = new char[groupCount * 4];
        int dataIndex = 0;
        int group = 0;
        int outIndex = 0;
        for(; group < groupCount; group++)
        {
            byte first = data[dataIndex++];
            byte second = data[dataIndex++];
            byte third = data[dataIndex++];
            byte secondLow = (byte)(second & 0xf);
            byte firstLow = (byte)(first & 3);
            // A negative byte sign-extends on >>, so XOR with 0xc0 clears the two copied sign bits
            // and keeps the index in 0..63: for (byte)0xFF, -1 >> 2 is -1 and the XOR leaves 0x3F,
            // which is 63.
            byte firstHigh = (first & 0xffffff80) != 0 ? (byte)(first >> 2 ^ 0xc0) : (byte)(first >> 2);
            byte secondHigh = (second & 0xffffff80) != 0 ? (byte)(second >> 4 ^ 0xf0) : (byte)(second >> 4);
            byte thirdHigh = (third & 0xffffff80) != 0 ? (byte)(third >> 6 ^ 0xfc) : (byte)(third >> 6);
            out[outIndex++] = encodeTable[firstHigh];
            // Each middle character joins the low bits of one byte with the high bits of the next:
            // here the two low bits of first sit above the top four bits of second.
            out[outIndex++] = encodeTable[secondHigh | firstLow << 4];
            out[outIndex++] = encodeTable[thirdHigh | secondLow << 2];
            out[outIndex++] = encodeTable[third & 0x3f];
        }
 
        // One leftover byte yields two characters and two pads; two leftover bytes yield three
        // characters and one pad, their unused low bits filled with zero.
        if(remainderBits == 8)
        {
            byte first = data[dataIndex];
            byte firstLow = (byte)(first & 3);
            byte firstHigh = (first & 0xffffff80) != 0 ? (byte)(first >> 2 ^ 0xc0) : (byte)(first >> 2);
            out[outIndex++] = encodeTable[firstHigh];
            out[outIndex++] = encodeTable[firstLow << 4];
            out[outIndex++] = padChar;
            out[outIndex++] = padChar;
        } else
        if(remainderBits == 16)
        {
            byte first = data[dataIndex];
            byte second = data[dataIndex + 1];
            byte secondLow = (byte)(second & 0xf);
            byte firstLow = (byte)(first & 3);
            byte firstHigh = (first & 0xffffff80) != 0 ? (byte)(first >> 2 ^ 0xc0) : (byte)(first >> 2);
            byte secondHigh = (second & 0xffffff80) != 0 ? (byte)(second >> 4 ^ 0xf0) : (byte)(second >> 4);
            out[outIndex++] = encodeTable[firstHigh];
            out[outIndex++] = encodeTable[secondHigh | firstLow << 4];
            out[outIndex++] = encodeTable[secondLow << 2];
            out[outIndex++] = padChar;
        }
        return new String(out);
    }
 
    public static byte[] decode(String session)
    {
        if(session == null)
            return null;
        char chars[] = session.toCharArray();
        // Whitespace is removed before the length check, so wrapped lines decode, and text that is
        // only whitespace gives an empty array.
        int length = stripWhitespace(chars);
        if(length % 4 != 0)
            return null;
        int quadCount = length / 4;
        if(quadCount == 0)
            return new byte[0];
        byte decoded[] = null;
        byte first = 0;
        byte second = 0;
        byte third = 0;
        byte fourth = 0;
        int inIndex = 0;
        int outIndex = 0;
        int quad = 0;
        decoded = new byte[quadCount * 3];
        for(; quad < quadCount - 1; quad++)
        {
            if(!isBase64Char(chars[inIndex]) || !isBase64Char(chars[inIndex + 1]) || !isBase64Char(chars[inIndex + 2]) || !isBase64Char(chars[inIndex + 3]))
                return null;
            first = decodeTable[chars[inIndex++]];
            second = decodeTable[chars[inIndex++]];
            third = decodeTable[chars[inIndex++]];
            fourth = decodeTable[chars[inIndex++]];
            decoded[outIndex++] = (byte)(first << 2 | second >> 4);
            decoded[outIndex++] = (byte)((second & 0xf) << 4 | third >> 2 & 0xf);
            decoded[outIndex++] = (byte)(third << 6 | fourth);
        }
 
        if(!isBase64Char(chars[inIndex]) || !isBase64Char(chars[inIndex + 1]))
            return null;
        first = decodeTable[chars[inIndex++]];
        second = decodeTable[chars[inIndex++]];
        char thirdChar = chars[inIndex++];
        char fourthChar = chars[inIndex++];
        if(!isBase64Char(thirdChar) || !isBase64Char(fourthChar))
        {
            if(isPadChar(thirdChar) && isPadChar(fourthChar))
            {
                // With "==" only one byte is kept and the dropped low four bits of second must be
                // zero, so a non-canonical ending is rejected: "TQ==" gives 19 and 16, one byte
                // 77.
                if((second & 0xf) != 0)
                    return null;
                // Here quad equals quadCount - 1 and outIndex equals quad * 3, so the copy carries
                // every full group and the last byte lands right after it.
                byte single[] = new byte[quad * 3 + 1];
                System.arraycopy(decoded, 0, single, 0, quad * 3);
                single[outIndex] = (byte)(first << 2 | second >> 4);
                return single;
            }
            if(!isPadChar(thirdChar) && isPadChar(fourthChar))
            {
                third = decodeTable[thirdChar];
                // With a single pad two bytes remain and the two low bits of third must be zero;
                // "TWE=" decodes to 77 and 97.
                if((third & 3) != 0)
                    return null;
                byte pair[] = new byte[quad * 3 + 2];
                System.arraycopy(decoded, 0, pair, 0, quad * 3);
                pair[outIndex++] = (byte)(first << 2 | second >> 4);
                pair[outIndex] = (byte)((second & 0xf) << 4 | third >> 2 & 0xf);
                return pair;
            }
            return null;
        }
        third = decodeTable[thirdChar];
        fourth = decodeTable[fourthChar];
        decoded[outIndex++] = (byte)(first << 2 | second >> 4);
        decoded[outIndex++] = (byte)((second & 0xf) << 4 | third >> 2 & 0xf);
        decoded[outIndex++] = (byte)(third << 6 | fourth);
        return decoded;
    }
 
    /**
     * Moves the non-whitespace characters to the front of the same array and returns their count;
     * the tail past that count is never read, and null gives 0.
     */
    private static int stripWhitespace(char chars[])
    {
        if(chars == null)
            return 0;
        int i = 0;
        int kept = 0;
        for(int length = chars.length; i < length; i++)
            if(!isWhitespace(chars[i]))
                chars[kept++] = chars[i];
 
        return kept;
    }
 
    private static byte decodeTable[];
    private static char encodeTable[];
    private static char padChar;
 
    /**
     * Java runs this block before any static method, so both tables are ready though declared
     * last: A-Z map to 0-25, a-z to 26-51, 0-9 to 52-61, '+' (43) to 62 and '/' (47) to 63.
     */
    static
    {
        padChar = '=';
        decodeTable = new byte[128];
        encodeTable = new char[64];
        for(int i = 0; i < 128; i++)
            decodeTable[i] = -1;
 
        for(int i = 90; i >= 65; i--)
            decodeTable[i] = (byte)(i - 65);
 
        for(int i = 122; i >= 97; i--)
            decodeTable[i] = (byte)((i - 97) + 26);
 
        for(int i = 57; i >= 48; i--)
            decodeTable[i] = (byte)((i - 48) + 52);
 
        decodeTable[43] = 62;
        decodeTable[47] = 63;
        for(int i = 0; i <= 25; i++)
            encodeTable[i] = (char)(65 + i);
 
        int letter = 0;
        for(int i = 26; i <= 51; i++)
        {
            encodeTable[i] = (char)(97 + letter);
            letter++;
        }
 
        int digit = 0;
        for(int i = 52; i <= 61; i++)
        {
            encodeTable[i] = (char)(48 + digit);
            digit++;
        }
 
        encodeTable[62] = 43;
        encodeTable[63] = 47;
    }
}
