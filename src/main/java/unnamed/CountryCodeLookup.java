package unnamed;

/**
 * Tells the country (GS1 member organisation) of an EAN-13/UPC-A code from its first three
 * digits.
 */
public final class CountryCodeLookup {

    /** Prefix ranges (one value: a single prefix), ascending; IDS holds the matching countries. */
    public static final int[][] RANGES = {
            {0,19},
            {30,39},
            {60,139},
            {300,379},
            {380},
            {383},
            {385},
            {387},
            {400,440},
            {450,459},
            {460,469},
            {471},
            {474},
            {475},
            {476},
            {477},
            {478},
            {479},
            {480},
            {481},
            {482},
            {484},
            {485},
            {486},
            {487},
            {489},
            {490,499},
            {500,509},
            {520},
            {528},
            {529},
            {531},
            {535},
            {539},
            {540,549},
            {560},
            {569},
            {570,579},
            {590},
            {594},
            {599},
            {600,601},
            {603},
            {608},
            {609},
            {611},
            {613},
            {616},
            {618},
            {619},
            {621},
            {622},
            {624},
            {625},
            {626},
            {627},
            {628},
            {629},
            {640,649},
            {690,695},
            {700,709},
            {729},
            {730,739},
            {740},
            {741},
            {742},
            {743},
            {744},
            {745},
            {746},
            {750},
            {754,755},
            {759},
            {760,769},
            {770},
            {773},
            {775},
            {777},
            {779},
            {780},
            {784},
            {785},
            {786},
            {789,790},
            {800,839},
            {840,849},
            {850},
            {858},
            {859},
            {860},
            {865},
            {867},
            {868,869},
            {870,879},
            {880},
            {885},
            {888},
            {890},
            {893},
            {896},
            {899},
            {900,919},
            {930,939},
            {940,949},
            {955},
            {958},
    };

    public static final String[] IDS = {
            "US/CA", "US", "US/CA", "FR", "BG", "SI", "HR", "BA", "DE", "JP",
            "RU", "TW", "EE", "LV", "AZ", "LT", "UZ", "LK", "PH", "BY",
            "UA", "MD", "AM", "GE", "KZ", "HK", "JP", "GB", "GR", "LB",
            "CY", "MK", "MT", "IE", "BE/LU", "PT", "IS", "DK", "PL", "RO",
            "HU", "ZA", "GH", "BH", "MU", "MA", "DZ", "KE", "CI", "TN",
            "SY", "EG", "LY", "JO", "IR", "KW", "SA", "AE", "FI", "CN",
            "NO", "IL", "SE", "GT", "SV", "HN", "NI", "CR", "PA", "DO",
            "MX", "CA", "VE", "CH", "CO", "UY", "PE", "BO", "AR", "CL",
            "PY", "PE", "EC", "BR", "IT", "ES", "CU", "SK", "CZ", "YU",
            "MN", "KP", "TR", "NL", "KR", "TH", "SG", "IN", "VN", "PK",
            "ID", "AT", "AU", "AZ", "MY", "MO",
    };

    /**
     * The country code for the product code, or null when its prefix is not assigned.
     */
    public String lookupCountryIdentifier(String productCode) {
        int prefix = Integer.parseInt(productCode.substring(0, 3));
        for (int i = 0; i < RANGES.length; i++) {
            int[] range = RANGES[i];
            int start = range[0];
            if (prefix < start) {
                return null;
            }
            int end = range.length == 1 ? start : range[1];
            if (prefix <= end) {
                return IDS[i];
            }
        }
        return null;
    }
}
