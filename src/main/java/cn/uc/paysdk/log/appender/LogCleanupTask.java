package cn.uc.paysdk.log.appender;

import java.util.Date;

/**
 * An old-log cleanup: files dated before refDate less days go.
 */
public class LogCleanupTask {
    private final Date refDate;
    private final int days;

    /**
     * Any day count is kept as given. 0 puts the cutoff at refDate itself.
     */
    public LogCleanupTask(Date refDate, int days) {
        this.refDate = refDate;
        this.days = days;
    }

    public Date getRefDate() {
        return refDate;
    }

    public int getDays() {
        return days;
    }
}
