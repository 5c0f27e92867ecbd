package app.imageconvert.task;

/**
 * Maps the leading bytes of a file to a TranscodeFormat by trying SIGNATURES in order. The first
 * matching row wins, so row order matters.
 */
public abstract class FormatDetector {
    // file signatures, null matches any byte; several signatures map to the same format
    public static final Byte[][] SIGNATURES = new Byte[][] {
            {(byte) 0xff,(byte) 0xd8,(byte) 0xff},
            {(byte) 0x89,(byte) 0x50,(byte) 0x4e,(byte) 0x47,(byte) 0x0d,(byte) 0x0a,(byte) 0x1a,(byte) 0x0a,},
            {(byte) 0x47,(byte) 0x49,(byte) 0x46,(byte) 0x38,},
            {(byte) 0x52,(byte) 0x49,(byte) 0x46,(byte) 0x46,null,null,null,null,(byte) 0x57,(byte) 0x45,(byte) 0x42,(byte) 0x50,},
            {(byte) 0x42,(byte) 0x4d,},
            {null,null,null,null,(byte) 0x66,(byte) 0x74,(byte) 0x79,(byte) 0x70,(byte) 0x61,(byte) 0x76,(byte) 0x69,(byte) 0x66,},
            {null,null,null,null,(byte) 0x66,(byte) 0x74,(byte) 0x79,(byte) 0x70,(byte) 0x61,(byte) 0x76,(byte) 0x69,(byte) 0x73,},
            {(byte) 0xff,(byte) 0x0a},
            {(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x0c,(byte) 0x4a,(byte) 0x58,(byte) 0x4c,(byte) 0x20,(byte) 0x0d,(byte) 0x0a,(byte) 0x87,(byte) 0x0a,},
            {null,null,null,null,(byte) 0x66,(byte) 0x74,(byte) 0x79,(byte) 0x70,(byte) 0x68,(byte) 0x65,(byte) 0x69,(byte) 0x63,},
            {null,null,null,null,(byte) 0x66,(byte) 0x74,(byte) 0x79,(byte) 0x70,(byte) 0x6d,(byte) 0x69,(byte) 0x66,(byte) 0x31,},
            {null,null,null,null,(byte) 0x66,(byte) 0x74,(byte) 0x79,(byte) 0x70,(byte) 0x6d,(byte) 0x73,(byte) 0x66,(byte) 0x31,},
            {null,null,null,null,(byte) 0x66,(byte) 0x74,(byte) 0x79,(byte) 0x70,(byte) 0x68,(byte) 0x65,(byte) 0x69,(byte) 0x73,},
            {null,null,null,null,(byte) 0x66,(byte) 0x74,(byte) 0x79,(byte) 0x70,(byte) 0x68,(byte) 0x65,(byte) 0x76,(byte) 0x63,},
    };

    /**
     * file must hold at least as many bytes as every signature tried before a match, or indexing
     * it throws ArrayIndexOutOfBoundsException. With no match the result is UNKNOWN.
     */
    public static TranscodeFormat detect(byte[] file) {
        boolean match;                      // match flag for signature
        int signature = -1;                 // index of the matching signature
        // 14 is the row count of SIGNATURES. Adding a row means raising this bound and extending
        // the index ranges below.
        for (int si = 0; si < 14; ++si) {   // iterate signatures
            Byte[] signatureArr = SIGNATURES[si];
            match = true;
            for (int i = 0; i < signatureArr.length; ++i) {         // iterate full signature elements
                Byte j = signatureArr[i];
                // j is unboxed here, so this compares byte values, not Byte references.
                if (j == null || j == file[i]) continue;    // null matches any byte
                match = false;      // byte differs
                break;              // break iteration and check next signature
            }
            if (!match) continue;   // continue with next signature
            signature = si;         // signature matched, keep its index
            break;                  // and exit the loop
        }
        TranscodeFormat tc = TranscodeFormat.UNKNOWN; // default to unknown
        if (signature >= 0) {                       // signature was detected
            TranscodeFormat[] vs = TranscodeFormat.values();
            // The row-to-format mapping depends on the declaration order of TranscodeFormat. For
            // example, a match on row 7 or 8 yields values()[6], so reordering the enum or
            // SIGNATURES changes results.
            if (signature < 5) {                            // match range 0 to 4
                tc = vs[signature];
            } else if (5 <= signature && signature < 7) {   // match range 5 to 6
                tc = vs[5];
            } else if (7 <= signature && signature < 9) {   // match range 7 to 8
                tc = vs[6];
            } else if (9 <= signature && signature < 14) {  // match range 9 to 13
                tc = vs[7];
            } else {                                        // unreachable
                tc = vs[8];
            }
        }
        return tc;
    }
}
