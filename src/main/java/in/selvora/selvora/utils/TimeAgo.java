/*
 * Turns a span of milliseconds into a short phrase such as "3 days ago", using the largest unit
 * from two parallel lists that fits into the span at least once.
 */
package in.selvora.selvora.utils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TimeAgo {


    /**
     * Ordered from largest to smallest, with a month taken as 30 days and a year as 365, so the
     * first match in toDuration is the coarsest unit; each entry pairs by index with timesString.
     */
    public static final List<Long> times = Arrays.asList(
            TimeUnit.DAYS.toMillis(365),
            TimeUnit.DAYS.toMillis(30),
            TimeUnit.DAYS.toMillis(1),
            TimeUnit.HOURS.toMillis(1),
            TimeUnit.MINUTES.toMillis(1),
            TimeUnit.SECONDS.toMillis(1));
    public static final List<String> timesString = Arrays.asList("year","month","day","hour","min","sec");

    public static String toDuration(long duration) {

        StringBuffer res = new StringBuffer();
        for(int i=0;i< times.size(); i++) {
            Long current = times.get(i);
            long temp = duration/current;
            // Example: 7,200,000 ms gives 0 for year, month and day, then 2 for hour, giving "2
            // hours ago". Any span under 1,000 ms, including zero or a negative value, matches
            // nothing and returns "0 sec ago".
            if(temp>0) {
                res.append(temp).append(" ").append( timesString.get(i) ).append(temp != 1 ? "s" : "").append(" ago");
                break;
            }
        }
        if("".equals(res.toString()))
            return "0 sec ago";
        else
            return res.toString();
    }
}
