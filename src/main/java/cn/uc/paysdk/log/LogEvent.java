/*
 * A mutable record of one log entry. ModuleLog fills it through the setters, and the formatters
 * read it back to build JSON. Fields start as null or 0 and nothing is validated, so level and
 * type hold whatever the caller set.
 */
package cn.uc.paysdk.log;

/**
 * One log record. Levels: 1 debug, 2 info, 3 warn, 4 error, 5 stat, 6 fatal, 7 anr.
 * Types (level 5): 2 action, 3 status.
 */
public class LogEvent {
    private String tag;
    private String module;
    /**
     * Built by ModuleLog as tag + "_" + module and written out by the formatters as "clz".
     */
    private String clazz;
    private String code;
    private String msg;
    private String detail;
    /**
     * The creation time, formatted by LogFileUtil.formatDateTime; the formatters send it as "ct".
     */
    private String errtime;
    /**
     * ModuleLog never sets this field, so the formatters copy whatever it holds, which is null by
     * default.
     */
    private String network;
    private String gameId;
    private String status;
    private int level;
    private int type;
    /**
     * Set only for anr records, where it carries the block length passed to logBlock.
     */
    private long duration;

    public String getTag() { return tag; }

    public void setTag(String tag) { this.tag = tag; }

    public String getModule() { return module; }

    public void setModule(String module) { this.module = module; }

    public String getClazz() { return clazz; }

    public void setClazz(String clazz) { this.clazz = clazz; }

    public String getCode() { return code; }

    public void setCode(String code) { this.code = code; }

    public String getMsg() { return msg; }

    public void setMsg(String msg) { this.msg = msg; }

    public String getDetail() { return detail; }

    public void setDetail(String detail) { this.detail = detail; }

    public String getErrtime() { return errtime; }

    public void setErrtime(String errtime) { this.errtime = errtime; }

    public String getNetwork() { return network; }

    public void setNetwork(String network) { this.network = network; }

    public String getGameId() { return gameId; }

    public void setGameId(String gameId) { this.gameId = gameId; }

    public String getStatus() { return status; }

    public int getLevel() { return level; }

    public void setLevel(int level) { this.level = level; }

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public long getDuration() { return duration; }

    public void setDuration(long duration) { this.duration = duration; }
}
