/*
 * Checks once, at class load, whether java.sql.Date can be loaded, and sets up Gson date handling
 * for the java.sql types to match. When it can, two factories convert a java.util.Date to
 * java.sql.Date or Timestamp by copying its millisecond value, and three adapter factories are
 * taken from Gson's sql package. Otherwise all five are null, so users must check sqlSupported or
 * test for null first.
 */
package unnamed;

import com.google.gson.internal.bind.DefaultDateTypeAdapter;
import com.google.gson.internal.sql.SqlDateTypeAdapter;
import com.google.gson.internal.sql.SqlTimeTypeAdapter;
import com.google.gson.internal.sql.SqlTimestampTypeAdapter;

import java.sql.Date;
import java.sql.Timestamp;

public final class SqlDateAdapters {

    public static final boolean sqlSupported;
    public static final DateTypeAdapterFactory sqlTimestampAdapter;
    public static DefaultDateTypeAdapter.b<? extends java.util.Date> sqlTimestampFactory;
    public static DefaultDateTypeAdapter.b<? extends java.util.Date> sqlDateFactory;
    public static DateTypeAdapterFactory sqlDateAdapter;
    public static DateTypeAdapterFactory sqlTimeAdapter;

    // 仅在存在java.sql时提供对应的适配器
    static {
        // Locals collect the results because a static final field may be assigned only once, and
        // the compiler would reject sqlSupported being assigned in both the try and the catch.
        boolean sqlSupp;
        try {
            Class.forName("java.sql.Date");
            sqlSupp = true;
        } catch (ClassNotFoundException e) {
            sqlSupp = false;
        }
        sqlSupported = sqlSupp;
        DateTypeAdapterFactory sqlTimestampAdp;

        if (sqlSupported) {
            sqlDateFactory = new DefaultDateTypeAdapter.b<Date>(java.sql.Date.class) {
                @Override
                public Date a(java.util.Date date) {
                    return new java.sql.Date(date.getTime());
                }
            };
            sqlTimestampFactory = new DefaultDateTypeAdapter.b<Timestamp>(Timestamp.class) {
                @Override
                public Timestamp a(java.util.Date value) {
                    return new Timestamp(value.getTime());
                }
            };
            sqlDateAdapter = SqlDateTypeAdapter.b;
            sqlTimeAdapter = SqlTimeTypeAdapter.b;
            sqlTimestampAdp = SqlTimestampTypeAdapter.b;
        } else {
            sqlTimestampAdp = null;
            sqlDateFactory = null;
            sqlTimestampFactory = null;
            sqlDateAdapter = null;
            sqlTimeAdapter = null;
        }
        sqlTimestampAdapter = sqlTimestampAdp;

    }
}
