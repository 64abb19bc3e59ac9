/*
 * Converts an already parsed value into a java.sql.Date. Dates and numbers convert directly, with
 * numbers taken as milliseconds. Strings are tried as an ISO date, then with the context's date
 * format, and last as a millisecond count. Null and empty strings give null, and any other value
 * type raises JsonException.
 */
package unnamed;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;

public class DateDeserializer extends BaseDeserializer implements  
        Deserializer{
    public static final DateDeserializer INSTANCE = new DateDeserializer();

    public DateDeserializer(){
    }

    @Override
    public <T> T deserialize(DeserializerContext parser,  Type clazz
            , Object fieldName , Object val) {
        if (val == null) {
            return null;
        }

        // A java.util.Date, including an existing java.sql.Date, is copied into a new instance
        // with the same millisecond time.
        if (val instanceof java.util.Date) {
            return (T) new java.sql.Date(((java.util.Date) val).getTime());
        }

        if (val instanceof Number) {
            return (T) new java.sql.Date(((Number) val).longValue());
        }

        if (val instanceof String) {
            String strVal = (String) val;
            if (strVal.length() == 0) {
                return null;
            }

            JsonScanner scanner = new JsonScanner(strVal);
            // A string that none of the three forms accepts ends in the NumberFormatException from
            // Long.parseLong. The finally block still closes the scanner.
            try {
                if (scanner.scanIsoDate()) {
                    Calendar calendar = scanner.getCalendar();
                    return (T) new java.sql.Date(calendar.getTimeInMillis());
                }
                
                DateFormat dateFormat = parser.getDateFormat();
                try {
                    java.util.Date date = dateFormat.parse(strVal);
                   return (T) new java.sql.Date(date.getTime());
                } catch (ParseException e) {
                    // not a formatted date, try milliseconds below
                }

                long longVal = Long.parseLong(strVal);
                return (T) new java.sql.Date(longVal);
                
            } finally {
                scanner.close();
            }
        }

        throw new JsonException("parse error : " + val);
    }

    @Override
    public int getTokenType() {
        return 2;
    }

  

}
