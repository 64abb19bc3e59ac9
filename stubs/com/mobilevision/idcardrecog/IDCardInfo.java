// Stand-in for the ID card recognition SDK (com.mobilevision.idcardrecog.IDCardInfo): the fields
// read from a scanned ID card and the card's image.
package com.mobilevision.idcardrecog;

public class IDCardInfo {
    public String idNum;
    public String idName;
    public String idAddress;
    public String idNation;
    public String idSex;
    /** The card's image as encoded bytes; bitmapLen of them are used. */
    public byte[] bitmapData;
    public int bitmapLen;

    public String getIdNum() {
        return idNum;
    }

    public String getIdNameStr() {
        return idName;
    }

    public String getIdAddressStr() {
        return idAddress;
    }

    public String getIdNationStr() {
        return idNation;
    }

    public String getIdSexStr() {
        return idSex;
    }
}
