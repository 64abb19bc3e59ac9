package com.ralreno.oncon.data;

/**
 * A profession and one of its directions.
 */
public class ProfessionData {

    public String professionID;
    public String professionName;
    public String directionID;
    public String directionName;
}
