/*
 * Holds a device's name, serial, title and version parts as a serializable value object. Setting
 * the major or minor number clears revision and build, so a caller filling in every part must set
 * major and minor first and revision and build after.
 */
package app.device;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
    private String name;
    private String serial;
    private String title;

    /**
     * Boxed so that null can mark a part not yet known; the major and minor setters reset the
     * lower two parts to null.
     */
    private Integer major;
    private Integer minor;
    private Integer revision;
    private Integer build;

    public String getTitle() {
        return title;
    }

    public Integer getMajor() {
        return major;
    }

    public Integer getMinor() {
        return minor;
    }

    public String getName() {
        return name;
    }

    public Integer getRevision() {
        return revision;
    }

    public Integer getBuild() {
        return build;
    }

    public String getSerial() {
        return serial;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMajor(Integer major) {
        this.major = major;

        revision = null;
        build = null;
    }

    public void setMinor(Integer minor) {
        this.minor = minor;

        revision = null;
        build = null;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRevision(Integer revision) {
        this.revision = revision;
    }

    public void setBuild(Integer build) {
        this.build = build;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    /**
     * Revision and build are left out, and with nothing set the result is
     * (null,null,null,null,null).
     */
    @Override
    public String toString() {
        return "(" +
                getName() + "," +
                getSerial() + "," +
                getTitle() + "," +
                getMajor() + "," +
                getMinor() + ")";
    }
}
