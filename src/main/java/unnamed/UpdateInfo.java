/*
 * A serializable record of a version update's details as strings, with getters and setters plus
 * aliases under the names callers use. The static isNewerVersion compares two dotted version
 * strings.
 */
package unnamed;

import java.io.Serializable;

public class UpdateInfo implements Serializable {
    public String description ;//版本描述信息
    public String enforce ;//是否强制升级
    public String rollback ;//是否回退操作

    public String updateUrl ;//升级地址
    public String version ;//版本信息
    public String versionDate ;//版本日期
    public String reserved;//预留字段

    public String getDescription() {
        return description;
    }

    public String getEnforce() {
        return enforce;
    }

    public String getRollback() {
        return rollback;
    }
    public String getUpdateUrl() {
        return updateUrl;
    }


    public String getVersion() {
        return version;
    }


    public String getVersionDate() {
        return versionDate;
    }

    @Override
    public String toString() {
        // Leaves out reserved and checksum.
        return "VersionInfo{" +
                "version='" + version + '\'' +
                ", updateUrl='" + updateUrl + '\'' +
                ", versionDate='" + versionDate + '\'' +
                ", description='" + description + '\'' +
                ", isEnforce='" + enforce + '\'' +
                ", is_rollback='" + rollback + '\'' +
                '}';
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnforce(String enforce) {
        this.enforce = enforce;
    }

    public void setRollback(String rollback) {
        this.rollback = rollback;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionDate(String versionDate) {
        this.versionDate = versionDate;
    }


    /**
     * Compares the numbers part by part, for as many parts as newVerison has. "1.2" to "1.2.1"
     * gives true because new has an extra part. "1.3" to "1.2.9" gives false at the second part.
     * Equal strings, or an old version with more parts, also give false. A null or non-numeric
     * part throws, which is caught, so the result is false.
     */
    public static boolean isNewerVersion(String oldVerison, String newVerison){
        boolean isNewerVersion = false;

        try{
            String[] oldArr = oldVerison.split("\\.");
            String[] newArr = newVerison.split("\\.");
            int olen = oldArr.length;
            int nlen = newArr.length;
            int i = 0;
            for (i = 0; i < nlen ; i ++) {
                if(i > olen - 1){
                    isNewerVersion = true;
                    break;
                }
                int oldV = Integer.parseInt(oldArr[i]);
                int newV = Integer.parseInt(newArr[i]);
                if(newV > oldV){
                    isNewerVersion = true;
                    break;
                }
                // 高位已更小，则不是新版本
                if(newV < oldV){
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return isNewerVersion;
    }

    /** Hash the downloaded package must match; empty when the server gives none. */
    public String checksum;

    // ---- Names the callers use for the fields above ----

    public String getForceFlag() {
        return enforce;
    }

    public String getContent() {
        return description;
    }

    public String getUrl() {
        return updateUrl;
    }

    public void setContent(String content) {
        this.description = content;
    }

    public void setDate(String date) {
        this.versionDate = date;
    }

    public void setIsEnforce(String isEnforce) {
        this.enforce = isEnforce;
    }

    public void setIsRollback(String isRollback) {
        this.rollback = isRollback;
    }

    public void setUrl(String url) {
        this.updateUrl = url;
    }

    /** Whether newVersion is newer than the installed oldVersion (see isNewerVersion). */
    public static boolean isSameVersion(String oldVersion, String newVersion) {
        return isNewerVersion(oldVersion, newVersion);
    }
}
