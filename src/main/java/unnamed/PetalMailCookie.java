/*
 * Pairs a cookie string with an expiry time fixed at construction, 90 minutes after the given set
 * time, and checks that expiry against the current clock.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 记录cookie和过期时间
 */
public class PetalMailCookie {
    public String mCookie;
    public Date mExpiredTime;

    public PetalMailCookie(String cookie, Date cookieSetTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(cookieSetTime);
        calendar.add(Calendar.MINUTE, 90);
        mExpiredTime = calendar.getTime();
        mCookie = cookie;
    }

    public String getCookie() {
        return mCookie;
    }

    /**
     * 根据当前时间是否过期
     */
    public boolean isExpired() {
        Date currentTime = new Date();
        return currentTime.after(mExpiredTime);
    }

    @Override
    public String toString() {
        // Only the last four characters are printed, and only for cookies longer than ten
        // characters; shorter or empty cookies print as ''.
        return "PetalMailCookie{" +
                "mExpiredTime=" + mExpiredTime +
                ", mCookie='" + (!TextUtils.isEmpty(mCookie) && mCookie.length() > 10 ? mCookie.substring(mCookie.length() - 4) : ("")) + '\'' +
                '}';
    }
}
